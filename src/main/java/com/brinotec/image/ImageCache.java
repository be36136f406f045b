/*
 * Keeps decoded bitmaps in memory keyed by URL string, each held through a SoftReference so the
 * garbage collector may reclaim it under memory pressure. get returns null both for a missing key
 * and for a reclaimed bitmap, and from returns the shared instance held by the application.
 */
package com.brinotec.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinotec.util.DZUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
	/**
	 * 获取应用程序的图片缓存
	 */
	public static ImageCache from(Context context) {
		return DZUtil.getImageCache(context);
	}
	
	private final HashMap<String, SoftReference<Bitmap>> mSoftCache
			= new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * 图片缓存构造函数
	 */
	public ImageCache(Context context) {
		
	}
	
	/**
	 * 以URL路径为索引从图片缓存中读取图片
	 * @param urlString 图片URL路径
	 * @return 返回图片的位图Bitmap对象
	 */
	public Bitmap get(String urlString) {
		SoftReference<Bitmap> softRef = mSoftCache.get(urlString);
		// A cleared reference counts as a miss and its entry is dropped, so the map does not keep
		// empty references.
		Bitmap bitmap = (softRef == null) ? null : softRef.get();
		if (bitmap == null) {
			mSoftCache.remove(urlString);
		}
		return bitmap;
	}
	
	/**
	 * 向图片缓存中插入图片
	 * @param urlString URL路径
	 * @param bitmap 图片对应的Bitmap对象
	 */
	public void put(String urlString, Bitmap bitmap) {
		mSoftCache.put(urlString, new SoftReference<Bitmap>(bitmap));
	}
	
	/**
	 * 清空图片缓存
	 */
	public void flush() {
		mSoftCache.clear();
	}
}
