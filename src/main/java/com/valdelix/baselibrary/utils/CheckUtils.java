/*
 * Checks on a background thread whether the target host from PlayInfo answers a single ping, and
 * reports the outcome to the caller's Handler as one of two message codes. A failed ping is
 * reported only if Wi-Fi is still connected after a 4-second wait. Otherwise the dialog is simply
 * dismissed.
 */
package com.valdelix.baselibrary.utils;

import android.os.Handler;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;

import java.io.IOException;

public class CheckUtils {

    /**
     * Message "what" codes that the caller's Handler must distinguish.
     */
    public static final int DISMISS_DIALOG = 1890;
    public static final int PING_FAIL = 1891;

    public static void checkPingHost(final Handler handler) {
        final String hostIp = PlayInfo.targetIpAddr;
        // An empty target address skips the ping and dismisses at once, on the calling thread.
        if (!ObjectUtils.isEmpty(hostIp)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Sends one echo request with a 5-second deadline. An exit status of 0
                        // means a reply came back.
                        Process p = Runtime.getRuntime().exec("ping -c 1 -w 5 " + hostIp);
                        int status = p.waitFor();
                        LogUtils.i("ping", status, BaseApplication.getInstance().isWifiConnected());
                        // When Wi-Fi is off, a failed ping is not reported as a host failure.
                        if (status == 0 || !BaseApplication.getInstance().isWifiConnected()) {
                            handler.sendEmptyMessage(DISMISS_DIALOG);
                        } else {
                            // Waits so that a Wi-Fi drop in progress can register before deciding
                            // between the two messages.
                            Thread.sleep(4000);
                            LogUtils.i("ping", status, BaseApplication.getInstance().isWifiConnected());
                            if (BaseApplication.getInstance().isWifiConnected()) {
                                handler.sendEmptyMessage(PING_FAIL);
                            } else {
                                handler.sendEmptyMessage(DISMISS_DIALOG);
                            }
                        }
                    } catch (IOException e) {
                        // If the exec or the wait fails, no message is sent at all, so the handler
                        // receives nothing.
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        } else {
            handler.sendEmptyMessage(DISMISS_DIALOG);
        }
    }
}
