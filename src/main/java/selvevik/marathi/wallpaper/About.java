/*
 * Sets the about layout as this screen's content and does nothing more.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.os.Bundle;

public class About extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
