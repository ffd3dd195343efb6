/*
 * Shows wallpaper images in a swipeable pager, either for one category or for all images when the
 * intent asks for that, and lets the user jump to, download, share or set the current image.
 * onCreate fills several per-image lists from the database helper: image URLs, category ids,
 * server ids, saved flags and local paths. All of them are read by page position, and the same
 * lists go to the pager adapter. currPage follows the selected page, and the download tasks and
 * the share and set-as helpers read the lists at that index to build the category folder and the
 * file name. Each download task then shares the image or opens the set-as chooser from
 * onPostExecute, so the file is written before those helpers read it, and onStop stores the last
 * viewed page per category.
 */
package selvevik.marathi.wallpaper;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The inner AsyncTasks below read currPage and the per-image lists of this activity directly from
 * doInBackground, which runs off the main thread.
 */
public class ViewpagerActivity extends Activity {

    public Uri imageUri;
    /**
     * getIdentifier returns 0 when no drawable of that name exists, and -1 is returned only when
     * the lookup throws, so a caller should treat any value of 0 or less as not found.
     */
    public int GetImageResourceID(String StringName) {
        int resID = 0;
        try {
            resID = context.getResources().getIdentifier(StringName, "drawable", context.getPackageName());
        } catch (Exception Ex) {
            Ex.printStackTrace();
            resID = -1;
        }
        return resID; // Any positive non 0 value indicates a resource was found.
    }

    private ViewPagerNewAdapter adapter;
    private ExtendedViewPager myPager;

    ImageButton btnOptionMenu;
    Context context;
    int[] mThumb;

    TestAdapter myTestAdapter;
    /**
     * Name of the database file handed to TestAdapter in onCreate; it is static, so every instance
     * uses the same one.
     */
    private static String DB_NAME = GlobalConstants.DB1;

    ActionBar bar;
    int cat, image_id, ImgPos, listCount;
    int position, size;
    String image_name, category_name, image_urpl, catName;
    /**
     * imgListArray, CatIdListArray, ServerIdListArray, localUrlListArray and isSavedFlagArray are
     * all indexed by the same page position, so entry n of each describes page n of the pager.
     */
    ArrayList<String> img, imgListArray, localUrlListArray, ServerIdListArray, CatIdListArray, isSavedFlagArray, displayNameArray, toListArray, fromListArray, isDownloaded, isLatest;
    ArrayList<String> CatIds;
    boolean isAllImages;

    String[] img_array;
    public Intent intent;
    private String userChoosenTask;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    Integer[] image_ids;
    ImageView ivUserPic;
    String title = "";
    String onlyFolderShare, onlyFolderSaveNoSlash, path, pathForCurrentImg;
    Integer intPosition;
    Bitmap bitmap;
    /**
     * Index of the selected page, starting at img_pos and updated in onPageSelected; every save,
     * share and set-as step reads the per-image lists at this index.
     */
    private int currPage;
    RelativeLayout btnLayout;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ad SDK is set up before super.onCreate, with the splash and automatic interstitials
        // turned off, so ads appear only through ShowStartAppInterstitial.
        String app_id = getResources().getString(R.string.app_ad_id);

        StartAppSDK.init(this, app_id, false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);

        ivUserPic = (ImageView) findViewById(R.id.iv_user_img);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;

        int width = displayMetrics.widthPixels;

        // createDatabase and open must both run before any of the list queries below.
        myTestAdapter = new TestAdapter(getApplicationContext(), DB_NAME);

        myTestAdapter.createDatabase();

        myTestAdapter.open();

        onlyFolderShare = getResources().getString(R.string.share_path);
        onlyFolderSaveNoSlash = getResources().getString(R.string.save_path_no_slash);
        path = Environment.getExternalStorageDirectory().getAbsolutePath();

        Intent intent = getIntent();
        cat = intent.getIntExtra("cat", 0);
        category_name = intent.getStringExtra("cat_name");

        // The page to open first, 0 when the extra is missing; it becomes the pager's starting
        // item and currPage, so the CheckAndSaveToSDcard call at the end of onCreate acts on this
        // image.
        ImgPos = intent.getIntExtra("img_pos", 0);

        isAllImages = intent.getBooleanExtra("all_images", false);

        btnLayout = (RelativeLayout) findViewById(R.id.relative_button);
        btnOptionMenu = (ImageButton) findViewById(R.id.ib_menubutton);

        intPosition = ImgPos;

        currPage = ImgPos;

        // Category 0 queries all images; category_name is overwritten with the same resource text
        // so that titles set later in onPageSelected match this one.
        if (this.isAllImages) {
            int displayPosition = intPosition + 1;
            imgListArray = myTestAdapter.GetImagesList(0);
            size = imgListArray.size();

            isDownloaded = myTestAdapter.GetIsDownloaded(0);

            isLatest = myTestAdapter.GetIsLatestDownloaded(0);

            img_array = imgListArray.toArray(new String[0]);

            CatIds = myTestAdapter.GetCatArray(0);

            isSavedFlagArray = myTestAdapter.IsSavedFlagList(0);

            localUrlListArray = myTestAdapter.GetLocalUrlList(0);

            ServerIdListArray = myTestAdapter.GetServerIdList(0);

            CatIdListArray = myTestAdapter.GetCatIdList(0);

            String mAppName = getResources().getString(R.string.all_in_marathi);

            bar = this.getActionBar();

            category_name = getResources().getString(R.string.all_in_marathi);

            // The position shown is 1-based: opening at index 4 of 120 images shows the name
            // followed by 5/120.
            bar.setTitle(mAppName + " " + displayPosition + "/" + size);
        } else {
            int displayPosition = intPosition + 1;
            imgListArray = myTestAdapter.GetImagesList(cat);
            size = imgListArray.size();

            isDownloaded = myTestAdapter.GetIsDownloaded(cat);

            isLatest = myTestAdapter.GetIsLatestDownloaded(cat);

            img_array = imgListArray.toArray(new String[0]);

            CatIds = myTestAdapter.GetCatArray(cat);

            isSavedFlagArray = myTestAdapter.IsSavedFlagList(cat);

            localUrlListArray = myTestAdapter.GetLocalUrlList(cat);

            ServerIdListArray = myTestAdapter.GetServerIdList(cat);

            CatIdListArray = myTestAdapter.GetCatIdList(cat);

            bar = this.getActionBar();

            // For example, img_pos 0 in a category of 30 images gives the category name followed
            // by 1/30.
            bar.setTitle(category_name + " " + displayPosition + "/" + size);
        }

        setTitle(this.catName);

        // The adapter gets the same lists and starting position, so each pager page maps to the
        // same list index the rest of this class reads.
        adapter = new ViewPagerNewAdapter(ViewpagerActivity.this, size, intPosition, imgListArray, category_name, cat, isDownloaded, isLatest, CatIds, isSavedFlagArray, localUrlListArray);
        // Instantiate a ViewPager and a PagerAdapter.
        myPager = (ExtendedViewPager) findViewById(R.id.reviewpager);
        myPager.setAdapter(adapter);

        myPager.setCurrentItem(intPosition);

        // Passing true makes the pager draw its pages in reverse order while DepthPageTransform
        // animates them.
        myPager.setPageTransformer(true, new DepthPageTransform());

        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the title shows position + 1 out of size.
                title = category_name + " " + (position + 1) + "/" + size;
                bar.setTitle(title);

                // currPage must be updated before CheckAndSaveToSDcard, which reads the lists at
                // currPage.
                currPage = position;

                CheckAndSaveToSDcard();

                // Show an interstitial on every twelfth page
                if (position % 12 == 0) {
                    // Because position is 0-based, this runs on pages 1, 13, 25 and so on, and
                    // also each time the user swipes back to the first page.
                    ShowStartAppInterstitial();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        btnOptionMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A new popup is built on each click, anchored to the option button; its items
                // call the same methods as the action bar items, plus Goto.
                PopupMenu row_popup = new PopupMenu(ViewpagerActivity.this, btnOptionMenu);
                row_popup.getMenuInflater().inflate(R.menu.btn_menu, row_popup.getMenu());

                row_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.menu_goto) {
                            Goto();
                            return true;
                        }

                        // Save only
                        if (item.getItemId() == R.id.menu_save) {
                            SaveOnlineImage();
                            return true;
                        }

                        // Save and share
                        if (item.getItemId() == R.id.menu_share) {
                            SaveAndShareOnlineImage();

                            return true;
                        }

                        // Set as
                        if (item.getItemId() == R.id.menu_set) {
                            SaveForSetAsDP();
                            return true;
                        }

                        // Item ids that match none of the cases above also return true, so the
                        // click counts as handled.
                        return true;
                    }
                });
                row_popup.show();

            }
        });

        // The swipe hint activity opens on every launch until its preferences store "checked"
        // under skipMessage; the default "NOT checked" makes it show the first time.
        SharedPreferences settings = getSharedPreferences(GotItSwipeActivity.PREFS_NAMES, MODE_PRIVATE);
        String skipMessage = settings.getString("skipMessage", "NOT checked");

        if (!skipMessage.equals("checked")) {

            Intent i = new Intent(ViewpagerActivity.this, GotItSwipeActivity.class);
            startActivity(i);

        }

        // The page listener was attached after setCurrentItem, so it did not fire for the starting
        // page; this call covers that page.
        CheckAndSaveToSDcard();
    }

    /**
     * Returns the current pager index plus i, for example the next page's index for i = 1; the
     * result is not clamped to the page count.
     */
    private int getItem(int i) {
        return myPager.getCurrentItem() + i;
    }

    public void ShowStartAppInterstitial() {

        StartAppAd.showAd(this);

    }

    /**
     * Returns true only when an active network exists and reports both connected and available; a
     * null manager or no active network gives false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null) {
                // see if internet access is available
                result = networkInfo.isConnected();
                if (!networkInfo.isAvailable()) {
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setwall_main, menu);
        // The items inflated here are handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both handled items start a download of the current image first; every other item also
     * returns true, so the superclass handler is never called.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case R.id.menu_setwall:
                SaveForSetAsDP();
                return true;

            case R.id.menu_share:
                SaveAndShareOnlineImage();
                return true;

            default:
                break;
        }
        return true;
    }

    /**
     * Uses the pager's current item rather than currPage and decodes the image from the category
     * folder named by CatIds and imgListArray. It then saves a copy and shares it under a name
     * built from the current time to the second, so two calls in the same second use the same
     * name.
     */
    public void ShareThisImage() {

        int position = myPager.getCurrentItem();

        Bitmap l = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ getResources().getString(R.string.main_cat_no_slash)+ CatIds.get(position) + "/" + this.imgListArray.get(position));
        image_name = "mbwf_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date())+ ".png";

        saveImageForShare(image_name, l);
        ShareImage(image_name, l);
    }

    /**
     * Writes the bitmap as PNG into the save folder under external storage. It creates the folder
     * if needed and deletes any file of the same name first, and write errors are only logged. A
     * media-scan broadcast is then sent for the same name under the share folder.
     */
    void saveImageForShare(String image_name, Bitmap Thumbs) {

        FileOutputStream out = null;

        String newFolder = onlyFolderSaveNoSlash;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        File myNewFolder = new File(extStorageDirectory + newFolder);
        myNewFolder.mkdirs();

        File file = new File(myNewFolder, image_name);
        if (file.exists())
            file.delete();

        try {
            out = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            Thumbs.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard"
                + this.onlyFolderShare + image_name)));

    }

    /**
     * Follows the same decode and save steps as ShareThisImage, but ends with a toast instead of
     * the share chooser.
     */
    public void SaveThisImage() {

        int position = myPager.getCurrentItem();

        Bitmap l = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ getResources().getString(R.string.main_cat_no_slash)+ CatIds.get(position) + "/" + this.imgListArray.get(position));
        image_name = "mbwf_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date())+ ".png";

        saveImageForShare(image_name, l);
        Toast.makeText(ViewpagerActivity.this, "Image saved to MarathiDpStatus", Toast.LENGTH_LONG).show();

    }

    /**
     * Compresses the bitmap into memory, writes those bytes under the share folder and opens an
     * ACTION_SEND chooser with the app link text and a file URI. A null bitmap throws inside the
     * outer try and is only logged, so no chooser opens.
     */
    public void ShareImage(String image_name2, Bitmap x) {
        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            x.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            File f = new File(Environment.getExternalStorageDirectory() + onlyFolderShare + image_name2);
            try {
                // createNewFile returns false without error when the file already exists;
                // FileOutputStream then overwrites it.
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_link));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard" + onlyFolderShare + image_name2));

            startActivity(Intent.createChooser(sharingIntent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showToastMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for a 1-based image number and moves the pager there. Empty, non-numeric or
     * out-of-range input closes the dialog without moving.
     */
    private void Goto() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Goto Image");
        alert.setMessage("Type Image number to view (1 to " + size + "):");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        alert.setPositiveButton("View", new DialogInterface.OnClickListener() {

            @SuppressWarnings("static-access")
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();

                if (value.trim().equalsIgnoreCase("")) {
                    dialog.dismiss();
                    return;
                }

                // Digits beyond the int range are out of range too.
                int goValue;
                try {
                    goValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    dialog.dismiss();
                    return;
                }
                // Converts the typed number to a page index: with size 50, typing 50 gives index
                // 49, the last page, while 0 or 51 give -1 or 50 and only close the dialog.
                goValue = goValue - 1;
                if (goValue < 0 || goValue > (size - 1)) {
                    dialog.dismiss();
                    return;
                }

                // When the page changes, the pager calls onPageSelected, which updates the title
                // and currPage and runs the download check.
                myPager.setCurrentItem(goValue);
            }

        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();

    }

    public void SaveLastViewed(int position, int cat) {
        // One preferences file per category. For example, cat 3 uses
        // "selvevik.marathi.wallpaper.3".
        String prefKey = "selvevik.marathi.wallpaper." + cat;
        SharedPreferences sharedpreferences = getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The key comes from a string resource and must match the one GetLastViewed reads; commit
        // writes synchronously before returning.
        editor.putInt(getString(R.string.last_viewed), position);
        editor.commit();
    }

    /**
     * Returns the position stored by SaveLastViewed for the same category, or 0 when none was
     * stored. If the key holds a non-int value, getInt throws; the exception is swallowed and 0 is
     * kept.
     */
    public int GetLastViewed(int cat) {
        String prefKey = "selvevik.marathi.wallpaper." + cat;
        SharedPreferences sharedpreferences = getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        int position = 0;
        try {
            position = sharedpreferences.getInt(getString(R.string.last_viewed), 0);
        } catch (Exception ex) {
        }

        return position;
    }
    @Override
    protected void onStop() {
        // Stored under cat as read from the intent, which is 0 when the extra was missing.
        SaveLastViewed(myPager.getCurrentItem(), cat);
        super.onStop();
    }

    /**
     * Has no body, so a call does nothing; the same holds for the two methods that follow.
     */
    private void ShowInterstitial() {
    }

    private void requestNewInterstitial() {
    }

    public void ShowAllDpImages() {
    }

    /**
     * Downloads the current image in the background only when IsGifSaved returns true for its URL
     * and no file with its saved name is in the category folder. If either check fails nothing
     * happens, and with no network only a toast is shown.
     */
    public void CheckAndSaveToSDcard() {

        boolean actionOnSite = myTestAdapter.IsGifSaved(imgListArray.get(currPage));

        if (actionOnSite && !IsSavedImageExist()) {

            if (isInternetConnected()) {
                new SaveImageToLocalFromServer(ViewpagerActivity.this).execute(imgListArray.get(currPage));
            } else {

                Toast.makeText(ViewpagerActivity.this, "No Internet Connection",  Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Downloads one image URL into the category folder of the current page. onPreExecute shows a
     * progress dialog on the main thread, doInBackground copies the data and records the local
     * path, and onPostExecute closes the dialog and shows any failure message.
     */
    public class SaveImageToLocalFromServer extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        Bitmap bmImg = null;

        private Context context;

        File file;

        public SaveImageToLocalFromServer(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... url) {

            int i;

            // The URL is marked before the download starts, so it stays marked even if the copy
            // below fails.
            myTestAdapter.SetGifIsSaved(url[0]);

            // The stored local path is a file URI built from the current page's category and
            // server ids, taken before any network work.
            String simpleLocalUrl = GetSavedImagePath();

            try {
                // MalformedURLException is an IOException, so a bad URL also ends in the failure
                // message returned below.
                URL imageUrl = new URL(url[0]);

                // connect throws on an unreachable host before the folder is created; the data is
                // read through a separate openStream call below.
                URLConnection connection = imageUrl.openConnection();
                connection.connect();

                // Image Name
                String myimgName = GetSavedImageName();

                // Folder name in Android
                String extStorage = Environment.getExternalStorageDirectory() + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/";
                File mfolder = new File(extStorage);

                // Check if this folder exist
                if (!mfolder.exists()) {
                    // If not create new one
                    mfolder.mkdirs();
                }

                // BufferInputStream for connecting with server, and the OutPutStream that writes
                // the file to the storage. Both are closed when the copy ends or fails.
                try (InputStream inputStream = new BufferedInputStream(imageUrl.openStream());
                        OutputStream outputStream = new FileOutputStream(extStorage + myimgName)) {

                    // Copies in 1024-byte chunks until read returns -1, and writes only the i
                    // bytes actually read: a 2500-byte image is written as 1024, 1024 and 452
                    // bytes.
                    byte data[] = new byte[1024];

                    while ((i = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, i);
                    }

                    // Flushing outputStream writes data
                    // for good
                    outputStream.flush();
                }

                // This is only reached after a full copy, so a failed download never records a
                // local path.
                myTestAdapter.SetGifLocalUrl(imgListArray.get(currPage), simpleLocalUrl);

                // The media-scan broadcast names the same file GetSavedImageName produced, so the
                // gallery can list the new image.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file:///sdcard" + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/mWallpaper_cat" + CatIdListArray.get(currPage) + "_"
                                + ServerIdListArray.get(currPage) + ".jpg")));

            } catch (IOException ioe) {
                ioe.printStackTrace();
                // This string becomes the error argument of onPostExecute, where it is shown as a
                // toast; null means success.
                return "Image Download Failed";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String error) {

            // Runs after every download; a failed one gives its message and it is shown.
            pDialog.dismiss();
            if (error != null) {
                showToastMessage(error);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled and stays until onPostExecute dismisses it.
            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait ... Image Loading");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

    }

    /**
     * Checks for a file whose name is taken from the stored local URL, inside the current category
     * folder. For example, a stored URL ending in mWallpaper_cat3_17.jpg makes it test the
     * external storage root plus main_cat_no_slash plus 3/mWallpaper_cat3_17.jpg. The list is
     * reloaded from the database first, so a path recorded by a download that has just finished is
     * seen. A category id that is not numeric makes parseInt throw.
     */
    public boolean  IsSavedImageExist() {

        int catId = Integer.parseInt(CatIdListArray.get(currPage));

        if (isAllImages) {
            localUrlListArray = myTestAdapter.GetLocalUrlList(0);
        } else {

            localUrlListArray = myTestAdapter.GetLocalUrlList(catId);
        }

        String url = localUrlListArray.get(this.currPage);

        File file = new File(url);

        String fileName = file.getName();

        String secondUrl = Environment.getExternalStorageDirectory() + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/" + fileName;

        File analysisFile = new File(secondUrl);

        // Gives the same result as returning analysisFile.exists().
        if (analysisFile.exists()) {

            return true;

        } else {

            return false;
        }
    }

    /**
     * Runs the same download steps as SaveImageToLocalFromServer, but on success it opens the
     * set-as chooser for the downloaded file.
     */
    public class SaveForSetAsUse extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        Bitmap bmImg = null;

        private Context context;

        File file;

        public SaveForSetAsUse(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... url) {

            int i;

            myTestAdapter.SetGifIsSaved(url[0]);

            String simpleLocalUrl = GetSavedImagePath();

            try {
                URL imageUrl = new URL(url[0]);

                URLConnection connection = imageUrl.openConnection();
                connection.connect();

                // Image Name
                String myimgName = GetSavedImageName();

                // Folder name in Android
                String extStorage = Environment.getExternalStorageDirectory() + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/";
                File mfolder = new File(extStorage);

                // Check if this folder exist
                if (!mfolder.exists()) {
                    // If not create new one
                    mfolder.mkdirs();
                }

                // BufferInputStream for connecting with server, and the OutPutStream that writes
                // the file to the storage. Both are closed when the copy ends or fails.
                try (InputStream inputStream = new BufferedInputStream(imageUrl.openStream());
                        OutputStream outputStream = new FileOutputStream(extStorage + myimgName)) {

                    byte data[] = new byte[1024];

                    while ((i = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, i);
                    }

                    // Flushing outputStream writes data
                    // for good
                    outputStream.flush();
                }

                myTestAdapter.SetGifLocalUrl(imgListArray.get(currPage), simpleLocalUrl);

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file:///sdcard" + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/mWallpaper_cat" + CatIdListArray.get(currPage) + "_"
                                + ServerIdListArray.get(currPage) + ".jpg")));

            } catch (IOException ioe) {
                ioe.printStackTrace();
                return "Image Download Failed";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String error) {

            pDialog.dismiss();
            // A failed download only shows its message; otherwise the file is in the category
            // folder.
            if (error != null) {
                showToastMessage(error);
                return;
            }
            // Runs on the main thread only after doInBackground returned null, so the file has
            // been fully written.
            SetPictureAs();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait ... Image Loading");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

    }

    /**
     * Unlike CheckAndSaveToSDcard, this skips the saved-flag and file checks and downloads the
     * current image again whenever a network is available.
     */
    public void SaveForSetAsDP() {

        if (isInternetConnected()) {
            new SaveForSetAsUse(ViewpagerActivity.this).execute(imgListArray.get(currPage));
        } else {
            Toast.makeText(ViewpagerActivity.this, "No Internet Connection",  Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Downloads the current image whenever a network is available, with no saved-flag or
     * file-exists check.
     */
    public void SaveOnlineImage() {

        if (isInternetConnected()) {
            new SaveImageToLocalFromServer(ViewpagerActivity.this).execute(imgListArray.get(currPage));
        } else {

            Toast.makeText(ViewpagerActivity.this, "No Internet Connection",  Toast.LENGTH_SHORT).show();
        }

    }

    public void SaveAndShareOnlineImage() {

        if (isInternetConnected()) {
            new SaveAndShareImageToLocalFromServer(ViewpagerActivity.this).execute(imgListArray.get(currPage));
        } else {

            Toast.makeText(ViewpagerActivity.this, "No Internet Connection",  Toast.LENGTH_SHORT).show();
        }

    }

/**
 * Runs the same download steps as the other tasks and, on success, calls ShareOnlineImage on the
 * main thread.
 */
public class SaveAndShareImageToLocalFromServer extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        Bitmap bmImg = null;

        private Context context;

        File file;

        public SaveAndShareImageToLocalFromServer(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... url) {

            int i;

            myTestAdapter.SetGifIsSaved(url[0]);

            String simpleLocalUrl = GetSavedImagePath();

            try {
                URL imageUrl = new URL(url[0]);

                URLConnection connection = imageUrl.openConnection();
                connection.connect();

                // Image Name
                String myimgName = GetSavedImageName();

                // Folder name in Android
                String extStorage = Environment.getExternalStorageDirectory() + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/";
                File mfolder = new File(extStorage);

                // Check if this folder exist
                if (!mfolder.exists()) {
                    // If not create new one
                    mfolder.mkdirs();
                }

                // BufferInputStream for connecting with server, and the OutPutStream that writes
                // the file to the storage. Both are closed when the copy ends or fails.
                try (InputStream inputStream = new BufferedInputStream(imageUrl.openStream());
                        OutputStream outputStream = new FileOutputStream(extStorage + myimgName)) {

                    byte data[] = new byte[1024];

                    while ((i = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, i);
                    }

                    // Flushing outputStream writes data
                    // for good
                    outputStream.flush();
                }

                myTestAdapter.SetGifLocalUrl(imgListArray.get(currPage), simpleLocalUrl);

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file:///sdcard" + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/mWallpaper_cat" + CatIdListArray.get(currPage) + "_"
                                + ServerIdListArray.get(currPage) + ".jpg")));

            } catch (IOException ioe) {
                ioe.printStackTrace();
                return "Image Download Failed";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String error) {

            pDialog.dismiss();
            // A failed download only shows its message.
            if (error != null) {
                showToastMessage(error);
                return;
            }
            ShareOnlineImage();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait ... Image Loading");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

    }

/**
 * Reloads the local paths for the category, using 0 in all-images mode, and keeps only the file
 * name of the current entry. It decodes that file from the category folder, writes it back
 * re-encoded as PNG and opens an ACTION_SEND chooser with its file URI. Any exception, including a
 * null bitmap, is only logged.
 */
public void ShareOnlineImage() {

        try {

            int catId = 0;

            if (isAllImages) {

                catId = 0;

            }else {

                catId = Integer.parseInt(CatIdListArray.get(currPage));
            }

            // Reloaded because the download task has just recorded a new local path after the
            // lists were first read.
            localUrlListArray = myTestAdapter.GetLocalUrlList(catId);

            String url = localUrlListArray.get(this.currPage);

            File file = new File(url);

            String fileName = file.getName();

            Bitmap l = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ getResources().getString(R.string.main_cat_no_slash)+ CatIdListArray.get(currPage) + "/" + fileName);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/jpeg");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                l.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                File f = new File(Environment.getExternalStorageDirectory()+ getResources().getString(R.string.main_cat_no_slash)+ CatIdListArray.get(currPage) + "/" + fileName);
                try {
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard" + getResources().getString(R.string.main_cat_no_slash)+ CatIdListArray.get(currPage) + "/" + fileName));

                startActivity(Intent.createChooser(sharingIntent, "Share Image"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

/**
 * Finds the downloaded file the same way ShareOnlineImage does, rewrites it as JPEG at quality 100
 * and opens an ACTION_ATTACH_DATA chooser. That chooser lets the user pick an app that uses the
 * image, for example as wallpaper or contact photo.
 */
public void SetPictureAs() {

    int catId = 0;

    if (isAllImages) {

        catId = 0;

    } else {

        catId = Integer.parseInt(CatIdListArray.get(currPage));
    }

    // Category 0 selects the all-images list, so the index currPage matches the pager in both
    // modes.
    localUrlListArray = myTestAdapter.GetLocalUrlList(catId);

    String url = localUrlListArray.get(this.currPage);

    File file = new File(url);

    String fileName = file.getName();

    Bitmap l = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/" + fileName);
    // decodeFile gives null for a missing or undecodable file.
    if (l == null) {
        showToastMessage("Image Download Failed");
        return;
    }

    // ACTION_ATTACH_DATA takes the image through setDataAndType below rather than an EXTRA_STREAM
    // extra.
    Intent sharingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
    sharingIntent.setType("image/jpg");

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    l.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

    File f = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/" + fileName);

    try {
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        fo.write(bytes.toByteArray());
        fo.close();
    } catch (IOException e1) {
        e1.printStackTrace();
    }

    sharingIntent.setDataAndType(Uri.parse("file:///sdcard"+ getResources().getString(R.string.main_cat_no_slash) + CatIdListArray.get(currPage) + "/" + fileName), "image/jpg");
    sharingIntent.putExtra("mimeType", "image/jpg");

    startActivity(Intent.createChooser(sharingIntent, "Set Image As"));
}
public String GetSavedImagePath() {

        return "file:///sdcard/wallpaper_selvevik/cat" + CatIdListArray.get(currPage) + "/" + "mWallpaper_cat" + CatIdListArray.get(currPage) + "_" + ServerIdListArray.get(currPage) + ".jpg";

    }

    /**
     * Category "3" and server id "17" give mWallpaper_cat3_17.jpg, the same name the download
     * tasks write and announce in their media-scan broadcasts.
     */
    public String GetSavedImageName() {

        return "mWallpaper_cat" + CatIdListArray.get(currPage) + "_" + ServerIdListArray.get(currPage) + ".jpg";

    }
}
