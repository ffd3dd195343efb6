/*
 * DisplayImage first records the URL the view asked for and then checks the cache. A hit is shown
 * at once. On a miss it clears the view and hands the download to a pool of three threads. The
 * worker caches the decoded bitmap and posts back to the main looper. There the bitmap is set only
 * if the view's recorded URL is still the one this download was for.
 */
package selvevik.marathi.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the UI thread, keeps them in a memory cache and shows them on
 * the UI thread. A view that is reused shows only the image last asked for it.
 */
public class ImageLoader {

	/**
	 * Capped at an eighth of the heap limit and weighed in bytes by sizeOf, so the least recently
	 * used bitmaps are evicted past that total; a 256 MB heap limit gives a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * Holds the latest URL asked for per view; weak keys let views that nothing else references be
	 * collected, and the synchronized wrapper lets it be touched from more than one thread.
	 */
	private final Map<ImageView, String> requests = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so an earlier download still pending for this view
		// fails the match even when this call is a cache hit.
		requests.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Clears whatever a reused view showed before, so it stays blank until its own image
		// arrives.
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download is neither cached nor retried, and the view stays blank.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				uiHandler.post(new Runnable() {
					public void run() {
						// Calling equals on url copes with a view that has no entry, which gives
						// false; a slower earlier download for a reused view is dropped here.
						if (url.equals(requests.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Gives null on an IO failure, and passes on BitmapFactory's null when the bytes don't decode;
	 * the stream is closed either way.
	 */
	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("ImageLoader", "Cannot load " + url, e);
			return null;
		}
	}
}
