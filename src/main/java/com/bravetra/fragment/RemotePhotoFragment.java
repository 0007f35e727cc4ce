/*
 * Lists the images in FtpClientUtils.getPictureDirectory in a 6-column grid and marks each one
 * whose file name also exists in the local album folder Setting.savePath. loadFile scans both
 * folders on a worker thread and posts the list to myHandler. On LOAD_DATA_COMPLETE the handler
 * shows the list and starts syncFile, whose FtpClientUtils.syncPicture reports each finished file
 * as DOWNLOAD_NEXT; each report is appended to the grid. albumFileNames carries the local names
 * from the loader thread to the handler for these later items. A load runs when the view is
 * created and each time the fragment is shown again.
 */
package com.bravetra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetra.R;
import com.bravetra.adapter.RemotePhotoAdapter;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.ftp.FtpClientUtils;
import com.bravetra.utils.LogUtils;
import com.bravetra.view.EmptyRecyclerView;
import com.bravetra.view.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RemotePhotoFragment extends XsBaseFragment {

    private RemotePhotoAdapter imageAdapter;
    /**
     * Volatile because it is written on the loader thread and read in the handler. The loader
     * replaces the reference rather than adding to the old list.
     */
    private volatile List<String> albumFileNames = new ArrayList<>();

    private static final int LOAD_DATA_COMPLETE = 2017;
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_COMPLETE:
                    List<AlbumBean> remoteData = (List<AlbumBean>) msg.obj;
                    imageAdapter.setNewData(remoteData);
                    // Sync starts only after the scanned list is shown, so synced files are
                    // appended after it.
                    syncFile();
                    break;
                case FtpClientUtils.DOWNLOAD_NEXT:
                    LogUtils.i("DOWNLOAD_NEXT");
                    File completeFile = (File) msg.obj;
                    AlbumBean data = new AlbumBean(completeFile);
                    // Uses the local names from the most recent load; only an exact,
                    // case-sensitive name match marks the item as downloaded.
                    data.setDownload(albumFileNames.contains(completeFile.getName()));
                    imageAdapter.addData(data);
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the existing rows; no rescan happens on resume.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadFile();
        }
    }

    private void initView(View contextView) {
        EmptyRecyclerView contentRv = (EmptyRecyclerView) contextView.findViewById(R.id.content_rv);
        // The same span count of 6 is passed to both the layout manager and the item decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        contentRv.setLayoutManager(gridLayoutManager);
        contentRv.addItemDecoration(new GridSpacingItemDecoration(6, 20, false));

        imageAdapter = new RemotePhotoAdapter(getContext());
        contentRv.setAdapter(imageAdapter);

        contentRv.setEmptyView(contextView.findViewById(R.id.empty_view));

    }

    private void loadFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                List<AlbumBean> data = new ArrayList<>();

                File remotePictureDirectory = FtpClientUtils.getPictureDirectory();
                File[] remoteImage = remotePictureDirectory.listFiles();

                // Each load fills its own list and publishes it whole, so an overlapping load
                // never changes the one the main thread reads.
                List<String> fileNames = new ArrayList<>();

                File imageDirectory = new File(Setting.savePath);
                File[] localImage = imageDirectory.listFiles();
                // listFiles gives null for a missing or unreadable folder, so the check leaves the
                // name list empty instead of failing.
                if (localImage != null && localImage.length > 0) {
                    for (File file : localImage) {
                        if (!file.isDirectory()) {
                            fileNames.add(file.getName());
                        }
                    }
                }

                if (remoteImage != null && remoteImage.length > 0) {
                    // Sorted by name, descending; for example "b.jpg" comes before "a.jpg".
                    Arrays.sort(remoteImage, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o2.getName().compareTo(o1.getName());
                        }
                    });
                    for (File remoteFile : remoteImage) {
                        if (remoteFile.isDirectory()) {
                            continue;
                        }
                        String fileName = remoteFile.getName().trim().toLowerCase();
                        LogUtils.i(fileName);
                        // The extension is checked on the lowercased name, but the downloaded
                        // check below uses the name as stored.
                        if ((fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".bmp"))) {
                            if (remoteFile.length() > 0) {
                                AlbumBean albumBean = new AlbumBean(remoteFile);
                                albumBean.setDownload(fileNames.contains(remoteFile.getName()));
                                data.add(albumBean);
                            } else {
                                // Empty images in the remote picture folder are deleted instead of
                                // listed.
                                remoteFile.delete();
                            }
                        }
                    }
                }

                // Published before the message is sent, so DOWNLOAD_NEXT items handled later see
                // these names.
                albumFileNames = fileNames;
                Message message = new Message();
                message.what = LOAD_DATA_COMPLETE;
                message.obj = data;
                myHandler.sendMessage(message);
            }
        }.start();
    }

    private void syncFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                FtpClientUtils.syncPicture(myHandler);
            }
        }.start();
    }

}
