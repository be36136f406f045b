/*
 * Provides stream and file helpers: readStream drains an InputStream into a byte array, which
 * HttpUtil uses for response bodies, and saveBitmapToFile writes a bitmap in the format that its
 * file path suggests.
 */
package com.brinotec.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * 文件输入流读取函数
     * @param inputStream 输入流
     * @return 字节数组
     * @throws java.io.IOException
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads 1024-byte chunks until read returns -1, so the whole stream ends up in memory, and
        // it closes the input stream as well.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inputStream.close();
        return data;
    }

    public static Boolean saveBitmapToFile(Bitmap bm, File imageFile){
        try {
            if(null == bm || null == imageFile){
                return false;
            }
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Closed on every path; a failure to close, and so to write, returns false.
            try {
                // The format is chosen by ".png" or ".jpg" appearing anywhere in the path, so
                // "/x/a.png.bak" is saved as PNG. A path with neither, such as one ending in
                // ".jpeg", returns false and leaves behind the empty file that opening the stream
                // created or truncated.
                if (-1 != imageFile.getAbsolutePath().lastIndexOf(".png")){
                    // Quality 100 is the highest JPEG setting; PNG is lossless and ignores it.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    return true;
                } else if(-1 != imageFile.getAbsolutePath().lastIndexOf(".jpg")){
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    return true;
                }
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        }
        return false;
    }
}
