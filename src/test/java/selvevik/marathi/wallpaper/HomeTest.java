/*
 * Drives the home screen under Robolectric: the tile grid and its counts, the options menu's
 * launches, the round trip through settings, the exit dialog, the first-run screens and the
 * all-images grid. Every test except the first-run one calls pastFirstRun first, so no disclaimer,
 * hint or download offer gets in the way. home() runs a fresh activity through its whole start-up.
 * next pops the started intents one at a time, so each assertion sees only the launch just caused.
 */
package selvevik.marathi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	/**
	 * Runs create, start and resume, so anything the screen starts or shows on launch is already
	 * recorded.
	 */
	private static WallpaperCategory home() {
		return Robolectric.buildActivity(WallpaperCategory.class).setup().get();
	}

	/**
	 * Pops the oldest intent not yet taken, so successive calls see successive launches, and gives
	 * null once none is left.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeShowsSixteenTilesWithTheirCounts() {
		pastFirstRun();
		WallpaperCategory home = home();
		GridView grid = home.findViewById(R.id.gridview);
		// Sixteen tiles, each reading 1, match the seeded database with one image per category.
		assertEquals(16, grid.getAdapter().getCount());
		for (int i = 0; i < 16; i++) {
			TextView count = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_cat_count);
			assertEquals("1", count.getText().toString());
		}
		assertEquals("Marathi Wallpaper", home.getTitle().toString());
	}

	@Test
	public void menuItemsOpenTheirPages() {
		pastFirstRun();
		WallpaperCategory home = home();
		shadowOf(home).clickMenuItem(R.id.rateUs);
		assertEquals("https://play.google.com/store/apps/details?id=selvevik.marathi.wallpaper",
				next(home).getDataString());
		shadowOf(home).clickMenuItem(R.id.other);
		// Only the prefix is checked; the developer id after it is left open.
		assertTrue(next(home).getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
		shadowOf(home).clickMenuItem(R.id.share);
		Intent chooser = next(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(home.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(home).clickMenuItem(R.id.about);
		assertEquals(About.class.getName(), next(home).getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.Diss);
		assertEquals(Disclaim.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void leavingSettingsReopensHomeWithTheNewCount() {
		pastFirstRun();
		WallpaperCategory home = home();
		shadowOf(home).clickMenuItem(R.id.setting);
		assertEquals(MyPreferenceActivity.class.getName(), next(home).getComponent().getClassName());
		// Opening settings finishes home, so returning to it relies on MyPreferenceActivity
		// starting it again on Back.
		assertTrue(home.isFinishing());

		MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		assertNotNull(settings.findPreference("downloadCount"));
		// Writes the preference directly rather than through the list UI; the screen only needs to
		// offer the key.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("downloadCount", "5").commit();
		settings.onBackPressed();
		assertEquals(WallpaperCategory.class.getName(), next(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// A new home, like the one Back starts, reads the changed count of 5.
		assertEquals(5, home().countPrefs);
	}

	@Test
	public void backShowsTheExitDialogWhoseAdAndRateOpenTheStore() {
		pastFirstRun();
		WallpaperCategory home = home();
		// Back goes through onKeyDown, which shows the exit dialog instead of finishing.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The ad image opens another app's store page and dismisses the dialog.
		dialog.findViewById(R.id.imageDialog).performClick();
		assertEquals("market://details?id=com.shree.hindi.status", next(home).getDataString());
		assertTrue(!dialog.isShowing());
		// Shown again because the ad click dismissed it.
		dialog.show();
		dialog.findViewById(R.id.rate_button).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=selvevik.marathi.wallpaper",
				next(home).getDataString());
	}

	@Test
	public void firstStartShowsTheDisclaimerThenTheDownloadHintOnce() {
		// No pastFirstRun here, so the flags are unset and the disclaimer is the first launch.
		WallpaperCategory home = home();
		Intent first = next(home);
		assertEquals(FirstDisclamer.class.getName(), first.getComponent().getClassName());

		FirstDisclamer disclaimer = Robolectric.buildActivity(FirstDisclamer.class, first).setup().get();
		disclaimer.findViewById(R.id.btn_accept).performClick();
		Intent hintIntent = next(disclaimer);
		assertEquals(GotItDownloadActivity.class.getName(), hintIntent.getComponent().getClassName());
		assertTrue(disclaimer.isFinishing());

		GotItDownloadActivity hint = Robolectric.buildActivity(GotItDownloadActivity.class, hintIntent).setup().get();
		// Both flags are already written once the hint screen is up.
		assertEquals("checked", app().getSharedPreferences(FirstDisclamer.DISCLAIMER_PREFS_NAMES, 0)
				.getString("is_accept", null));
		assertEquals("checked", app().getSharedPreferences(GotItDownloadActivity.DOWNLOAD_GOTIT_PREFS_NAMES, 0)
				.getString("skipMessage", null));
		hint.findViewById(R.id.rel_gotit).performClick();
		assertTrue(hint.isFinishing());

		// Stamps the download offer as just made, as pastFirstRun does, so a null next intent
		// shows that neither first-run screen comes back.
		app().getSharedPreferences("selvevik.marathi.wallpaper.DownloadBoxPref", 0).edit()
				.putString("downloadBox", home.df.format(new java.util.Date())).commit();
		WallpaperCategory second = home();
		Intent started = next(second);
		assertNull(started);
	}

	@Test
	public void allImagesButtonOpensTheGridWhoseThumbnailOpensThePager() {
		pastFirstRun();
		WallpaperCategory home = home();
		home.findViewById(R.id.ib_all_image).performClick();
		Intent gridIntent = next(home);
		assertEquals(FirstScreen.class.getName(), gridIntent.getComponent().getClassName());

		FirstScreen grid = Robolectric.buildActivity(FirstScreen.class, gridIntent).setup().get();
		// The title is the all-images label followed by " / " and the count, 16 from the seed.
		assertEquals(home.getString(R.string.all_in_marathi) + " / 16", grid.getActionBar().getTitle().toString());
		GridView view = grid.findViewById(R.id.grid);
		// Position 3 goes to the pager as img_pos together with the all-images flag.
		view.performItemClick(null, 3, 0);
		Intent pager = next(grid);
		assertEquals(ViewpagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(3, pager.getIntExtra("img_pos", -1));
		assertTrue(pager.getBooleanExtra("all_images", false));
	}
}
