/*
 * Shows the swipe hint screen, which closes when its layout area is tapped.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class GotItSwipeActivity extends Activity {

	public static final String PREFS_NAMES = "MyPrefsDpStatusGotIt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.got_it_swipe_acitvity);

		RelativeLayout createNew = (RelativeLayout) findViewById(R.id.rel_gotit);
		createNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				
			}
		});

		// Stores skipMessage as checked on creation in a preferences file separate from the
		// download hint's, so the two flags never overwrite each other.
		SharedPreferences settings = getSharedPreferences(PREFS_NAMES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("skipMessage", "checked");
		editor.commit();

	}
}
