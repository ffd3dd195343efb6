/*
 * Shows the first-run disclaimer screen. Pressing accept opens GotItDownloadActivity and finishes
 * this screen, so going back does not return to it.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class FirstDisclamer extends Activity {

	private Button btnGotIt;
	public static final String DISCLAIMER_PREFS_NAMES = "MyPrefsForDisclaimer";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.first_disclaimer);

		Button button_accept = (Button) findViewById(R.id.btn_accept);
		button_accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent gotItDownload = new Intent(FirstDisclamer.this,
						GotItDownloadActivity.class);
				startActivity(gotItDownload);
				finish();
			}
		});

		// The is_accept flag is written as soon as the screen is created, before and regardless of
		// any button press, and commit writes it synchronously.
		SharedPreferences settings = getSharedPreferences(
				DISCLAIMER_PREFS_NAMES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("is_accept", "checked");
		editor.commit();

	}
}
