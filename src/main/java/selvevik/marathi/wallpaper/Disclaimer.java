package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.os.Bundle;

public class Disclaimer extends Activity {
	/** Called when the activity is first created. */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as Disclaim; this activity adds no listeners or stored state.
		setContentView(R.layout.disclaimer);

	}

}
