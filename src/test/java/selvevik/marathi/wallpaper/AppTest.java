package selvevik.marathi.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LocalServer;

/** Runs each test under Robolectric with the local stand-in server as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LocalServer(LocalServer.DATA).useAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Marks the first-run screens and the download offer as seen, as after a first start. */
	static void pastFirstRun() {
		app().getSharedPreferences("MyPrefsDpStatusDownload", 0).edit().putString("skipMessage", "checked").commit();
		app().getSharedPreferences("MyPrefsDpStatusGotIt", 0).edit().putString("skipMessage", "checked").commit();
		app().getSharedPreferences("selvevik.marathi.wallpaper.DownloadBoxPref", 0).edit()
				.putString("downloadBox", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
				.commit();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
