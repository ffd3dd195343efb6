/*
 * Shows a one-time hint screen about downloading that closes when its layout area is tapped.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class GotItDownloadActivity extends Activity {

	public static final String DOWNLOAD_GOTIT_PREFS_NAMES = "MyPrefsDpStatusDownload";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.got_it_download_activity);

		RelativeLayout createNew = (RelativeLayout) findViewById(R.id.rel_gotit);
		createNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				
			}
		});

		// The skipMessage flag is stored in this screen's own preferences file on creation,
		// whether or not the user taps, and commit writes it before onCreate returns.
		SharedPreferences settings = getSharedPreferences(
				DOWNLOAD_GOTIT_PREFS_NAMES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("skipMessage", "checked");
		editor.commit();

	}
}
