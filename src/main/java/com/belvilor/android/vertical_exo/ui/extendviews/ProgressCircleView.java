package com.belvilor.android.vertical_exo.ui.extendviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.vertical_exo.R;

/**
 * A ring whose arc shows progress of max (a full ring when progress reaches max).
 */
public class ProgressCircleView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mMax = 100;
	private int mProgress;

	public ProgressCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * With max or progress at zero or below, only the grey track is drawn; progress past max draws
	 * a full ring.
	 */
	public void setProgress(int max, int progress) {
		mMax = max;
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the smaller side, inset by half so it isn't clipped; e.g. a 100
		// px view gets a 10 px stroke on an oval from 5 to 95.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		mPaint.setColor(getResources().getColor(R.color.divider));
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		if (mMax > 0 && mProgress > 0) {
			mPaint.setColor(getResources().getColor(R.color.purple));
			// The arc starts at the top and sweeps clockwise, e.g. 25 of 100 sweeps 90 degrees.
			canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
		}
	}
}
