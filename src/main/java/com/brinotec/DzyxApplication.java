/*
 * Process-wide object that creates on first request, then hands out, a shared image cache, a
 * database helper and a five-thread worker pool. It starts ShareSDK with its copy platform when
 * the process starts and flushes the image cache when the system runs low on memory.
 */
package com.brinotec;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.CopyPlatform;

import com.brinotec.image.ImageCache;
import com.brinotec.util.DBHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DzyxApplication extends Application {
	private ImageCache mImageCache = null;
	private static DzyxApplication sharedApplication = null;
	private static DBHelper mDBHelper = null;
	
	private static final int CORE_POOL_SIZE = 5;
	/**
	 * Pool threads are numbered from 1 so they can be told apart in thread dumps.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "BaikeMarket thread #" + mCount.getAndIncrement());
		}
	};

	private ExecutorService mExecutorService;
	
	public ImageCache getImageCache() {
		if (null == mImageCache) {
			mImageCache = new ImageCache(this);
		}
		return mImageCache;
	}
	
	/**
	 * Built on the application context, so the helper does not hold on to any activity.
	 */
	public DBHelper getDBHelper() {
		if (null == mDBHelper) {
			mDBHelper = new DBHelper(getApplicationContext());
		}
		return mDBHelper;
	}
	
	/**
	 * A fixed pool of five threads; extra tasks wait in its queue until one is free.
	 */
	public ExecutorService getExecutor() {
		if (null == mExecutorService) {
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE,
					sThreadFactory);
		}
		return mExecutorService;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		ShareSDK.initSDK(this);
        //注册复制到系统粘贴板的功能组件
        ShareSDK.registerPlatform(CopyPlatform.class);
	}
	
	@Override
	public void onTerminate() {
	    super.onTerminate();
	    
	    // 退出时调用此方法
	    ShareSDK.stopSDK(this);

	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Flushes only a cache that already exists; calling getImageCache here would create one
		// just to flush it.
		if (null != mImageCache) {
			mImageCache.flush();
		}
	}
}
