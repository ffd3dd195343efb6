/*
 * A ViewPager with no behaviour of its own: both constructors pass their arguments straight to the
 * base class, and the two-argument one is the form that layout inflation uses.
 */
package selvevik.marathi.wallpaper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the viewpager layout.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
