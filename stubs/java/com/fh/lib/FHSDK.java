/*
 * Stand-in for the drone camera SDK's FHSDK (the SDK is native and not served). It hands out play
 * handles and keeps, per handle, the PlayInfo and the callbacks registered on it; it receives no
 * video and calls no callback.
 */
package com.fh.lib;

import java.util.HashMap;
import java.util.Map;

public class FHSDK {

    /** The current play handle, shared by the screens. */
    public static long handle;

    private static long lastHandle;
    private static final Map<Long, Player> players = new HashMap<>();

    private static class Player {
        PlayInfo playInfo;
        Define.CbDataInterface notifyCallBack;
        Define.YUVDataCallBackInterface updateCallBack;
        Define.StreamDataCallBackInterface streamDataCallBack;
        boolean playing;
    }

    private static synchronized Player player(long h) {
        Player player = players.get(h);
        if (player == null) {
            player = new Player();
            players.put(h, player);
        }
        return player;
    }

    /** The handle's record, or a scratch one for a handle already cleaned. */
    private static synchronized Player existing(long h) {
        Player player = players.get(h);
        return player != null ? player : new Player();
    }

    public static synchronized long createPlayHandle() {
        lastHandle++;
        players.put(lastHandle, new Player());
        return lastHandle;
    }

    public static synchronized void setPlayInfo(long h, PlayInfo playInfo) {
        player(h).playInfo = playInfo;
    }

    public static synchronized void startPlay(long h) {
        existing(h).playing = true;
    }

    public static synchronized void stopPlay(long h) {
        existing(h).playing = false;
    }

    public static synchronized void cleanPlayHandle(long h) {
        players.remove(h);
    }

    public static synchronized void registerNotifyCallBack(long h, Define.CbDataInterface callBack) {
        player(h).notifyCallBack = callBack;
    }

    public static synchronized void registerUpdateCallBack(long h, Define.YUVDataCallBackInterface callBack) {
        player(h).updateCallBack = callBack;
    }

    public static synchronized void registerStreamDataCallBack(long h, Define.StreamDataCallBackInterface callBack) {
        player(h).streamDataCallBack = callBack;
    }

    public static synchronized void unRegisterNotifyCallBack(long h) {
        existing(h).notifyCallBack = null;
    }

    public static synchronized void unRegisterUpdateCallBack(long h) {
        existing(h).updateCallBack = null;
    }

    public static synchronized void unRegisterStreamDataCallBack(long h) {
        existing(h).streamDataCallBack = null;
    }
}
