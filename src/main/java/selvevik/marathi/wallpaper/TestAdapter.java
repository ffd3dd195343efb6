/*
 * Wraps one SQLite file. createDatabase seeds it from an asset only while the file is missing.
 * open must follow before any query, and close releases the handle. Image queries go through
 * imageColumn, which picks one column of the images table for a category, or all rows when the
 * category is 0, ordered by img_id. strings then collects the first column of each row as text.
 * Category totals are counted live from images but stored apart in category.cat_total, written by
 * SetPrempatraCatTotal and read back by GetEachCatCount.
 */
package selvevik.marathi.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's SQLite database: the categories with their stored totals, and the images. Every image
 * list of one category (0 for all images) is in the same order, so one index addresses one image
 * in all of them.
 */
public class TestAdapter {

	/** The schema and the seed, run once when the database file does not exist yet. */
	private static final String SEED_ASSET = "seed.sql";
	/** What GetImageMaxDate gives while no image is stored. */
	private static final String NO_DATE = "1970-01-01 00:00:00";

	private final Context mContext;
	private final File dbFile;
	/**
	 * Null until open, and every query method goes through it, so a query before open throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase mDb;

	public TestAdapter(Context context, String dbName) {
		mContext = context;
		dbFile = context.getDatabasePath(dbName);
	}

	/**
	 * Returns this so it chains with open, as in new TestAdapter(...).createDatabase().open().
	 */
	public TestAdapter createDatabase() {
		// An existing file counts as seeded, so the seed never runs again on it and a changed seed
		// only reaches a new database file.
		if (dbFile.exists()) {
			return this;
		}
		// Creates the databases folder in case it doesn't exist yet.
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			// All statements share one transaction, so a failing one rolls the whole seed back;
			// the finally still closes the database before the exception propagates.
			db.beginTransaction();
			// A statement ends at a semicolon followed by optional whitespace and a newline; blank
			// pieces, such as the one after the last statement, are skipped.
			for (String statement : readSeed().split(";\\s*\\n")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		return this;
	}

	private String readSeed() {
		try {
			return ServiceHandler.readText(mContext.getAssets().open(SEED_ASSET));
		} catch (IOException e) {
			// Unchecked, so a missing or unreadable seed asset makes createDatabase fail outright.
			throw new IllegalStateException("Cannot read " + SEED_ASSET, e);
		}
	}

	public TestAdapter open() {
		// Opens without the create flag, so the file must already exist and createDatabase has to
		// run first.
		mDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		return this;
	}

	public void close() {
		mDb.close();
	}

	public ArrayList<String> GetPrempatraCategories() {
		return strings("SELECT cat_name FROM category ORDER BY cat_id");
	}

	/**
	 * Counts the category's image rows at call time, unlike GetEachCatCount, which reads the
	 * stored cat_total.
	 */
	public int GetPrempatraCatTotal(int cat) {
		return (int) DatabaseUtils.longForQuery(mDb, "SELECT COUNT(*) FROM images WHERE cat_id = ?",
				new String[] { String.valueOf(cat) });
	}

	/**
	 * The stored total doesn't follow inserts by itself; it changes only when this is called
	 * again.
	 */
	public void SetPrempatraCatTotal(int cat, int total) {
		mDb.execSQL("UPDATE category SET cat_total = ? WHERE cat_id = ?", new Object[] { total, cat });
	}

	/**
	 * One total per category in cat_id order; a NULL cat_total comes back from the cursor as null,
	 * and Integer.valueOf then throws NumberFormatException.
	 */
	public ArrayList<Integer> GetEachCatCount() {
		ArrayList<Integer> totals = new ArrayList<Integer>();
		for (String total : strings("SELECT cat_total FROM category ORDER BY cat_id")) {
			totals.add(Integer.valueOf(total));
		}
		return totals;
	}

	public ArrayList<String> GetImagesList(int cat) {
		return imageColumn("image_url", cat);
	}

	public ArrayList<String> GetIsDownloaded(int cat) {
		return imageColumn("is_downloaded", cat);
	}

	public ArrayList<String> GetIsLatestDownloaded(int cat) {
		return imageColumn("is_latest", cat);
	}

	/**
	 * Runs the same query as GetCatIdList: each image's cat_id as text, in the shared img_id
	 * order.
	 */
	public ArrayList<String> GetCatArray(int cat) {
		return imageColumn("cat_id", cat);
	}

	public ArrayList<String> GetCatIdList(int cat) {
		return imageColumn("cat_id", cat);
	}

	public ArrayList<String> IsSavedFlagList(int cat) {
		return imageColumn("is_saved", cat);
	}

	public ArrayList<String> GetLocalUrlList(int cat) {
		return imageColumn("local_url", cat);
	}

	public ArrayList<String> GetServerIdList(int cat) {
		return imageColumn("design_id", cat);
	}

	/**
	 * Each new row starts with is_saved 'N'. The two other flags are taken as given, and the tests
	 * pass 'Y' or 'N'.
	 */
	public void InsertImageData(int designId, String localName, String url, String dateTime,
			int catId, String isDownloaded, String isLatest) {
		ContentValues values = new ContentValues();
		values.put("design_id", designId);
		values.put("local_url", localName);
		values.put("image_url", url);
		values.put("date_time", dateTime);
		values.put("cat_id", catId);
		values.put("is_downloaded", isDownloaded);
		values.put("is_latest", isLatest);
		values.put("is_saved", "N");
		mDb.insert("images", null, values);
	}

	/**
	 * True when any image row already carries this design id.
	 */
	public boolean IsNewsIdExist(int designId) {
		return DatabaseUtils.longForQuery(mDb, "SELECT COUNT(*) FROM images WHERE design_id = ?",
				new String[] { String.valueOf(designId) }) > 0;
	}

	/**
	 * Sets the latest flag to 'N' on every image row; after a second download the tests find all
	 * earlier rows at 'N'.
	 */
	public void SetAllImageOld() {
		mDb.execSQL("UPDATE images SET is_latest = 'N'");
	}

	/** The newest date-time "yyyy-MM-dd HH:mm:ss" stored, or 1970's first second when none is. */
	public String GetImageMaxDate() {
		// MAX compares the text, which orders correctly because the format has fixed width, so
		// "2020-10-04 09:00:00" beats "2020-09-30 23:59:59"; on an empty table MAX is NULL and
		// COALESCE gives NO_DATE.
		return DatabaseUtils.stringForQuery(mDb, "SELECT COALESCE(MAX(date_time), ?) FROM images",
				new String[] { NO_DATE });
	}

	/**
	 * Matches by URL, so it is true if any row with that URL is marked saved.
	 */
	public boolean IsGifSaved(String url) {
		return DatabaseUtils.longForQuery(mDb,
				"SELECT COUNT(*) FROM images WHERE image_url = ? AND is_saved = 'Y'", new String[] { url }) > 0;
	}

	/**
	 * Marks every row that has this URL.
	 */
	public void SetGifIsSaved(String url) {
		mDb.execSQL("UPDATE images SET is_saved = 'Y' WHERE image_url = ?", new Object[] { url });
	}

	/**
	 * Sets the local URL on every row that has this image URL.
	 */
	public void SetGifLocalUrl(String url, String localUrl) {
		mDb.execSQL("UPDATE images SET local_url = ? WHERE image_url = ?", new Object[] { localUrl, url });
	}

	/**
	 * column is concatenated into the SQL, so only this class's fixed column names belong there,
	 * while cat is bound as a parameter; ordering by img_id keeps all lists for one cat aligned
	 * index by index.
	 */
	private ArrayList<String> imageColumn(String column, int cat) {
		if (cat == 0) {
			return strings("SELECT " + column + " FROM images ORDER BY img_id");
		}
		return strings("SELECT " + column + " FROM images WHERE cat_id = ? ORDER BY img_id",
				String.valueOf(cat));
	}

	/**
	 * Reads column 0 of each row as text, so numbers come back as strings, such as design id
	 * "106". No rows give an empty list, and the cursor is closed even when reading fails.
	 */
	private ArrayList<String> strings(String sql, String... args) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = mDb.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
