package selvevik.marathi.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the "downloadCount" list that WallpaperCategory reads. WallpaperCategory finishes
 * when it opens this screen, so Back starts it again and it reads the new count.
 */
public class MyPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, WallpaperCategory.class));
		finish();
	}
}
