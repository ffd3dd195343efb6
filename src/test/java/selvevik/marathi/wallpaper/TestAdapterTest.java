/*
 * Checks the app's database helper against the seeded database, with a fresh helper on DB1 created
 * and then opened before each test. The tests cover the seed's sixteen categories of one image
 * each, and an insert that shows up in the row count, at the end of both its own category's lists
 * and the all-images lists, with every per-column list in the same row order. They also check that
 * the saved flag and local URL change a single row, and that the max-date query still gives a
 * parseable date when the table is empty.
 */
package selvevik.marathi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class TestAdapterTest extends AppTest {

	private TestAdapter db;

	@Before
	public void openDatabase() {
		db = new TestAdapter(app(), GlobalConstants.DB1);
		db.createDatabase();
		db.open();
	}

	@Test
	public void seedHasSixteenNamedCategoriesWithOneImageEach() {
		// Index i of GetEachCatCount belongs to category i+1, as the later test reads category 4
		// at index 3.
		assertEquals(Collections.nCopies(16, 1), db.GetEachCatCount());
		assertEquals(Arrays.asList("love", "friendship", "thoughts", "nature", "funny", "filmy", "flower",
				"inspiration", "mimarathi", "aatahvan", "spiritual", "baible", "shivaji", "festivals", "status",
				"other"), db.GetPrempatraCategories());
		assertEquals("2016-07-10 17:34:00", db.GetImageMaxDate());
		// A second createDatabase call must neither drop nor duplicate the seed: category 0, which
		// lists all categories, still has exactly 16 images.
		db.createDatabase();
		assertEquals(16, db.GetImagesList(0).size());
	}

	@Test
	public void insertIsFoundCountedAndListedInParallelInItsCategoryAndInAll() {
		assertFalse(db.IsNewsIdExist(500));
		db.InsertImageData(500, "mp_new.np2", "http://images.example/x/mp_new.jpg", "2021-01-02 03:04:05", 4, "Y", "Y");
		assertTrue(db.IsNewsIdExist(500));
		assertEquals("2021-01-02 03:04:05", db.GetImageMaxDate());
		// GetPrempatraCatTotal counts stored rows (the seeded image plus the insert gives 2),
		// while GetEachCatCount returns a stored per-category count that stays 1 until
		// SetPrempatraCatTotal writes the new total back.
		assertEquals(2, db.GetPrempatraCatTotal(4));
		assertEquals(1, (int) db.GetEachCatCount().get(3));
		db.SetPrempatraCatTotal(4, db.GetPrempatraCatTotal(4));
		assertEquals(2, (int) db.GetEachCatCount().get(3));

		// Every per-column list for one category is in the same row order, the seeded image first
		// and then the insert, so index i in each list refers to the same image.
		assertEquals(Arrays.asList("http://images.example/marathi_prempatre_live/mp_paus_2016_07_10_16_11.jpg",
				"http://images.example/x/mp_new.jpg"), db.GetImagesList(4));
		assertEquals(Arrays.asList("4", "500"), db.GetServerIdList(4));
		assertEquals(Arrays.asList("4", "4"), db.GetCatIdList(4));
		assertEquals(db.GetCatIdList(4), db.GetCatArray(4));
		assertEquals(Arrays.asList("N", "Y"), db.GetIsLatestDownloaded(4));
		assertEquals(Arrays.asList("Y", "Y"), db.GetIsDownloaded(4));
		assertEquals(Arrays.asList("N", "N"), db.IsSavedFlagList(4));
		assertEquals(Arrays.asList("mp_paus_2016_07_10_16_11.np2", "mp_new.np2"), db.GetLocalUrlList(4));

		ArrayList<String> all = db.GetImagesList(0);
		assertEquals(17, all.size());
		assertEquals("http://images.example/x/mp_new.jpg", all.get(16));
		assertEquals("500", db.GetServerIdList(0).get(16));
		assertEquals("4", db.GetCatIdList(0).get(16));

		// Clears the latest flag on all 17 rows, seeded and inserted alike.
		db.SetAllImageOld();
		assertEquals(Collections.nCopies(17, "N"), db.GetIsLatestDownloaded(0));
	}

	@Test
	public void savedFlagAndLocalUrlChangeOnlyThatImage() {
		// Category 7's single image is the seventh row of the all-images list, index 6, which is
		// where the checks below look; index 7 is the next row and must keep its seeded local
		// name.
		String url = db.GetImagesList(7).get(0);
		assertFalse(db.IsGifSaved(url));
		db.SetGifIsSaved(url);
		db.SetGifLocalUrl(url, "file:///sdcard/wallpaper_selvevik/cat7/mWallpaper_cat7_7.jpg");
		assertTrue(db.IsGifSaved(url));
		ArrayList<String> saved = db.IsSavedFlagList(0);
		assertEquals(1, Collections.frequency(saved, "Y"));
		assertEquals("Y", saved.get(6));
		assertEquals("file:///sdcard/wallpaper_selvevik/cat7/mWallpaper_cat7_7.jpg", db.GetLocalUrlList(0).get(6));
		assertEquals("mp_prem_2016_07_10_17_03.np2", db.GetLocalUrlList(0).get(7));
	}

	@Test
	public void maxDateParsesWhenNoImageIsStored() throws Exception {
		// The rows are deleted through a second raw connection to the same file, while the
		// helper's own connection stays open; the test passes as long as the returned string
		// parses in this pattern without throwing.
		android.database.sqlite.SQLiteDatabase.openDatabase(app().getDatabasePath(GlobalConstants.DB1).getPath(), null, 0)
				.execSQL("DELETE FROM images");
		new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(db.GetImageMaxDate());
	}
}
