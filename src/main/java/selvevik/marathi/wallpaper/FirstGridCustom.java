/*
 * Grid adapter that sizes every cell to half the screen width at a 3:4 width-to-height ratio and
 * asks ImageLoader to fill each cell from an address. The constructor computes the cell size once
 * from the default display. getView then reuses or inflates a cell, applies that size and hands
 * the address at the cell's position to DisplayImage. The item count is the length of the address
 * array.
 */
package selvevik.marathi.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class FirstGridCustom extends BaseAdapter {
	private Context mContext;
	private final String[] SmallImageArray;
	private final String[] IsLocal;
	private final int IntCat;
	private final String[] ImageUrls;
	private Activity activity;
	public ImageLoader imageLoader;
	int width = 0;
	int height = 0;

	public FirstGridCustom(Context c, String[] SmallImageArray,
			String[] OnlineArray, int IntCat, String[] image_url) {
		mContext = c;
		this.SmallImageArray = SmallImageArray;
		this.IsLocal = OnlineArray;
		this.IntCat = IntCat;
		this.ImageUrls = image_url;

		imageLoader = new ImageLoader(mContext.getApplicationContext());

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int columnWidth;
		columnWidth = size.x / 2;

		// Dividing by 0.75 makes the height four thirds of the width: a 1080 pixel wide display
		// gives a column width of 540 and a height of 720.
		double newHeight = (columnWidth / 0.75);
		width = columnWidth;
		height = (int) newHeight;

	}

	@Override
	public int getCount() {
		return ImageUrls.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled cell is reused as it is; a new one is inflated only when none is offered, and
		// the size is reapplied in both cases.
		if (convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.first_grid_item, null);
		}

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.grid_image);
		imageView.getLayoutParams().height = height;
		imageView.getLayoutParams().width = width;
		// requestLayout makes the changed layout params take effect on the next layout pass.
		imageView.requestLayout();
		imageLoader.DisplayImage(ImageUrls[position], imageView);
		return convertView;
	}

	/**
	 * Looks up a drawable by name in this package. getIdentifier yields 0 when no such drawable
	 * exists; -1 comes back only if the lookup throws.
	 */
	public int GetImageResourceID(final String resourceName) {
		try {
			return mContext.getResources().getIdentifier(resourceName,
					"drawable", mContext.getPackageName());
		} catch (final Exception e) {
			e.printStackTrace();
			return -1;
		}

	}

	

}
