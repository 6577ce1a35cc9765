/*
 * An ImageView that clips its drawing to its own bounds with corners rounded by 4 dp.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {
	/**
	 * One path is reused and reset on each draw.
	 */
	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 4 dp in pixels; at density 2.0 the radius is 8 px.
		float radius = 4 * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// Clipping comes before super.onDraw, so the image itself is drawn inside the rounded
		// shape.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
