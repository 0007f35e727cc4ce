/*
 * Fetches the remote config JSON for WelcomeActivity. The request runs on a thread of its own; a
 * successful answer goes back to the handler as message 2 with the body as obj, and message 3
 * (the warranty prompt) follows once the request has ended, whatever its outcome.
 */
package com.galvovo.hs.utils;

import android.os.Handler;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtils {

    /**
     * The URL of the config server's JSON, unset by default: while it is null no request goes out
     * and only message 3 is posted.
     */
    public static String configUrl;

    public static void updateConfig(final Handler handler) {
        if (configUrl == null) {
            handler.sendEmptyMessage(3);
            return;
        }
        final String url = configUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = connection.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            in.close();
                            handler.obtainMessage(2, out.toString("UTF-8")).sendToTarget();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                handler.sendEmptyMessage(3);
            }
        }).start();
    }
}
