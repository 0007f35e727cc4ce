/*
 * Lists the video files in Setting.savePath, newest first, in a vertical RecyclerView with
 * pull-to-refresh, and offers select-all, share and delete actions for an edit mode. A refresh
 * calls loadFile, which scans the folder on a background thread. It builds one AlbumBean per
 * non-empty video, deletes zero-length ones, and posts the list to myHandler. The handler stops
 * the refresh spinner and gives the list to the adapter. The fragment registers with
 * EditListenerUtils in onViewCreated and unregisters in onDestroyView, and pull-to-refresh is
 * switched off while edit mode is shown.
 */
package com.bravetra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravetra.R;
import com.bravetra.adapter.PhotoAdapter;
import com.bravetra.adapter.VideoAdapter;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.listener.EditListener;
import com.bravetra.listener.OnRefreshListener;
import com.bravetra.utils.EditListenerUtils;
import com.bravetra.utils.LogUtils;
import com.bravetra.utils.ObjectUtils;
import com.bravetra.utils.ShareUtils;
import com.bravetra.view.RefreshLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VideoFragment extends XsBaseFragment implements EditListener {

    private VideoAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Holds the latest list posted by loadFile; onDelete removes entries from it.
     */
    private List<AlbumBean> videoData = new ArrayList<>();
    /**
     * Message code for a finished scan; it is only compared against msg.what.
     */
    private static final int LOAD_DATA_COMPLETE = 2017;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_COMPLETE) {
                refreshLayout.setRefreshing(false);
                // Replaces the whole list instead of merging, so each scan result stands on its
                // own.
                videoData = (List<AlbumBean>) msg.obj;
                adapter.setNewData(videoData);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // loadFile is not called directly here; scanning runs through the refresh listener
        // registered just above.
        refreshLayout.setRefreshing(true);
        // Added here and removed in onDestroyView, so onEdit events reach this fragment while its
        // view exists.
        EditListenerUtils.addListener(this);
    }

    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.content_rv);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFile();
            }
        });
    }

    /**
     * Each call starts a new thread and posts its own complete list, built from scratch.
     */
    private void loadFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<AlbumBean> dataSet = new ArrayList<>();
                File file = new File(Setting.savePath);
                // listFiles gives null when the path is not a readable directory; if the check
                // below skips the scan, an empty list is still posted.
                File[] files = file.listFiles();

                if (!ObjectUtils.isEmpty(files)) {
                    //按修改时间降序排序
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File file, File newFile) {
                            // The newer file comes first: a file modified at 2000 against one at
                            // 1000 gives diff 1000 > 0, so the comparator returns -1.
                            long diff = file.lastModified() - newFile.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;
                        }
                    });
                    for (File f : files) {
                        if (!f.isDirectory()) {
                            // Lowercasing makes the extension match ignore case, so "CLIP.MP4" is
                            // accepted.
                            String fileName = f.getName().trim().toLowerCase();
                            if (fileName.endsWith(".mp4") || fileName.endsWith(".avi") || fileName.endsWith(".h264") || fileName.endsWith(".mov")) {
                                //删除0KB的视频
                                if (f.length() > 0) {
                                    AlbumBean bean = new AlbumBean();
                                    bean.setName(f.getName());
                                    // For example, 1536 bytes becomes "1.50KB".
                                    bean.setSizeStr(getFileSize(f.length()));
                                    Date date = new Date(f.lastModified());
                                    // Formatted with the default locale and time zone.
                                    bean.setCreateDate(date.toLocaleString());
                                    bean.setFile(f);
                                    dataSet.add(bean);
                                } else {
                                    // Zero-byte videos are removed from disk, not just hidden, and
                                    // the result of delete is not checked.
                                    f.delete();
                                }
                            }
                        }
                    }
                }

                Message msg = new Message();
                msg.what = LOAD_DATA_COMPLETE;
                msg.obj = dataSet;
                // Posted even when the folder is missing or empty, so the spinner still stops.
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Divides by powers of 1024 and formats to two decimals: 500 gives "500.00B", 1048576 gives
     * "1.00MB" and 3221225472 gives "3.00GB"; zero returns "0B" with no decimals.
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0)
            return "0B";
        else if (size < 1024)
            fileSizeString = df.format((double) size) + "B";
        else if (size < 1048576)
            fileSizeString = df.format((double) size / 1024) + "KB";
        else if (size < 1073741824)
            fileSizeString = df.format((double) size / 1048576) + "MB";
        else
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        return fileSizeString;
    }

    @Override
    public void onEdit(int position, boolean visibility) {
        // Only edit events for index 0 count here; while edit mode is visible, refresh is off so a
        // rescan cannot replace the list during selection.
        if (position == 0 && adapter != null) {
            refreshLayout.setEnabled(!visibility);
        }
    }

    public void onSelectAll(boolean isSelect) {
        adapter.setSelectAll(isSelect);
    }

    public void onShare() {
        List<AlbumBean> selectData = adapter.getSelectData();
        LogUtils.i(selectData.size());
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
        } else {
            List<File> videoList = new ArrayList<>();
            for (AlbumBean albumBean : selectData) {
                // Only selected entries whose view type equals PhotoAdapter.VIEW_TYPE_CONTENT are
                // shared; any others are skipped.
                if (albumBean.getViewType() == PhotoAdapter.VIEW_TYPE_CONTENT)
                    videoList.add(albumBean.getFile());
            }
            ShareUtils.shareMultipleVideo(getContext(), videoList);
        }
    }

    public void onDelete() {
        List<AlbumBean> selectData = adapter.getSelectData();
        LogUtils.i(selectData.size());
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.albumlibrary_delete_all_alert));
            builder.setNegativeButton(getString(R.string.albumlibrary_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.albumlibrary_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // For each selected entry, it drops the entry from videoData, deletes the
                    // file, asks for a media rescan and redraws the list.
                    for (AlbumBean albumBean : selectData) {
                        videoData.remove(albumBean);
                        albumBean.getFile().delete();
                        // The scan broadcast for the deleted path lets the system media index drop
                        // that file.
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(albumBean.getFile())));
                        adapter.notifyDataSetChanged();
                    }
                    // After all deletions, the selection is cleared and edit state for index 0 is
                    // turned off.
                    adapter.clearSelectData();
                    EditListenerUtils.setEdit(0, false);
                }
            });
            builder.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both this fragment and the adapter from the static EditListenerUtils registry so
        // it holds no references to the destroyed view.
        EditListenerUtils.removeListener(this);
        EditListenerUtils.removeListener(adapter);
    }
}
