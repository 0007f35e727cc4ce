/*
 * Shows the video list from FtpClientUtils in a 6-column grid and reflects download state in a
 * dialog. getVideoList and download each run their FtpClientUtils call on a new thread and pass
 * myHandler. The handler receives GET_VIDEO_LIST with the list, and DOWNLOAD_PROGRESS,
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL for a download. The list is fetched when the view is created
 * and again each time the fragment is shown.
 */
package com.bravetra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravetra.R;
import com.bravetra.adapter.RemoteVideoAdapter;
import com.bravetra.dialog.DownloadDialog;
import com.bravetra.entity.AlbumBean;
import com.bravetra.ftp.FtpClientUtils;
import com.bravetra.utils.LogUtils;
import com.bravetra.view.EmptyRecyclerView;
import com.bravetra.view.GridSpacingItemDecoration;

import java.util.List;

public class RemoteVideoFragment extends XsBaseFragment {

    private RemoteVideoAdapter adapter;
    private DownloadDialog downloadDialog;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FtpClientUtils.GET_VIDEO_LIST: // 视频列表
                    List<AlbumBean> videoList = (List<AlbumBean>) msg.obj;
                    LogUtils.i("GET_VIDEO_LIST", videoList.size());
                    // The list arrives whole and replaces the adapter's data.
                    adapter.setNewData(videoList);
                    break;
                case FtpClientUtils.DOWNLOAD_PROGRESS: // 下载进度
                    if (downloadDialog != null) {
                        // The progress value arrives boxed as an Integer, and it is dropped when
                        // no dialog is present.
                        downloadDialog.setProgress((Integer) msg.obj);
                    }
                    break;
                case FtpClientUtils.DOWNLOAD_COMPLETE: // 下载完成
                    LogUtils.i("DOWNLOAD_COMPLETE");
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // The reference is cleared after completion, as it is after failure, so later
                    // progress messages are ignored until a dialog is set again.
                    downloadDialog = null;
                    break;
                case FtpClientUtils.DOWNLOAD_FAIL: // 下载失败
                    LogUtils.i("DOWNLOAD_FAIL");
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    showToast("Download fail!");
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getVideoList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the existing rows on resume; no fetch happens here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches the list again each time the fragment becomes visible.
        if (!hidden) {
            getVideoList();
        }
    }

    private void initView(View contextView) {
        EmptyRecyclerView contentRv = (EmptyRecyclerView) contextView.findViewById(R.id.content_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        contentRv.setLayoutManager(gridLayoutManager);
        contentRv.addItemDecoration(new GridSpacingItemDecoration(6, 20, false));

        adapter = new RemoteVideoAdapter(getContext());
        contentRv.setAdapter(adapter);

        contentRv.setEmptyView(contextView.findViewById(R.id.empty_view));
    }

    /**
     * 获取文件列表
     */
    private void getVideoList() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The FTP work stays off the main thread, and its result comes back through
                // myHandler.
                FtpClientUtils.getVideoFileList(myHandler);
            }
        }.start();
    }

    /**
     * 下载
     */
    private void download(final AlbumBean item) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Only the item's name is passed; progress and outcome come back as messages to
                // myHandler.
                FtpClientUtils.download(item.getName(), myHandler);
            }
        }.start();

    }

    /**
     * A short toast centred on the screen, used here for the download failure message.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
