/*
 * Runs as a JUnit test under Robolectric, also startable from main, that puts the local server in
 * front of the app as the JVM's HTTP proxy, resolves and builds the manifest's launcher activity,
 * and prints its title, one line per grid tile with the tile's text and image count, and the
 * activity it starts next. main runs the class through JUnitCore, prints each failure's trace and
 * exits 0 only on success. The server is stopped in finally, so the proxy properties are cleared
 * even when the launch throws.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LocalServer;

/**
 * The start command (see README): opens the manifest's launcher activity under Robolectric, with
 * the local stand-in server, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// Started before the activity is built, so any HTTP request made during setup already goes
		// through this server.
		LocalServer server = new LocalServer(LocalServer.DATA).useAsProxy();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The launcher is looked up through the package manager instead of being named here,
			// so the manifest decides which class opens; its class name is then set on the intent
			// so Robolectric builds that exact activity.
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(launcher, 0).activityInfo;
			launcher.setClassName(info.packageName, info.name);
			Activity home = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
					.setup().get();
			System.out.println(home.getTitle());
			GridView tiles = home.findViewById(R.id.gridview);
			// getView is called with no view to reuse, so the adapter inflates each tile itself
			// rather than the test reading the laid-out grid.
			for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
				android.view.View tile = tiles.getAdapter().getView(i, null, tiles);
				System.out.println("tile " + (i + 1) + ": " + ((TextView) tile.findViewById(R.id.text)).getText()
						+ " (" + ((TextView) tile.findViewById(R.id.tv_cat_count)).getText() + " images)");
			}
			// Gives the first intent the home activity started during setup, or null if it started
			// none.
			Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
			if (next != null) {
				System.out.println("then opens " + next.getComponent().getShortClassName());
			}
		} finally {
			server.stop();
		}
	}
}
