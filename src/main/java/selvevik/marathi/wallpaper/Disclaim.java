/*
 * Activity that only displays the disclaimer layout when created; PREFS_NAME is a public constant
 * that other code can use to name a preferences file.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

public class Disclaim extends Activity {

	Button ok, cancel;
	public static final String PREFS_NAME = "MyPrefsFile1";
	public CheckBox dontShowAgain;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);

	}

}
