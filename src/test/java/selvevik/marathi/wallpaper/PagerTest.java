/*
 * Tests the image pager that a home tile opens, along with ImageLoader and the all-images grid.
 * threeLoveImages plants two extra images so the love category has three pages. loveTile reaches
 * the pager through a real click on home's grid and hands back the controller, so a test can also
 * drive pause and stop. The tests check the title's numbering, the one-time swipe hint, the go-to
 * dialog's bounds, which image a reused view keeps, and that every thumbnail loads.
 */
package selvevik.marathi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class PagerTest extends AppTest {

	/** Adds two of the server's images to the love category, which the seed gives one. */
	private static void threeLoveImages() {
		// createDatabase seeds the file first if nothing in this test has done so yet.
		TestAdapter db = new TestAdapter(app(), GlobalConstants.DB1);
		db.createDatabase();
		db.open();
		// Inserted after the seeded love image, so in img_id order it becomes page 2 and the next
		// one page 3.
		db.InsertImageData(101, "a.np2", "http://images.example/marathi_prempatre_live/mp_prem_2020_10_01_09_00.jpg",
				"2020-10-01 09:00:00", 1, "Y", "Y");
		db.InsertImageData(103, "b.np2", "http://images.example/marathi_prempatre_live/mp_prem_2020_10_03_09_00.jpg",
				"2020-10-03 09:00:00", 1, "Y", "Y");
	}

	/**
	 * Clicking tile 0 yields the intent that home builds; the pager then runs its full start-up.
	 */
	private static ActivityController<ViewpagerActivity> loveTile() {
		WallpaperCategory home = Robolectric.buildActivity(WallpaperCategory.class).setup().get();
		GridView tiles = home.findViewById(R.id.gridview);
		tiles.performItemClick(null, 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(ViewpagerActivity.class, intent).setup();
	}

	/**
	 * Takes the child at that index as the page, which holds while pages are added in position
	 * order.
	 */
	private static ImageView page(ViewpagerActivity pager, int position) {
		ExtendedViewPager view = pager.findViewById(R.id.reviewpager);
		return (ImageView) view.getChildAt(position);
	}

	@Test
	public void tileOpensThePagerOnItsFirstImageAndASwipeIsRetitledAndStored() throws Exception {
		pastFirstRun();
		threeLoveImages();
		ActivityController<ViewpagerActivity> controller = loveTile();
		ViewpagerActivity pager = controller.get();
		// The title is the category name, then position and total, 1-based.
		assertEquals("love 1/3", pager.getActionBar().getTitle().toString());
		waitFor(() -> page(pager, 0).getDrawable() != null);
		// The server's image for this page decodes 90 pixels wide, so a real bitmap arrived.
		assertEquals(90, ((BitmapDrawable) page(pager, 0).getDrawable()).getBitmap().getWidth());

		ExtendedViewPager view = pager.findViewById(R.id.reviewpager);
		view.setCurrentItem(1);
		assertEquals("love 2/3", pager.getActionBar().getTitle().toString());
		// Pausing and stopping stores the current index, 1 after the swipe, in the category's own
		// preferences file.
		controller.pause().stop();
		assertEquals(1, app().getSharedPreferences("selvevik.marathi.wallpaper.1", 0).getInt("last_viewed", -1));
	}

	@Test
	public void theSwipeHintShowsOnTheFirstOpeningOnly() {
		pastFirstRun();
		// Clearing the hint's flag makes this the first opening.
		app().getSharedPreferences(GotItSwipeActivity.PREFS_NAMES, 0).edit().clear().commit();
		ViewpagerActivity pager = loveTile().get();
		Intent hintIntent = shadowOf(pager).getNextStartedActivity();
		assertEquals(GotItSwipeActivity.class.getName(), hintIntent.getComponent().getClassName());
		GotItSwipeActivity hint = Robolectric.buildActivity(GotItSwipeActivity.class, hintIntent).setup().get();
		hint.findViewById(R.id.rel_gotit).performClick();
		assertTrue(hint.isFinishing());
		// A second opening starts nothing.
		assertNull(shadowOf(loveTile().get()).getNextStartedActivity());
	}

	/**
	 * Opens the go-to dialog from the popup, types the number and confirms; idling runs whatever
	 * the confirm posted.
	 */
	private static void goTo(ViewpagerActivity pager, String number) {
		pager.findViewById(R.id.ib_menubutton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_goto));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void gotoMovesToTheNumberedPageAndIgnoresBlankOrOutOfRange() {
		pastFirstRun();
		threeLoveImages();
		ViewpagerActivity pager = loveTile().get();
		ExtendedViewPager view = pager.findViewById(R.id.reviewpager);
		goTo(pager, "3");
		// The number is 1-based: 3 selects index 2.
		assertEquals(2, view.getCurrentItem());
		assertEquals("love 3/3", pager.getActionBar().getTitle().toString());
		// Blank, too large and zero are each ignored, so the page stays at index 2.
		goTo(pager, " ");
		goTo(pager, "4");
		goTo(pager, "0");
		assertEquals(2, view.getCurrentItem());
	}

	@Test
	public void aReusedViewKeepsTheImageLastAskedForIt() throws Exception {
		// Drives the loader alone on the seeded URLs, with no activity.
		java.util.List<String> urls = new TestAdapter(app(), GlobalConstants.DB1).createDatabase().open().GetImagesList(0);
		String first = urls.get(0);
		String second = urls.get(1);
		ImageLoader loader = new ImageLoader(app());
		ImageView probe = new ImageView(app());
		ImageView view = new ImageView(app());
		// Loading second through probe first puts it in the cache, so asking for it on view later
		// is an immediate hit.
		loader.DisplayImage(second, probe);
		waitFor(() -> probe.getDrawable() != null);
		// first misses and starts a download for view; second then hits and is shown at once, and
		// becomes view's recorded request.
		loader.DisplayImage(first, view);
		loader.DisplayImage(second, view);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Loading first again through probe outlasts that download; the sleep and idle let its
		// pending post run, and view must still show second.
		loader.DisplayImage(first, probe);
		waitFor(() -> probe.getDrawable() != null);
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void theAllImagesGridShowsEachThumbnail() throws Exception {
		pastFirstRun();
		Intent intent = new Intent(app(), FirstScreen.class).putExtra("cat", 0).putExtra("all_images", true);
		FirstScreen screen = Robolectric.buildActivity(FirstScreen.class, intent).setup().get();
		GridView grid = screen.findViewById(R.id.grid);
		// The grid's count, 16 from the seed, sizes the array.
		ImageView[] thumbnails = new ImageView[grid.getAdapter().getCount()];
		for (int i = 0; i < thumbnails.length; i++) {
			thumbnails[i] = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_image);
		}
		assertEquals(16, thumbnails.length);
		for (ImageView thumbnail : thumbnails) {
			// Thumbnails load in the background, so each one is awaited in turn.
			waitFor(() -> thumbnail.getDrawable() != null);
		}
	}
}
