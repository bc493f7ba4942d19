/*
 * Draws the view as a white anti-aliased disc as wide as its smaller side, with the drawable's
 * bitmap scaled into it, inset by borderWidth on every side and passed through
 * MainActivity.getclip. Drawables that are not bitmaps get ordinary ImageView drawing.
 * setBorderWidth stores the new inset and invalidates, so the next onDraw uses it.
 */
package aps.and.datasport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to a circle (as MainActivity.getclip clips) inside a
 * border of setBorderWidth pixels.
 */
public class CircularImageView extends ImageView {

	/**
	 * Inset in pixels on each side. For example, a 100x80 view gives size 80, so a 72x72 bitmap is
	 * drawn at (4,4).
	 */
	private int borderWidth = 4;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Drawing is anchored at the top-left corner, so in a view that is not square the spare
		// width or height stays empty. The size is 0 before layout, in which case nothing is
		// drawn.
		int size = Math.min(getWidth(), getHeight());
		if (size == 0) {
			return;
		}
		float r = size / 2f;
		if (borderWidth > 0) {
			canvas.drawCircle(r, r, r, borderPaint);
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// A border of half the size or more leaves no room for the image, so only the disc is
			// drawn.
			int inner = size - 2 * borderWidth;
			if (inner > 0) {
				Bitmap scaled = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), inner, inner, true);
				canvas.drawBitmap(MainActivity.getclip(scaled), borderWidth, borderWidth, null);
			}
		} else {
			super.onDraw(canvas);
		}
	}
}
