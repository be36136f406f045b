/*
 * Groups static helpers that reach shared objects held by the application instance, namely its
 * image cache and executor, and helpers that show short toasts.
 */
package com.brinotec.util;

import android.content.Context;
import android.widget.Toast;

import com.brinotec.DzyxApplication;
import com.brinotec.image.ImageCache;

import java.util.concurrent.ExecutorService;

/**
 * 工具类，实现工具方法
 *
 */
public class DZUtil {
	
	public static final String APP_MARKET_TYPE = "android";
	/**
	 * 从上下文中获取DZYX应用程序实例
	 * @param context 上下文
	 */
	public static DzyxApplication getDZApplication(Context context) {
		// Works only when the application class is DzyxApplication; any other application class
		// makes this cast throw ClassCastException.
		return (DzyxApplication) context.getApplicationContext();
	}
	
	/**
	 * 从上下文中获取图片缓存
	 * @param context 上下文
	 * @return 图片缓存
	 */
	public static ImageCache getImageCache(Context context) {
		return getDZApplication(context).getImageCache();
	}

	/**
	 * 获取Executor线程池
	 * @param context 上下文
	 * @return 线程池对象
	 */
	public static ExecutorService getExecutor(Context context) {
		return getDZApplication(context).getExecutor();
	}

	private static final String TAG = "DZUtil";
	
	/**
	 * Both toast helpers use LENGTH_SHORT and need a thread with a Looper, normally the main
	 * thread.
	 */
	public static void buildToast(Context c, int resId) {
		Toast.makeText(c, resId, Toast.LENGTH_SHORT).show();
	}
	
	public static void buildToast(Context c, String str) {
		Toast.makeText(c, str, Toast.LENGTH_SHORT).show();
	}

	public static final int NETWORK_ERROR_SUCCESS = 1;
	public static final int NETWORK_ERROR_FAILED = 2;

}
