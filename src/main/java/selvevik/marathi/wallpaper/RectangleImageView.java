/*
 * An ImageView that always measures as a square: it lets the normal measurement run, then reuses
 * the measured width as its height.
 */
package selvevik.marathi.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectangleImageView extends ImageView {

  public RectangleImageView(Context context) {
    super(context);
  }

  public RectangleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent measurement must run first so that getMeasuredWidth returns this pass's width; a
    // width of 540 then gives a 540 by 540 view.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int measuredWidth = getMeasuredWidth();
    setMeasuredDimension(measuredWidth, measuredWidth);
  }
}
