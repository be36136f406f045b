/*
 * Parses JSON object text into a JSONObject and returns null for null or empty input and for text
 * that fails to parse. Any exception is logged and caught here, so the declared JSONException
 * never reaches the caller.
 */
package com.brinotec.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = JSONUtil.class.getSimpleName();

    public static JSONObject getJSONObjFromString(String jsonData) throws JSONException{
        JSONObject jsonObj = null;
        try {
            if(null == jsonData || TextUtils.isEmpty(jsonData)){
                return jsonObj;
            }
            jsonObj = new JSONObject(jsonData);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return jsonObj;
    }
}
