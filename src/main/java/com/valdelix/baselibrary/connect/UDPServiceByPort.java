/*
 * Listens for UDP datagrams on a given port and forwards each one to an Android Handler. The
 * constructor binds the channel and starts the receive thread; each datagram is copied into its
 * own array and sent as a UDP_RECEIVE_DATA message. close() stops the loop and closes the channel,
 * and the thread ends when its blocked receive fails.
 */
package com.valdelix.baselibrary.connect;

import android.os.Handler;
import android.os.Message;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * <b>功能描述：</b><br>
 * UDP通讯实现类<br><p><br>
 */

public class UDPServiceByPort {

    public final static int UDP_RECEIVE_DATA = 20001;


    private DatagramChannel channel;
    private Handler callBackHandler;

    /**
     * Volatile so the receive thread sees close() from another thread.
     */
    private volatile boolean receiveData = true;

    private ReceiveThread receiveThread;

    /**
     * 初始化
     *
     * @param callBackHandler 回调
     */
    public UDPServiceByPort(Handler callBackHandler, int receivePort) {
        this.callBackHandler = callBackHandler;
        try {
            channel = DatagramChannel.open();
            // If binding fails, close() runs and no receive thread is started.
            channel.socket().bind(new InetSocketAddress(receivePort));
            //开启接收线程
            receiveThread = new ReceiveThread();
            receiveThread.start();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * 停止接收数据
     */
    public void close() {
        this.receiveData = false;
        receiveThread = null;
        if (channel != null) {
            try {
                // Closing the channel makes the blocked receive throw, which ends the thread's
                // loop.
                channel.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
    }

    class ReceiveThread extends Thread {

        @Override
        public void run() {
            byte[] data;
            // Reused for every datagram; bytes beyond 10 KiB in one datagram are discarded by
            // receive.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 10);

            try {
                while (receiveData) {
                    byteBuffer.clear();
                    //接收数据
                    channel.receive(byteBuffer);
                    // flip sets the limit to the bytes received, so size is exactly one datagram's
                    // length.
                    byteBuffer.flip();
                    int size = byteBuffer.limit();
                    data = new byte[size];

                    byteBuffer.get(data, 0, size);
                    if (callBackHandler != null) {
                        // Each message carries a fresh array, so the handler can keep it while the
                        // buffer is reused.
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = UDP_RECEIVE_DATA;
                        callBackHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }

        }
    }
}
