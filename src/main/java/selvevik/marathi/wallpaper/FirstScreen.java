/*
 * Shows a two-column grid of wallpaper images for one category, or for every image, and opens the
 * clicked image in a pager screen. onCreate reads the launch extras and opens the database through
 * TestAdapter. It then pulls three lists for the chosen category (image addresses, downloaded
 * flags and local paths), closes the database and hands the arrays to FirstGridCustom. The action
 * bar title shows the category name and the image count. A click passes the category, its name,
 * the clicked index and the all-images flag on to ViewpagerActivity.
 */
package selvevik.marathi.wallpaper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.util.ArrayList;

public class FirstScreen extends Activity {

	GridView grid;
	String category_name;
	/**
	 * Database file name taken from GlobalConstants; every list shown on this screen comes from
	 * this one file through TestAdapter.
	 */
	private static String DB_NAME = GlobalConstants.DB1;
	/**
	 * Image addresses for the chosen category as returned by the database; its array copy
	 * ImgListArray is what the grid shows and counts.
	 */
	ArrayList<String> imgListArray;
	String[] ImgListArray;
	/**
	 * Downloaded flags, one per image in the same order as imgListArray, copied into isLocal for
	 * the grid adapter.
	 */
	ArrayList<String> isDownloaded;
	/**
	 * Local paths in the same order as imgListArray, copied into allSmallImageArray.
	 */
	ArrayList<String> localUrlListArray;
	String[] allSmallImageArray;
	String[] isLocal;
	int intCat;
	/**
	 * Category index from the launch intent. It selects which rows TestAdapter returns when
	 * isAllImages is false, and it is passed on unchanged when a cell is clicked.
	 */
	int cat;
	/**
	 * When true, category 0 is queried instead of cat and the title uses the all-images string.
	 */
	boolean isAllImages;
	int intPosi;
	int pos;
	/**
	 * Number of images in the list, shown after the slash in the action bar title.
	 */
	int size;
	ActionBar bar;
	/**
	 * One-based number of the last clicked image, so position 0 gives 1.
	 */
	int imageNo;
	String sdCardPath;

	private String[] imageUrls = {
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_09_16_50.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_09_16_54.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_09_17_44.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_09_17_54.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_10_13_26.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_16_06.jpg",
			"http://images.example/marathi_prempatre_live/mp_paus_2016_07_10_16_11.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_15.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_21.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_16_25.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_38.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_41.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_10_16_50.jpg",
			"http://images.example/marathi_prempatre_live/mp_shubhechha_2016_07_10_16_53.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_03.jpg",
			"http://images.example/marathi_prempatre_live/mp_shubhechha_2016_07_10_17_06.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_11.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_22.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_17_26.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_34.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_10_17_42.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_10_17_47.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_20_22.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_12_21_26.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_12_21_27.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_12_21_29.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_12_21_30.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_14_20_50.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_15.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_18.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_20.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_21.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_22.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_23_00.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_23.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_24.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_14_20_48.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_36.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_38.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_39.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_41.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_42.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_59.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_09_16_50.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_09_16_54.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_09_17_44.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_09_17_54.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_10_13_26.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_16_06.jpg",
			"http://images.example/marathi_prempatre_live/mp_paus_2016_07_10_16_11.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_15.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_21.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_16_25.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_38.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_16_41.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_10_16_50.jpg",
			"http://images.example/marathi_prempatre_live/mp_shubhechha_2016_07_10_16_53.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_03.jpg",
			"http://images.example/marathi_prempatre_live/mp_shubhechha_2016_07_10_17_06.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_11.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_22.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_17_26.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_10_17_34.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_10_17_42.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_10_17_47.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_10_20_22.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_12_21_26.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_12_21_27.jpg",
			"http://images.example/marathi_prempatre_live/mp_filmy_2016_07_12_21_29.jpg",
			"http://images.example/marathi_prempatre_live/mp_funny_2016_07_12_21_30.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_14_20_50.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_15.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_18.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_20.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_21.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_22.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_23_00.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_23.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_24.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_14_20_48.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_36.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_38.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_39.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_41.jpg",
			"http://images.example/marathi_prempatre_live/mp_athavan_2016_07_12_22_42.jpg",
			"http://images.example/marathi_prempatre_live/mp_prem_2016_07_12_22_59.jpg" };
	TestAdapter myTestAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_screen);
		Intent intent = getIntent();
		// Missing extras fall back to position 0, category 0, a null name and false for all
		// images. A null name shows as the text null in the title, because string concatenation
		// turns null into that word.
		intPosi = intent.getIntExtra("position", 0);
		cat = intent.getIntExtra("cat", 0);
		category_name = intent.getStringExtra("cat_name");
		isAllImages = intent.getBooleanExtra("all_images", false);

		// Absolute path of the primary external storage root.
		sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// createDatabase is called before open, and close comes only after all three lists have
		// been read, so every query below runs against an open database.
		myTestAdapter = new TestAdapter(getApplicationContext(), DB_NAME);
		myTestAdapter.createDatabase();
		myTestAdapter.open();
		// Both branches run the same three queries; only the category argument (0 versus cat) and
		// the title text differ.
		if (isAllImages) {
			// Category 0 is the argument used for the all-images listing.
			imgListArray = myTestAdapter.GetImagesList(0);
			size = imgListArray.size();
			// Passing a zero-length array to toArray lets the list allocate a String array of
			// exactly its own size.
			ImgListArray = imgListArray.toArray(new String[0]);

			isDownloaded = myTestAdapter.GetIsDownloaded(0);
			isLocal = isDownloaded.toArray(new String[0]);

			localUrlListArray = myTestAdapter.GetLocalUrlList(0);
			allSmallImageArray = localUrlListArray.toArray(new String[0]);

			bar = getActionBar();
			// For example, 120 rows give the all-images string followed by " / 120".
			bar.setTitle(getResources().getString(R.string.all_in_marathi) + " / "
					+ size);
		} else {
			imgListArray = myTestAdapter.GetImagesList(cat);
			size = imgListArray.size();
			ImgListArray = imgListArray.toArray(new String[0]);

			isDownloaded = myTestAdapter.GetIsDownloaded(cat);
			isLocal = isDownloaded.toArray(new String[0]);

			localUrlListArray = myTestAdapter.GetLocalUrlList(cat);
			allSmallImageArray = localUrlListArray.toArray(new String[0]);
			bar = getActionBar();
			// For example, a category named Funny with 42 images gives the title "Funny / 42".
			bar.setTitle(category_name + " / " + size);
		}
		// The grid's lists are all read, so the database is closed again.
		myTestAdapter.close();
		// The adapter takes the local paths, downloaded flags, intCat and the image addresses. Its
		// item count and displayed images come from the last array, so the grid has exactly size
		// cells.
		FirstGridCustom adapter = new FirstGridCustom(FirstScreen.this,
				allSmallImageArray, isLocal, intCat, ImgListArray);

		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		// The clicked cell index equals the index into ImgListArray, because the adapter maps each
		// position straight to that array.
		grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The click parameter named pos shadows the field, so the field is set through
				// FirstScreen.this.
				FirstScreen.this.pos = pos;
				imageNo = pos + 1;

				// The extras repeat the values this activity was launched with, plus img_pos for
				// the clicked cell; is_downloaded is always sent as 0 from this screen.
				Intent intent = new Intent(FirstScreen.this,
						ViewpagerActivity.class);
				intent.putExtra("cat", cat);
				intent.putExtra("cat_name", category_name);
				intent.putExtra("is_downloaded", 0);
				intent.putExtra("img_pos", pos);
				intent.putExtra("all_images", isAllImages);
				startActivity(intent);
			}
		});

	}

	/**
	 * Reports whether an active network exists and is both connected and available. It checks
	 * whatever network is active, whatever its type.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager falls through to false.
		if (manager != null) {
			NetworkInfo activenwInfo = manager.getActiveNetworkInfo();
			// wifiWorking first records whether any active network info exists, and is then
			// narrowed to that network's connected state.
			boolean wifiWorking = activenwInfo != null;
			if (wifiWorking) {
				wifiWorking = activenwInfo.isConnected();
			}
			// Both connected and available must hold, so a network that is available but not yet
			// connected returns false.
			if (activenwInfo != null) {
				return wifiWorking && activenwInfo.isAvailable();
			}
		}
		// Reached when there is no manager or no active network.
		return false;
	}
}
