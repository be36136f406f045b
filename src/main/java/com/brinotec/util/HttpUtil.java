/*
 * Offers network helpers: a reachability check through ConnectivityManager, query-string building
 * from a Bundle, a JavaScript-style encodeURI and a blocking HTTP GET with the Apache client.
 * doHttpGet joins the URL with the string from buildUrlParams, reads the whole body with
 * FileUtil.readStream and returns it as a String, or null on any failure. Being blocking, it must
 * not run on the main thread.
 */
package com.brinotec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * Reports only whether an active network exists and is available; it does not check whether
     * any host can be reached.
     */
    public static Boolean isNetworkReachable(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        if (null == ni) {
            return false;
        } else {
            return ni.isAvailable();
        }
    }

    /**
	 * 拼接URL参数
	 */
	public static String buildUrlParams(Bundle params){

		if(null != params){
			StringBuilder sbResult = new StringBuilder();
			Boolean isFirstParam = true;
			// Keys are joined in keySet order, e.g. {q: "a b", n: "1"} may give "q=a+b&n=1"; only
			// values are URL-encoded and keys are appended as they are. A null Bundle gives an
			// empty string.
			for (String key : params.keySet()) {
				if(isFirstParam){
					isFirstParam = false;
				} else {
					sbResult.append("&");
				}
				sbResult.append(key).append("=").append( URLEncoder.encode(params.getString(key)) );
			}
			return sbResult.toString();
		}
		return "";
	}
	
	private static final String digits = "0123456789ABCDEF";
	private static final String mark = ":/-_.!~*'()\"";

	/**
	 * Mimic the JavaScript function: encodeURI
	 */
	public static String encodeURI(String argString) {
		if (null != argString) {
			StringBuilder buf = new StringBuilder(argString.length() + 16);
			for (int i = 0; i < argString.length(); ++i) {
				char ch = argString.charAt(i);
				// Letters, digits and the mark characters pass through unchanged and a space
				// becomes '+'; because '?', '&' and '=' are not marks, they are escaped.
				if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
						|| ((ch >= '0') && (ch <= '9')) || (mark.indexOf(ch) != -1)) {
					buf.append(ch);
				} else if (ch == ' ') {
					buf.append('+');
				} else {
					// Every other character is percent-encoded byte by byte in the platform
					// default charset, e.g. '#' gives %23 and, under UTF-8, 'é' gives %C3%A9.
					// Masking with 0xf0 and 0xf keeps negative bytes inside the 0 to 15 digit
					// range.
					byte[] bytes = String.valueOf(ch).getBytes();
					for (int j = 0; j < bytes.length; ++j) {
						buf.append('%');
						buf.append(digits.charAt((bytes[j] & 0xf0) >> 4));
						buf.append(digits.charAt(bytes[j] & 0xf));
					}
				}
			}
			return buf.toString();
		}
		return null;
	}

    /**
     * Http GET请求
     * @param url 请求URL地址
     * @param params 请求URL参数
     * @return 请求服务端以后的返回数据，自始至终都是String
     */
    public static String doHttpGet(String url, Bundle params) {
        // A '?' is always appended, so null params give a URL ending in '?'; a null url throws
        // here, before the try, and is not caught.
        String strUrl = url.trim() + "?" +buildUrlParams(params);
        Log.d(TAG, strUrl);
        HttpParams httpParameters = new BasicHttpParams();
        final int connectionTimeoutMillis = 10000; // 10秒连接超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);
        final int socketTimeoutMillis = 10000; // 10秒读数据超时
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);
        HttpGet httpRequest = new HttpGet(strUrl);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            InputStream in = httpResponse.getEntity().getContent();
            byte[] data = FileUtil.readStream(in);
            in.close();
            // The body bytes are decoded with the platform default charset, whatever charset the
            // response declares.
            return new String(data);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        }
        // Reached after any exception has been logged, so callers must treat null as a failed
        // request.
        return null;
    }

}
