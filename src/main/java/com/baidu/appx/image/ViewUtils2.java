/*
 * Helpers that turn an image reference into an Android view, plus unit and drawable conversions.
 * createView treats a string starting with "/" as a cached file path. It returns a GifImageView
 * when the name or the first six bytes mark a GIF, and otherwise a decoded ImageView. Any other
 * string is a resource name loaded through ResourceBitmapLoader. The other helpers convert dp/sp
 * to pixels, set scale types, detect GIF headers, wrap bitmaps as plain or nine-patch drawables,
 * and parse colors with a fallback.
 */
package com.baidu.appx.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.baidu.appx.widget.GifImageView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ViewUtils2 {
	/**
	 * A null context uses the system display metrics; at density 2.0, 10dp gives 20px.
	 */
	public static float dpToPx(float dip, Context ctx) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx != null ? ctx.getResources()
				.getDisplayMetrics() : Resources.getSystem().getDisplayMetrics());
	}
	
	/**
	 * Unlike dp, sp also applies the user's font scale through scaledDensity.
	 */
	public static float spToPx(float sp, Context ctx) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx != null ? ctx.getResources()
				.getDisplayMetrics() : Resources.getSystem().getDisplayMetrics());
	}

	public static View createView(final String jarImgNameOrCachedPath,
			final Context context, Object clazz) {
		View view = null;
		// A null or empty name, or a null context, returns null.
		if(jarImgNameOrCachedPath == null || jarImgNameOrCachedPath.length() <= 0 || context == null) return view;
		
		if(jarImgNameOrCachedPath.startsWith("/")){

			File cacheFile = new File(jarImgNameOrCachedPath);
			
			if(!cacheFile.exists() || cacheFile.isDirectory()){
			  return view;
			}
			
			InputStream stream = null;
			try {
				// isGifStream calls mark and reset on this stream before it is handed to the GIF
				// view.
				stream = new ResetInputStream(new FileInputStream(cacheFile));
			} catch (Exception e1) {
				Logger.logException(e1);
			}
			if(stream == null){
				return view;
			}
			// The GIF branch keeps the stream open and hands it to the view. The bitmap branch
			// decodes from the file path separately and only closes the stream.
			if(jarImgNameOrCachedPath.endsWith(".gif") || isGifStream(stream)){
				GifImageView gifview = new GifImageView(context);
				gifview.setScaleMode(GifImageView.GifScaleMode.COVER);
				gifview.setGifStream(stream);
				view = gifview;
			} else{
				
				int dstDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Equal source and target densities mean the file is decoded pixel for pixel,
				// without scaling.
				options.inDensity = dstDensityDpi;
				options.inTargetDensity = dstDensityDpi;
				
		        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(cacheFile.getAbsolutePath(), options);
				view = bitmapToImageView(bmp, context);
				FileUtils.closeQuietly(stream);
			}
		} else{
			Bitmap bmp = ResourceBitmapLoader.loadBitmap(jarImgNameOrCachedPath,
					clazz == null ? new ViewUtils2() : clazz, context.getResources());
			view = bitmapToImageView(bmp, context);
		}
		return view;
	}
	
	public static ImageView bitmapToImageView(Bitmap bmp, Context ctx) {
		if(bmp == null || ctx == null){
			Logger.log("ViewUtil", "not found bmp or context");
			return null;
		}
		ImageView imgv = new ImageView(ctx);
		imgv.setImageBitmap(bmp);
		imgv.setScaleType(ImageView.ScaleType.CENTER);
		// A freshly created view has zero size, so laying it out at the bitmap size gives it
		// dimensions before any parent layout.
		if (imgv.getWidth() <= 0 || imgv.getHeight() <= 0) {
			imgv.layout(0, 0, bmp.getWidth(), bmp.getHeight());
		}
		return imgv;
	}
	
	public static void setViewScaleType(View v, ImageView.ScaleType scaleType){
		if(v == null){
			return;
		}
		if(ImageView.class.isInstance(v)){
			ImageView imgView = (ImageView)v;
			imgView.setScaleType(scaleType);
		}
		else if(GifImageView.class.isInstance(v)){
			GifImageView view = (GifImageView) v;
			view.setScaleType(scaleType);
		}
	}
	
	/**
	 * Reads six bytes and compares them with the two GIF signatures. A read shorter than six
	 * returns false without reset, and any exception also yields false.
	 */
	public static boolean isGifStream(InputStream inputStream){
		boolean result = false;
		if(inputStream == null) return result;
		byte [] buffer = new byte[6];
		try {
			inputStream.mark(buffer.length);
			int len = inputStream.read(buffer, 0, buffer.length);
			if(len < buffer.length){
				return result;
			}
			String stringPrefix = new String(buffer);
			if((stringPrefix.compareTo("GIF89a") == 0)|| stringPrefix.compareTo("GIF87a") == 0){
				result = true;
			}
			inputStream.reset();
		} catch (Exception e) {
		}
		return result;
	}
	
    public static Drawable toDrawable(Bitmap bmp, Resources res) {
		Drawable ret = null;
		if(bmp == null || res == null){
			return ret;
		}
		// A bitmap carries a chunk only when it was decoded from nine-patch data; the padding
		// rectangle is filled from that chunk.
		byte [] chunk = bmp.getNinePatchChunk();
		if(chunk == null){
			ret = new BitmapDrawable(res, bmp);
		}
		else{
			Rect padding = new Rect();
			NinePatchUtils.getPadding(chunk, padding);
			ret = new NinePatchDrawable(res, bmp, chunk, padding, null);
		}
	    return ret;
    }
    
	/**
	 * Only null or empty strings fall back to the default; other strings go straight to
	 * Color.parseColor.
	 */
	public static int parseColorOrDefault(String str, int clrDefault) {
		if (str != null && str.length() > 0) {
			return Color.parseColor(str);
		} else {
			return clrDefault;
		}
	}
}
