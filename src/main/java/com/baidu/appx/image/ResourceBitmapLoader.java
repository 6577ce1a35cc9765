/*
 * Loads a bitmap packaged as a class-loader resource under res_bdappx/drawable-*, preferring the
 * density folder closest to the screen's and decoding it with density scaling. loadBitmap picks
 * the nearest entry in a fixed density table, then probes folders and .png/.jpg names through
 * openResourceStream. It reuses one StringBuilder, trimming it back after each failed probe. The
 * first stream found is decoded with inDensity set to the folder's density and inTargetDensity set
 * to the screen's.
 */
package com.baidu.appx.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.InputStream;

import junit.framework.Assert;

/**
 * 从类加载器的资源中加载图片资源
 */
public class ResourceBitmapLoader {
	
    /**
     * Returns a new builder on each call, so callers can append to it freely.
     */
    public static StringBuilder getDrawableDirPath() {
        StringBuilder filePath = new StringBuilder("res_bdappx/");
        filePath.append("drawable");
        return filePath;
    }

	/**
	 * 从类加载器中读取路径为path的资源文件流
	 * @param path 资源的相对路径
	 * @param currentObj 用于取类加载器的对象，为null时从系统加载器中加载
	 * @return 输入流
	 */
	public static InputStream openResourceStream(String path, Object currentObj) {
		// A null object, or a class whose loader is null, falls back to the system class loader.
		ClassLoader cldr = currentObj == null ? null : currentObj.getClass().getClassLoader();
		if (cldr != null) {
			return cldr.getResourceAsStream(path);
		} else {
			return ClassLoader.getSystemResourceAsStream(path);
		}
	}

    /**
     * 从res_bdappx目录下加载图片imgName，先选与当前分辨率dpi最接近的目录，
     * 然后依次尝试更低和更高分辨率的目录, 找到第一个符合要求的图片加载
     * 同时最多支持png和jpeg两种文件格式[.png/jpg]
     *
     * @param imgName    图片名称,不带后缀名和父路径名,如"xxx"
     * @param currentObj 用于取类加载器的对象
     * @param resource   用于获取当前分辨率，为null时使用系统资源
     * @return 图片对象，成功返回对象，失败返回null
     */
    public static Bitmap loadBitmap(String imgName, Object currentObj, Resources resource) {
        // imgName must be non-null; an empty name or a null object returns null.
        if (imgName .isEmpty() || currentObj == null) {
            return null;
        }
        //各分辨率前缀
        String[] dpiPostfixs = {"-xhdpi", "-hdpi", "-mdpi", "-ldpi", ""};
        //分辨率密度值表
        int[] dpiValues = {320, 240, 160, 120, 160};
        // The two tables are parallel: index i pairs a folder suffix with its density, and the
        // unqualified folder counts as 160.
        Assert.assertEquals(dpiPostfixs.length, dpiValues.length);
        //获取当前手机分辨率
        Resources currntResource = resource == null ? Resources.getSystem() : resource;
        int dstDensityDpi = currntResource.getDisplayMetrics().densityDpi;
        
        int distDpi = Integer.MAX_VALUE; //误差值,找一个最接近的分辨率
        int nearestIndex = -1;
        int i; //用于查找最接近的dpi也用于遍历各分辨率
        for ( i = 0 ; i < dpiValues.length; i ++) {
            int tmpDistance = Math.abs(dstDensityDpi - dpiValues[i]);
            // A strict comparison keeps the earliest index on ties. For a 200 dpi screen the
            // distances are 120,40,40,80,40, so index 1 (-hdpi) wins. For 160 dpi, -mdpi beats the
            // unqualified folder.
            if (tmpDistance < distDpi) {
                nearestIndex = i;
                distDpi = tmpDistance;
            }
        }
        //最多只支持png和jpg图片格式
        final String[] postfixs = {".png", ".jpg"};

        StringBuilder pathBuilder = getDrawableDirPath(); //加载文件位置
        InputStream is = null;
        int targetDpiIndex = -1;
        //保存初始路径大小
        final int pathOffset = pathBuilder.length();
        // 先向后遍历到表尾，再从最接近的位置向前遍历
        for ( i = nearestIndex; i >= 0 && i < dpiValues.length;
        		i = (i == dpiValues.length - 1) ? nearestIndex - 1 : i + (i >= nearestIndex ? 1 : -1) ){
        	// lastOffset marks the end of "drawable<suffix>/<name>", so a failed extension can be
        	// trimmed before trying the next one.
        	int lastOffset = pathBuilder.append(dpiPostfixs[i]).append('/')
            		.append(imgName).length();
        	int  j;
            for ( j = 0;  j < postfixs.length; j++) {
                pathBuilder.append(postfixs[j]);
                is = openResourceStream(pathBuilder.toString(), currentObj);
                if (is != null) {
                	targetDpiIndex = i;
                    break;
                }
                pathBuilder.delete(lastOffset, pathBuilder.length());
            }
            if(is != null){
            	break;
            }
            //恢复
            pathBuilder.delete(pathOffset, pathBuilder.length());
        }
        if (is == null) {
            return null;
        }
        //根据dpi值计算缩放比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: an image found in -hdpi (240) on a 480 dpi screen is scaled by 480/240 = 2.
        options.inDensity = dpiValues[targetDpiIndex];
        options.inTargetDensity = dstDensityDpi;
        Bitmap ret = NBSBitmapFactoryInstrumentation.decodeStream(new ResetInputStream(is), null, options);
        FileUtils.closeQuietly(is);
        
        return ret;
    }
}
