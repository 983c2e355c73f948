/*
 * Downloads an image over HTTP on the calling thread and decodes it into a Bitmap. Any IOException
 * or RuntimeException is logged as a warning and turned into null.
 */
package com.melletia.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melletia.plugin.base.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapFromURLHelper {

    /**
     * Fetches and decodes the image on the calling thread; null when it can't be had.
     */
    public static Bitmap getBitmapFromURL(String url) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException. A non-HTTP
            // scheme fails the cast with a ClassCastException. Both end in the catch below.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException | RuntimeException e) {
            Logger.w("BitmapFromURLHelper", e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
