/*
 * View that plays a GIF Movie. Each draw picks the frame from elapsed uptime, scales it to fit or
 * cover, and invalidates again so the animation keeps redrawing. setGifStream resets the start
 * time, so playback restarts.
 */
package com.baidu.appx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 播放GIF流的View
 */
public class GifImageView extends View {
	/**
	 * 缩放方式：FIT完整显示，COVER铺满裁剪
	 */
	public enum GifScaleMode {
		FIT, COVER
	}

	private Movie movie;
	private long movieStart;
	private GifScaleMode scaleMode = GifScaleMode.FIT;

	public GifImageView(Context context) {
		super(context);
		// Software layer, so the Movie draws onto a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setScaleMode(GifScaleMode scaleMode) {
		this.scaleMode = scaleMode;
		invalidate();
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		// CENTER_CROP maps to COVER; every other scale type maps to FIT.
		setScaleMode(scaleType == ImageView.ScaleType.CENTER_CROP ? GifScaleMode.COVER : GifScaleMode.FIT);
	}

	public void setGifStream(InputStream stream) {
		movie = Movie.decodeStream(stream);
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Zero dimensions are skipped because the scale divides by them.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A zero duration falls back to 1000 ms, so the modulo never divides by zero; for example,
		// 2500 ms elapsed gives frame time 500.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		float scaleX = (float) getWidth() / movie.width();
		float scaleY = (float) getHeight() / movie.height();
		// With a 200x100 view and a 100x100 movie, FIT scales by 1 and offsets (50, 0); COVER
		// scales by 2 and offsets (0, -50), which crops the top and bottom.
		float scale = scaleMode == GifScaleMode.COVER ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
