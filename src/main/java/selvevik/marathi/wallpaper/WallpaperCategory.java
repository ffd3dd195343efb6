/*
 * Shows the main grid of wallpaper categories, each tile with its image count from the local
 * database, and opens a category screen when a tile is tapped. onCreate wires everything up: it
 * sizes the tiles from the screen width, fetches a remote notification feed in the background,
 * refreshes the category totals, builds the grid, prepares the back-key exit dialog and, once the
 * disclaimer has been accepted, may offer an automatic download. Downloads run through
 * AutoDownloadFile, which asks a SOAP service for image records newer than the newest stored one
 * and inserts the unseen ones into the database. It then restarts this activity so the counts are
 * rebuilt. Shared preferences hold the last notification id recorded and the time the download
 * prompt was last offered.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WallpaperCategory extends Activity {
	
	/**
	 * Database helper opened once in onCreate and shared by the grid setup, the download task and
	 * the download-prompt check.
	 */
	TestAdapter myTestAdapter;
	Context context;
	Dialog dialog;
	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	private static String T_DATE = new SimpleDateFormat("yyyyMMdd").format(new Date());
	Intent intent;
	/**
	 * Tile picture size in pixels, set in onCreate and applied to every grid picture in getView.
	 */
	int width;
	int height;
	/**
	 * Maximum number of image records requested per download, sent to the service after the newest
	 * stored date.
	 */
	int countPrefs;
	/**
	 * Maps grid position to category id: position p shows category catidarray[p], so the adapter's
	 * item order and count indexes must follow this same table.
	 */
	int catidarray[];
	ArrayList<String> CatListArray;
	ArrayList<Integer> CatCountArray;
	private NotificationManager mNotificationManager;
	/**
	 * Last notification id read from preferences in onCreate, before the background fetch compares
	 * the feed against it.
	 */
	int nId;
	/**
	 * Captured once in onCreate; Calendar.getInstance fixes its time at that moment, so every
	 * later c.getTime() returns the creation time, not the current time.
	 */
	Calendar c;
	String img_date_time;
	/**
	 * These fields are overwritten for each record by the download loop; targetFileName is also
	 * read by onProgressUpdate for its message.
	 */
	String n_image_url;
	String update_flag;
	String n_cat_id;
	String design_id;
	String imageTitle;
	String targetFileName;
	String fromColor;
	String toColor;
	ImageButton btnAllImages;
	String[] cat_listarray;

	private static final String TAG_DB_DATE_TIME = "db_date_time";
	private static final String TAG_IMAGE_URL = "image_url_1";
	private static final String TAG_CATEGORY_ID = "category_id";
	private static final String TAG_UPDATE_FLAG = "update_flag";
	private static final String TAG_COLOR_1 = "color_1";
	private static final String TAG_COLOR_2 = "color_2";
	private static final String TAG_IMAGE_NAME = "image_name";
	private static final String TAG_DESIGN_ID = "design_id";

	private static final String TAG_TICKER = "tickerTxt";
	private static final String TAG_NAME = "name";
	private static final String TAG_URL = "url";
	private static final String TAG_TEXT = "text";
	private static final String TAG_DT = "date";
	private static final String TAG_ID = "id";

	private static final String TAG_NOTIFICATION = "notifications";
	/**
	 * Every notification is posted under this single id, so a newer one replaces the previous one
	 * instead of stacking.
	 */
	private static final int FM_NOTIFICATION_ID = 1;
	JSONArray noteArray = null;
	
	/**
	 * Preference file holding the last recorded notification id under the key "Notification".
	 */
	private static final String MY_PREF = "selvevik.marathi.wallpaper.notification";
	private static String STR_NOTIFICATION_URL = "http://notifications.example/mm_json/mWallpaperNotification.json";
	/**
	 * Preference file holding, under "downloadBox", the formatted time the download prompt was
	 * last offered.
	 */
	private static final String MY_PREF_FOR_AUTO_DOWNLOAD = "selvevik.marathi.wallpaper.DownloadBoxPref";
	private static String DB_NAME = GlobalConstants.DB1;
	private int NOTFICATION_ID = 1;
	boolean res = false;
	String WS_NAME, NAMESPACE, WEB_METHOD_NAME;
	String maxdate;
	/**
	 * Used both to store the prompt time and to parse it back in CheckAutoDownloadAndThenDownload;
	 * the two must stay identical or parsing fails.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	JSONArray arrJsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ad SDK is initialised before super.onCreate, and its automatic interstitials are
		// turned off.
		StartAppSDK.init(this, getResources().getString(R.string.app_ad_id),
				false);
		StartAppAd.disableAutoInterstitial();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_list_page);

		catidarray = new int[] { 1, 2, 4, 7, 8, 13, 11, 14, 10, 9, 15, 3, 6, 5,
				12, 16 };

		c = Calendar.getInstance();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Tiles are half the screen width with a 3:4 width-to-height ratio; a screen 1080 px wide
		// gives 540 x 720 px pictures.
		width = size.x / 2;
		height = (int) (width / 0.75);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nId = GetNotificationViewed();

		if (isInternetConnected())
			new GetNotification().execute();

		this.setTitle(GlobalConstants.app_name);
		context = this;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(WallpaperCategory.this);
		// The setting is stored as a string, so a non-numeric value would throw
		// NumberFormatException here. It is read only at creation, which is why the settings menu
		// item finishes this activity.
		countPrefs = Integer.parseInt(sp.getString("downloadCount", "20"));
		btnAllImages = (ImageButton) findViewById(R.id.ib_all_image);
		myTestAdapter = new TestAdapter(getApplicationContext(), DB_NAME);
		myTestAdapter.createDatabase();
		myTestAdapter.open();

		// Category totals are fetched and written back for ids 1 to TOTAL_MAIN_CAT - 1 before the
		// names and counts are loaded below.
		for (int catid = 1; catid < GlobalConstants.TOTAL_MAIN_CAT; catid++) {
			int temptotal = myTestAdapter.GetPrempatraCatTotal(catid);
			myTestAdapter.SetPrempatraCatTotal(catid, temptotal);
		}

		CatListArray = myTestAdapter.GetPrempatraCategories();
		// cat_listarray is indexed by category id minus one; catidarray ids go up to 16, so both
		// lists need at least 16 entries or the grid throws IndexOutOfBoundsException.
		cat_listarray = CatListArray.toArray(new String[0]);
		CatCountArray = myTestAdapter.GetEachCatCount();

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MyAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectItem(position);
			}

			private void selectItem(int i) {

				// Example: tapping position 2 opens category 4 with the name at cat_listarray[3],
				// starting at its first image rather than the downloaded or all-images view.
				int id = catidarray[i];
				Intent intent = new Intent(WallpaperCategory.this, ViewpagerActivity.class);
				intent.putExtra("cat", id);
				intent.putExtra("cat_name", cat_listarray[id - 1]);
				intent.putExtra("is_downloaded", 0);
				intent.putExtra("img_pos", 0);
				intent.putExtra("all_images", false);

				startActivity(intent);
			}
		});

		// The all-images button opens a different screen than a tile does, with category 0 and
		// all_images true.
		btnAllImages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WallpaperCategory.this, FirstScreen.class);
				intent.putExtra("position", 0);
				intent.putExtra("cat", 0);
				intent.putExtra("all_images", true);

				startActivity(intent);

			}
		});

		// The exit dialog is built once here and shown only by the back key; its text view gets a
		// fixed placeholder string.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("Exit");

		// set the custom dialog components - text, image and button
		TextView text = (TextView) dialog.findViewById(R.id.textDialog);
		text.setText("Custom dialog Android example.");
		ImageButton image = (ImageButton) dialog.findViewById(R.id.imageDialog);
		image.setBackgroundResource(R.drawable.app_ad);
		Button rateButton = (Button) dialog.findViewById(R.id.rate_button);
		Button laterButton = (Button) dialog.findViewById(R.id.later_button);

		// if button is clicked, close the custom dialog
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent storePage = new Intent(Intent.ACTION_VIEW);
				// The ad image opens another app's store listing and then closes the dialog.
				storePage.setData(Uri.parse("market://details?id=com.shree.hindi.status"));
				startActivity(storePage);
				dialog.dismiss();
			}
		});
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent storePage = new Intent(Intent.ACTION_VIEW);
				storePage.setData(Uri.parse("https://play.google.com/store/apps/details?id=selvevik.marathi.wallpaper"));
				startActivity(storePage);
				dialog.dismiss();

			}
		});
		// The Later button ends the activity and then the whole process.
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WallpaperCategory.this.finish();
				System.exit(0);
			}
		});
		// The auto-download check runs only after the disclaimer flow has stored skipMessage as
		// "checked"; until then every launch opens FirstDisclamer instead.
		SharedPreferences shared = getSharedPreferences(GotItDownloadActivity.DOWNLOAD_GOTIT_PREFS_NAMES, MODE_PRIVATE);
		String skipMessage = shared.getString("skipMessage", "NOT checked");
		if (skipMessage.equals("checked")) {
			CheckAutoDownloadAndThenDownload();
		} else {
			Intent first_intent = new Intent(WallpaperCategory.this, FirstDisclamer.class);
			startActivity(first_intent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed to show the exit dialog, so the back key never closes the activity
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.show();
			return true;// or false ...depending on your needs
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		MenuItem menuItem = menu.findItem(R.id.download);
		menuItem.setIcon(R.drawable.download);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The download runs only with a connection; otherwise a toast explains why nothing
		// happened.
		case R.id.download:
			if (isInternetConnected()) {
				AutoDownloadDialog();
			} else {
				Toast.makeText(this, "No Internet Connection For Downloading Images.", Toast.LENGTH_LONG).show();
			}
			return true;

		case R.id.rateUs:
			RateUs();
			return true;

		case R.id.other:
			OurOtherApp();
			return true;

		case R.id.share:
			ShareThisApp();
			return true;
		case R.id.about:
			intent = new Intent(WallpaperCategory.this, About.class);
			startActivity(intent);
			return true;
		case R.id.Diss:
			intent = new Intent(WallpaperCategory.this, Disclaim.class);
			startActivity(intent);
			return true;
		// Finishing here means the activity is created again later, so onCreate rereads
		// downloadCount into countPrefs.
		case R.id.setting:
			intent = new Intent(WallpaperCategory.this, MyPreferenceActivity.class);
			startActivity(intent);
			finish();
			return true;
		// Unknown items are reported as handled without doing anything.
		default:
			return true;
		}

	}

	/**
	 * Alternative exit prompt: Later exits the process, Rate Now opens the store page.
	 */
	private void ExitApp() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				WallpaperCategory.this);

		dialogBuilder.setTitle("Confirm");
		dialogBuilder.setMessage(getString(R.string.exit_msg));
		dialogBuilder.setIcon(R.drawable.exit);
		dialogBuilder.setNegativeButton("Later",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface which, int wich) {
						System.exit(0);
					}
				});
		dialogBuilder.setPositiveButton("Rate Now",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int wich) {

						Intent rateApp = new Intent(Intent.ACTION_VIEW);
						rateApp.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=selvevik.marathi.wallpaper"));
						startActivity(rateApp);
						dialog.dismiss();
					}
				});
		dialogBuilder.show();
	}

	/**
	 * Dialog with only a title, icon and an Ok button that dismisses it.
	 */
	private void About() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				WallpaperCategory.this);
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setTitle("About");
		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		dialogBuilder.show();
	}

	private void RateUs() {
		Intent storePage = new Intent(Intent.ACTION_VIEW);
		storePage.setData(Uri
				.parse("https://play.google.com/store/apps/details?id=selvevik.marathi.wallpaper"));
		startActivity(storePage);
	}

	private void OurOtherApp() {

		Intent otherApp = new Intent(Intent.ACTION_VIEW);
		otherApp.setData(Uri
				.parse("https://play.google.com/store/apps/developer?id=Example+Apps"));
		startActivity(otherApp);

	}

	private void ShareThisApp() {
		String strMessage = getResources().getString(R.string.share_msg);
		Intent shareApp = new Intent(Intent.ACTION_SEND);
		shareApp.setType("text/plain");
		shareApp.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
				R.string.app_name_marathi));
		shareApp.putExtra(Intent.EXTRA_TEXT, strMessage);
		startActivity(Intent.createChooser(shareApp, getResources().getString(
				R.string.app_name)));
	}

	/**
	 * Items are added in the same order as catidarray, and item p shows
	 * CatCountArray.get(catidarray[p] - 1); for example position 5 is category 13 and shows count
	 * index 12. Changing one table without the other puts the wrong counts on the tiles.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Item> items = new ArrayList<Item>();
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			items.add(new Item(getString(R.string.app_name),
					R.drawable.love, Integer.toString(CatCountArray.get(0))));
			items.add(new Item(getString(R.string.app_name_marathi),
					R.drawable.friendship, Integer.toString(CatCountArray.get(1))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.nature, Integer.toString(CatCountArray.get(3))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.flower, Integer.toString(CatCountArray.get(6))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.inspiration,
					Integer.toString(CatCountArray.get(7))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.shivaji, Integer.toString(CatCountArray.get(12))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.spiritual,
					Integer.toString(CatCountArray.get(10))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.festivals,
					Integer.toString(CatCountArray.get(13))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.aatahvan, Integer.toString(CatCountArray.get(9))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.mimarathi, Integer.toString(CatCountArray.get(8))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.status, Integer.toString(CatCountArray.get(14))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.thoughts, Integer.toString(CatCountArray.get(2))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.filmy, Integer.toString(CatCountArray.get(5))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.funny, Integer.toString(CatCountArray.get(4))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.baible, Integer.toString(CatCountArray.get(11))));
			items.add(new Item(getString(R.string.app_name),
					R.drawable.other, Integer.toString(CatCountArray.get(15))));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The drawable id doubles as the item id; it is unique here because every tile uses a
			// different drawable.
			return items.get(i).drawableId;
		}

		@Override
		public View getView(int i, View v, ViewGroup vg) {
			View gridview;
			// New views cache their child views as tags so recycled views skip findViewById; both
			// paths then read the children from those tags.
			if (v == null) {
				gridview = inflater.inflate(R.layout.gridview_items, vg, false);
				gridview.setTag(R.id.picture, gridview.findViewById(R.id.picture));
				gridview.setTag(R.id.text, gridview.findViewById(R.id.text));
				gridview.setTag(R.id.tv_cat_count, gridview.findViewById(R.id.tv_cat_count));
			} else {
				gridview = v;
			}

			ImageView picture = (ImageView) gridview.getTag(R.id.picture);
			TextView name = (TextView) gridview.getTag(R.id.text);
			TextView catcount = (TextView) gridview.getTag(R.id.tv_cat_count);

			Item item = (Item) getItem(i);

			picture.setImageResource(item.drawableId);
			// Each picture is forced to the size computed in onCreate, and requestLayout makes the
			// new size take effect.
			picture.getLayoutParams().height = height;
			picture.getLayoutParams().width = width;
			picture.requestLayout();
			name.setText(item.name);
			catcount.setText(item.catcount);
			return gridview;
		}

		private class Item {
			final String name;
			final int drawableId;
			final String catcount;

			Item(String name, int drawableId, String catcount) {
				this.name = name;
				this.drawableId = drawableId;
				this.catcount = catcount;
			}

		}
	}

	/**
	 * Background fetch of the notification feed; only the first entry in the array is examined.
	 */
	private class GetNotification extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// nId is copied at the start; it was read from preferences in onCreate.
			int my_id = nId;
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(STR_NOTIFICATION_URL, 1);

			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					noteArray = jsonObj.getJSONArray(TAG_NOTIFICATION);

					// first JSON notification
					JSONObject n = noteArray.getJSONObject(0);

					// storing each json item in variable
					int note_id = n.getInt(TAG_ID);
					String ticker = n.getString(TAG_TICKER);
					String name = n.getString(TAG_NAME);
					String url = n.getString(TAG_URL);
					String text = n.getString(TAG_TEXT);
					n.getInt(TAG_DT);

					// Example: with 5 stored and a feed id of 6, a notification is posted and 6 is
					// stored; the next run finds 6 not greater than 6 and posts nothing.
					if (note_id > my_id) {// if new notification avilable then
						// put it in notification menu bar.
						sendNotification(ticker, name, url, text);
					}
					// The feed id is stored even when no notification was posted, so a lower feed
					// id also replaces the stored one.
					setNotificationViewed(note_id);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}

		private Context getBaseContext() {
			return null;
		}

	}// end of getNotification()

	public void showToastMessage(String message) {
		Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * commit writes the value synchronously before returning.
	 */
	public void setNotificationViewed(int i) {
		SharedPreferences settings = getSharedPreferences(MY_PREF,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Notification", i);
		editor.commit();
	}

	/**
	 * Returns 0 when nothing has been stored yet, so on a first run any feed entry with a positive
	 * id is posted. It also returns 0 if reading throws.
	 */
	public int GetNotificationViewed() {
		SharedPreferences settings = getSharedPreferences(MY_PREF,
				Activity.MODE_PRIVATE);
		int id =0;
		try {
			id = settings.getInt("Notification", 0);
		} catch (Exception e) {
		}
		return id;
	}

	// Notification method start
	private void sendNotification(String tickerText, String title, String url,
			String text) {
		// Tapping the notification opens the feed's url with ACTION_VIEW; FLAG_AUTO_CANCEL removes
		// the notification once it is tapped.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.icon).setContentTitle(title).setLargeIcon(b)
				.setContentText(text);

		Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		PendingIntent intent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(intent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify(FM_NOTIFICATION_ID, notification);
	}

	/**
	 * Cancels the single notification id that sendNotification uses.
	 */
	private void removeNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(FM_NOTIFICATION_ID);
	}

	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available; a null manager or no active network gives false.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = false;
		if (connMgr != null) {
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				isConnected = activeNetInfo.isConnected();
				if (!activeNetInfo.isAvailable()) {
					isConnected = false;
				}

			} else {
				isConnected = true;
			}
			if (activeNetInfo == null) {
				isConnected = false;
			}
		}
		return isConnected;
	}

	// Auto Download
	public void setDownloadBoxViewed(String i) {
		SharedPreferences settings = getSharedPreferences(
				MY_PREF_FOR_AUTO_DOWNLOAD, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("downloadBox", i);
		editor.commit();
	}

	/**
	 * Falls back to the newest image date in the database when no prompt time is stored; if
	 * reading throws, the creation time held by c is formatted instead.
	 */
	public String GetDownloadBoxViewed() {
		SharedPreferences settings = getSharedPreferences(
				MY_PREF_FOR_AUTO_DOWNLOAD, Activity.MODE_PRIVATE);
		Date dt = c.getTime();
		String dte = myTestAdapter.GetImageMaxDate();
		String curdate = "";
		try {
			curdate = settings.getString("downloadBox", dte);
		} catch (Exception e) {
			curdate = df.format(dt);
		}
		return curdate;
	}

	// check duration storing and then comparing in duration
	private static int hoursDifference(Date date1, Date date2) {

		final int MILLI_TO_HOUR = 1000 * 60 * 60;
		return (int) ((date1.getTime() - date2.getTime()) / MILLI_TO_HOUR);

	}

	/**
	 * The positive button carries the "no" label and only dismisses; the negative button carries
	 * "yes" and starts AutoDownloadFile.
	 */
	public void AutoDownloadDialog() {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				WallpaperCategory.this);
		dialogBuilder.setTitle("Download Wallpapers");
		dialogBuilder.setMessage(Html
				.fromHtml(getString(R.string.download_msg)));
		dialogBuilder.setPositiveButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialogBuilder.setNegativeButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						new AutoDownloadFile().execute();
						dialog.dismiss();

					}
				});
		dialogBuilder.show();
	}

	/**
	 * Runs the download behind a non-cancelable horizontal progress dialog. doInBackground returns
	 * true if any record was inserted, false if every record was already known, and null on any
	 * exception; onPostExecute maps these three results to three toasts.
	 */
	class AutoDownloadFile extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mProgressDialog = new ProgressDialog(WallpaperCategory.this);
		String strFolderName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog.setMessage("Downloading New Wallpapers");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();

		}

		@Override
		protected Boolean doInBackground(String... aurl) {
			boolean res = false;
			try {

				// The request asks for records after the newest stored image date, at most
				// countPrefs of them; with countPrefs 20 it sends "<maxdate>|20" as input_values.
				maxdate = myTestAdapter.GetImageMaxDate();
				final String param = maxdate + "|" + countPrefs;
				NAMESPACE = getResources().getString(R.string.namespace_name);
				WS_NAME = getResources().getString(R.string.ws_name);
				WEB_METHOD_NAME = getResources().getString(R.string.method_name);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");

				Calendar cal = Calendar.getInstance();

				SoapObject request = new SoapObject(NAMESPACE, WEB_METHOD_NAME);
				PropertyInfo param1 = new PropertyInfo();
				param1.setName("input_values");
				param1.setValue(param);
				param1.setType(String.class);
				request.addProperty(param1);
				// The call uses SOAP 1.1 with dotNet set; the endpoint is NAMESPACE + WS_NAME and
				// the action is NAMESPACE + WEB_METHOD_NAME.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
						NAMESPACE + WS_NAME);

				// For debugging
				androidHttpTransport.debug = true;

				try {
					androidHttpTransport.call(NAMESPACE + WEB_METHOD_NAME,
							envelope);
					// The reply is one string holding a JSON array; a non-primitive response or
					// invalid JSON throws, and the task returns null.
					SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
					String res1 = sa.toString();
					arrJsonArray = new JSONArray(res1);

					if (arrJsonArray.length() > 0) {
						mProgressDialog.setMax(arrJsonArray.length());
					}
					boolean isDelete = false;
					for (int i = 0; i < arrJsonArray.length(); i++) {
						JSONObject json_data = arrJsonArray.getJSONObject(i);

						design_id = json_data.getString(TAG_DESIGN_ID);
						int designid = Integer.parseInt(design_id);
						img_date_time = json_data.getString(TAG_DB_DATE_TIME);
						n_image_url = json_data.getString(TAG_IMAGE_URL);
						// The file name is everything after the last slash, and the stored name
						// swaps its last three characters for np2, so "rose.jpg" becomes
						// "rose.np2".
						int pos = n_image_url.lastIndexOf('/');
						String newFileNameWithExtn = n_image_url.substring(
								pos + 1, n_image_url.length());

						n_cat_id = json_data.getString(TAG_CATEGORY_ID);
						int current_cat_id = Integer.parseInt(n_cat_id);
						update_flag = json_data.getString(TAG_UPDATE_FLAG);
						imageTitle = json_data.getString(TAG_IMAGE_NAME);
						URL url = new URL(n_image_url);
						URLConnection connection = url
								.openConnection();
						connection.connect();
						String targetFileNamenp = newFileNameWithExtn
								.substring(0,
										newFileNameWithExtn.length() - 3)
								+ "np2";
						targetFileName = targetFileNamenp;
						
						// Only design ids not already in the database are inserted; isDelete makes
						// SetAllImageOld run once, just before the first insert of a run.
						if (!myTestAdapter.IsNewsIdExist(designid)) {
							if (!isDelete) {
								myTestAdapter.SetAllImageOld();
								isDelete = true;
							}
							// Progress is published only for new records, as the record's 1-based
							// position, so the bar can jump: with 10 records where only the 4th
							// and 9th are new, it shows 4 and then 9.
							publishProgress(i + 1);
							myTestAdapter.InsertImageData(designid,
									targetFileNamenp, n_image_url,
									img_date_time, current_cat_id, "Y", "Y");
							res = true;
						}
					}
					// Category totals are recomputed after the inserts, here for ids 0 to
					// TOTAL_MAIN_CAT - 1.
					for (int catid = 0; catid < GlobalConstants.TOTAL_MAIN_CAT; catid++) {
						int temptotal = myTestAdapter
								.GetPrempatraCatTotal(catid);
						myTestAdapter.SetPrempatraCatTotal(catid, temptotal);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return res;
		}

		protected void onProgressUpdate(Integer... progress) {

			mProgressDialog.setProgress(progress[0]);
			mProgressDialog.setMessage("Downloading " + targetFileName);

			// The dialog closes early only when the published position equals the array length,
			// that is, when the last record was new; onPostExecute dismisses it in every case
			// anyway.
			if (mProgressDialog.getProgress() == arrJsonArray.length()) {
				mProgressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Boolean res) {
			super.onPostExecute(res);

			// null is a failed call or reply.
			if (res == null) {
				mProgressDialog.dismiss();
				Toast.makeText(context, "Wallpaper Download Failed",Toast.LENGTH_SHORT).show();
			} else if (res) {
				mProgressDialog.dismiss();
				Toast.makeText(context, "Wallpaper Download Complete",Toast.LENGTH_SHORT).show();
			} else {

				mProgressDialog.dismiss();
				Toast.makeText(context, "Wallpapers Already Downloaded",Toast.LENGTH_SHORT).show();

			}
			// The activity restarts itself and finishes, so onCreate reloads the totals and counts
			// for the grid.
			Intent intent = new Intent(WallpaperCategory.this, WallpaperCategory.class);
			intent.putExtra("is_once_downloaded", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Offers the download prompt when online and the stored prompt time lies more than 48 whole
	 * hours from c's time in either direction; exactly 48 hours does not qualify, 49 does. The new
	 * time is stored before the dialog appears, so declining does not bring the prompt back until
	 * that gap is exceeded again. If the stored text fails to parse, date2 stays equal to dt, the
	 * difference is 0 and no prompt appears.
	 */
	public void CheckAutoDownloadAndThenDownload() {

		if (isInternetConnected()) {
			Date dt = c.getTime();
			Date date2 = c.getTime();

			String d1 = GetDownloadBoxViewed();
			try {
				date2 = df.parse(d1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int t = hoursDifference(date2, dt);

			if (t > 48 || t < -48) {
				Date dt1 = c.getTime();
				setDownloadBoxViewed(df.format(dt1));
				AutoDownloadDialog();
			}
		}
	}

}
