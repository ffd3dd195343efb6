/*
 * Creates one full-size image view per page when the pager asks for it. The view loads that
 * position's URL through ImageLoader and is removed again when the pager drops the page. getCount
 * reports the size passed in, not the list's length, so size must not exceed imageUrls.size() or
 * instantiateItem throws IndexOutOfBoundsException.
 */
package selvevik.marathi.wallpaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The pager's pages: one image view a page, filled through ImageLoader with that position's image.
 */
public class ViewPagerNewAdapter extends PagerAdapter {

	private final Context context;
	private final int size;
	private final ArrayList<String> imageUrls;
	private final ImageLoader imageLoader;

	public ViewPagerNewAdapter(Context context, int size, int position, ArrayList<String> imageUrls,
			String categoryName, int cat, ArrayList<String> isDownloaded, ArrayList<String> isLatest,
			ArrayList<String> catIds, ArrayList<String> isSaved, ArrayList<String> localUrls) {
		this.context = context;
		this.size = size;
		this.imageUrls = imageUrls;
		// One loader per adapter, so its cache and its three threads last as long as this adapter.
		this.imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.DisplayImage(imageUrls.get(position), page);
		// The page must be added to the container here; the pager only shows views that
		// instantiateItem attached.
		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a page matches only its own
		// view.
		return view == object;
	}
}
