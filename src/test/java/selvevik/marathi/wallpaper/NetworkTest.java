/*
 * Tests the flows that reach the network through the local server that AppTest sets as the JVM
 * proxy. These are the home menu's download, the timing of the download offer, the offline toasts,
 * the new-image notification, and the pager's save, share and set-as, which write files under
 * external storage. Background work is awaited with waitFor, which idles the main looper while
 * polling. db() opens a second handle to the same database, so tests can read what the activities
 * wrote and plant rows of their own.
 */
package selvevik.marathi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends AppTest {

	/**
	 * The first image of category 4 in the seed, fetched through the proxy when the pager saves,
	 * shares or sets it.
	 */
	private static final String NATURE_URL = "http://images.example/marathi_prempatre_live/mp_paus_2016_07_10_16_11.jpg";
	/**
	 * Where saving that image is expected to put it, relative to external storage.
	 */
	private static final String NATURE_FILE = "/wallpaper_selvevik/cat4/mWallpaper_cat4_4.jpg";

	private static WallpaperCategory home() {
		return Robolectric.buildActivity(WallpaperCategory.class).setup().get();
	}

	/**
	 * createDatabase seeds only when the file is missing, so this handle sees rows the activities
	 * have already written.
	 */
	private static TestAdapter db() {
		TestAdapter db = new TestAdapter(app(), GlobalConstants.DB1);
		db.createDatabase();
		db.open();
		return db;
	}

	private static void offline() {
		// With no active network the app treats itself as offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Chooses download in the home menu, answers yes and waits for the toast. */
	private static String download(WallpaperCategory home) throws InterruptedException {
		ShadowToast.reset();
		shadowOf(home).clickMenuItem(R.id.download);
		// The "yes" answer sits on the negative button, as the offer test also checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The download runs off the main thread, so this polls until its toast appears.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// After downloading, home starts itself again, so its intent is checked and taken here.
		assertEquals(WallpaperCategory.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void downloadAddsNewerImagesUpToTheCountThenSaysAllAreThere() throws Exception {
		pastFirstRun();
		// A count of 4 lets only four newer server images in: 16 seeded rows plus 4 gives 20, and
		// those four are flagged latest.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("downloadCount", "4").commit();
		assertEquals("Wallpaper Download Complete", download(home()));
		TestAdapter db = db();
		assertEquals(20, db.GetServerIdList(0).size());
		assertEquals(Collections.nCopies(4, "Y"), db.GetIsLatestDownloaded(0).subList(16, 20));
		assertEquals("2020-10-04 09:00:00", db.GetImageMaxDate());

		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("downloadCount", "20").commit();
		// Count 20 asks for more than remain, and only two more exist, giving 22; the first 20
		// have all been set to 'N'.
		assertEquals("Wallpaper Download Complete", download(home()));
		assertEquals(22, db.GetServerIdList(0).size());
		assertEquals(Collections.nCopies(20, "N"), db.GetIsLatestDownloaded(0).subList(0, 20));
		assertEquals("106", db.GetServerIdList(0).get(21));
		// Category 10's second image is stored under a local .np2 name.
		assertEquals("mp_athavan_2020_10_06_09_00.np2", db.GetLocalUrlList(10).get(1));

		WallpaperCategory home = home();
		GridView grid = home.findViewById(R.id.gridview);
		TextView loveCount = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_cat_count);
		// The first tile now reads 3.
		assertEquals("3", loveCount.getText().toString());
		// A third download finds nothing newer and adds no rows.
		assertEquals("Wallpapers Already Downloaded", download(home));
		assertEquals(22, db.GetServerIdList(0).size());
	}

	@Test
	public void homeOffersTheDownloadEveryFortyEightHours() {
		pastFirstRun();
		// With the stamp cleared, the offer is due at launch.
		app().getSharedPreferences("selvevik.marathi.wallpaper.DownloadBoxPref", 0).edit().clear().commit();
		WallpaperCategory home = home();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals(home.getString(R.string.yes), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		offer.dismiss();
		// A second launch right after falls within the 48 hours, so no new dialog appears and the
		// latest one is still the same object.
		home();
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutANetworkDownloadOnlyToasts() {
		pastFirstRun();
		offline();
		WallpaperCategory home = home();
		shadowOf(home).clickMenuItem(R.id.download);
		assertEquals("No Internet Connection For Downloading Images.", ShadowToast.getTextOfLatestToast());
		// The offline path shows no confirmation dialog at all.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerNotificationIsPostedOnceAndRemembered() throws Exception {
		pastFirstRun();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		home();
		// The check runs in the background at launch; afterwards exactly one notification exists
		// and the Notification preference holds 7.
		waitFor(() -> shadowOf(notifications).size() == 1);
		assertEquals("Marathi Wallpaper", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
		assertEquals(7, app().getSharedPreferences("selvevik.marathi.wallpaper.notification", 0).getInt("Notification", 0));

		notifications.cancelAll();
		// Waits for one more finished AsyncTask rather than for a notification, since the expected
		// outcome is that none is posted.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		home();
		waitFor(() -> pool.getCompletedTaskCount() > done);
		assertEquals(0, shadowOf(notifications).size());
	}

	/**
	 * Opens the pager on a category directly, without going through home.
	 */
	private static ViewpagerActivity pager(int cat) {
		Intent intent = new Intent(app(), ViewpagerActivity.class).putExtra("cat", cat).putExtra("cat_name", "nature");
		return Robolectric.buildActivity(ViewpagerActivity.class, intent).setup().get();
	}

	/**
	 * Opens the page's popup and calls its listener with the item, as a tap on it would.
	 */
	private static void popup(ViewpagerActivity pager, int item) {
		pager.findViewById(R.id.ib_menubutton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem menuItem = menu.getMenu().findItem(item);
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menuItem);
	}

	private static File natureFile() {
		return new File(Environment.getExternalStorageDirectory() + NATURE_FILE);
	}

	@Test
	public void saveWritesTheImageIntoItsCategoryFolderAndRecordsIt() throws Exception {
		pastFirstRun();
		ViewpagerActivity pager = pager(4);
		popup(pager, R.id.menu_save);
		TestAdapter db = db();
		// Polls until the first cat-4 row's local URL names the saved file, and then checks the
		// saved flag and the file's content.
		waitFor(() -> db.GetLocalUrlList(4).get(0).equals("file:///sdcard" + NATURE_FILE));
		assertTrue(db.IsGifSaved(NATURE_URL));
		assertTrue(natureFile().length() > 0);
	}

	@Test
	public void shareAndSetAsOpenTheirChoosersWithTheSavedFile() throws Exception {
		pastFirstRun();
		ViewpagerActivity pager = pager(4);
		popup(pager, R.id.menu_share);
		waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
		Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share attaches the saved file as EXTRA_STREAM, so the file exists by the time the
		// chooser starts.
		assertEquals("file:///sdcard" + NATURE_FILE, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(natureFile().exists());

		// With the file deleted, set-as has to fetch it again rather than reuse it.
		natureFile().delete();
		shadowOf(pager).clickMenuItem(R.id.menu_setwall);
		waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
		Intent setAs = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("file:///sdcard" + NATURE_FILE, setAs.getDataString());
		assertTrue(natureFile().exists());
	}

	@Test
	public void setAsOfAnImageTheServerLacksToastsAndOpensNoChooser() throws Exception {
		pastFirstRun();
		// Adds a second cat-4 image whose URL the server does not serve.
		db().InsertImageData(120, "gone.np2", "http://images.example/marathi_prempatre_live/gone.jpg",
				"2020-10-01 09:00:00", 4, "Y", "Y");
		// img_pos 1 opens the pager on that added image.
		Intent intent = new Intent(app(), ViewpagerActivity.class).putExtra("cat", 4).putExtra("img_pos", 1);
		ViewpagerActivity pager = Robolectric.buildActivity(ViewpagerActivity.class, intent).setup().get();
		ShadowToast.reset();
		// As on a device, a missing file decodes to null, not to a made-up bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf(pager).clickMenuItem(R.id.menu_setwall);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Image Download Failed", ShadowToast.getTextOfLatestToast());
		// The failure starts no chooser.
		assertEquals(null, shadowOf(pager).getNextStartedActivity());
	}

	@Test
	public void withoutANetworkSaveOnlyToasts() {
		pastFirstRun();
		offline();
		popup(pager(4), R.id.menu_save);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		// Nothing was written.
		assertTrue(!natureFile().exists());
	}

	@Test
	public void aSavedImageWhoseFileIsGoneIsFetchedAgain() throws Exception {
		pastFirstRun();
		TestAdapter db = db();
		// Marks the image saved at a path whose file is missing; opening the pager must fetch it
		// again.
		db.SetGifIsSaved(NATURE_URL);
		db.SetGifLocalUrl(NATURE_URL, "file:///sdcard" + NATURE_FILE);
		assertNotNull(pager(4));
		waitFor(() -> natureFile().length() > 0);
	}
}
