package com.belvilor.android.vertical_exo.ui.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a drawable blurred, as the background of a screen header.
 */
public class BlurImageView extends ImageView {

	/** The drawable is shrunk by this factor before blurring. */
	private static final int SCALE = 8;
	/** Box blur radius, in pixels of the shrunk bitmap. */
	private static final int RADIUS = 2;

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the drawable resId blurred; 0 keeps the plain background.
	 */
	public void doBlur(int resId) {
		if (resId == 0) {
			return;
		}
		Bitmap source = BitmapFactory.decodeResource(getResources(), resId);
		if (source == null) {
			return;
		}
		// Math.max keeps a side under 8 pixels from scaling to 0, which createScaledBitmap
		// refuses. Example: 720x400 becomes 90x50.
		int w = Math.max(1, source.getWidth() / SCALE);
		int h = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		// CENTER_CROP stretches the small bitmap over the view, and the upscaling softens it
		// further.
		setScaleType(ScaleType.CENTER_CROP);
		setImageBitmap(boxBlur(small));
	}

	private static Bitmap boxBlur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] src = new int[w * h];
		bitmap.getPixels(src, 0, w, 0, 0, w, h);
		int[] dst = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Each pixel averages a window of up to 5x5 around it. Pixels outside the bitmap
				// are skipped and n counts only those inside, so a corner averages 3x3 = 9. n is
				// never 0 because the centre pixel is always inside.
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -RADIUS; dy <= RADIUS; dy++) {
					int yy = y + dy;
					if (yy < 0 || yy >= h) {
						continue;
					}
					for (int dx = -RADIUS; dx <= RADIUS; dx++) {
						int xx = x + dx;
						if (xx < 0 || xx >= w) {
							continue;
						}
						int c = src[yy * w + xx];
						// >>> keeps the sign bit from spreading into alpha. Sums stay small: at
						// most 25 * 255.
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
				}
				dst[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(dst, 0, w, 0, 0, w, h);
		return out;
	}
}
