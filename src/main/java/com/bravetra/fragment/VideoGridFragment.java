/*
 * Shows the same video folder as a five-column grid, grouped under day headings, with durations
 * read from each file. loadFile shows a LoadingDialog and scans Setting.savePath on a background
 * thread, sorting newest first. It inserts a title bean whenever the formatted day changes and a
 * content bean for each non-empty video, and deletes zero-length ones. myHandler installs the list
 * in the adapter and dismisses the dialog 300 ms later. Scans run on each onResume outside edit
 * mode and again after a confirmed delete, and a span lookup over videoData makes titles fill a
 * whole row.
 */
package com.bravetra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravetra.R;
import com.bravetra.adapter.PhotoAdapter;
import com.bravetra.adapter.VideoGridAdapter;
import com.bravetra.dialog.LoadingDialog;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.utils.EditListenerUtils;
import com.bravetra.utils.LogUtils;
import com.bravetra.utils.ObjectUtils;
import com.bravetra.utils.ShareUtils;
import com.bravetra.view.EmptyRecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VideoGridFragment extends XsBaseFragment {

    /**
     * Must match the adapter's rows, because the span lookup indexes into it by adapter position.
     */
    private List<AlbumBean> videoData = new ArrayList<>();
    private VideoGridAdapter videoGridAdapter;
    /**
     * Number of grid columns, which is also the width a title row spans.
     */
    public static final int SPAN_COUNT = 5;

    private static final int LOAD_DATA_COMPLETE = 2017;
    /**
     * Code for the delayed message that closes the loading dialog.
     */
    private static final int DISMISS_DIALOG = 2020;
    /**
     * Created on the first load and reused for later loads.
     */
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_COMPLETE) {
                videoData = (List<AlbumBean>) msg.obj;
                videoGridAdapter.setNewData(videoData);
                // The 300 ms delay keeps the dialog up briefly after the grid has its data.
                sendEmptyMessageDelayed(DISMISS_DIALOG, 300);
            } else if (msg.what == DISMISS_DIALOG) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipping the rescan while EditListenerUtils.EDIT is set keeps the current list in place
        // during editing.
        if (!EditListenerUtils.EDIT)
            loadFile();
    }

    private void initView(View view) {
        EmptyRecyclerView recyclerView = (EmptyRecyclerView) view.findViewById(R.id.content_rv);
        recyclerView.setEmptyView((LinearLayout) view.findViewById(R.id.empty_view));
        //5列
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        videoGridAdapter = new VideoGridAdapter(getContext());
        recyclerView.setAdapter(videoGridAdapter);
        //根据type，确定SpanSize
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                // Title rows take all SPAN_COUNT columns, so each day heading gets its own row,
                // while each content cell takes one column.
                if (videoData.get(position).getViewType() == PhotoAdapter.VIEW_TYPE_TITLE)
                    spanSize = SPAN_COUNT;
                return spanSize;
            }
        });
    }

    private void loadFile() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog();
        // Shown before the scan starts and closed through the DISMISS_DIALOG message.
        loadingDialog.show(getChildFragmentManager(), "loading");
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<AlbumBean> dataSet = new ArrayList<>();
                File file = new File(Setting.savePath);
                File[] files = file.listFiles();

                if (!ObjectUtils.isEmpty(files)) {
                    //按修改时间降序排序
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File file, File newFile) {
                            long diff = file.lastModified() - newFile.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;
                        }
                    });

                    String lastTitle = "";

                    for (File f : files) {
                        if (!f.isDirectory()) {
                            String fileName = f.getName().trim().toLowerCase();
                            if (fileName.endsWith(".mp4") || fileName.endsWith(".avi") || fileName.endsWith(".h264") || fileName.endsWith(".mov")) {
                                //删除0KB的视频
                                if (f.length() > 0) {
                                    Date date = new Date(f.lastModified());
                                    // Full date style in the default locale; all files from the
                                    // same calendar day produce the same string.
                                    String format = DateFormat.getDateInstance(DateFormat.FULL).format(date);
                                    // Because files are sorted newest first, same-day files are
                                    // adjacent and each day gets one title before its first video.
                                    // For example, three files from two days give title, video,
                                    // video, title, video.
                                    if (!lastTitle.equals(format)) {
                                        AlbumBean daybean = new AlbumBean();
                                        daybean.setViewType(PhotoAdapter.VIEW_TYPE_TITLE);
                                        daybean.setCreateDate(format);
                                        dataSet.add(daybean);
                                        lastTitle = format;
                                    }

                                    // "1" is the fallback duration in milliseconds when metadata
                                    // can't be read, and it shows as "00:00".
                                    String duration = "1";
                                    // Any failure while opening or reading the file leaves
                                    // duration at its fallback.
                                    try {
                                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                                        try {
                                            media.setDataSource(f.getAbsolutePath());
                                            duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                        } finally {
                                            // Released in finally so the retriever's native
                                            // resources are freed even if setDataSource throws.
                                            media.release();
                                        }
                                    } catch (Exception e) {
                                    }
                                    // extractMetadata can return null when the key is missing,
                                    // which resets the value to the fallback.
                                    if (ObjectUtils.isEmpty(duration)) {
                                        duration = "1";
                                    }

                                    AlbumBean bean = new AlbumBean(f);
                                    bean.setViewType(VideoGridAdapter.VIEW_TYPE_CONTENT);
                                    // Converts the millisecond string to display text through
                                    // toTime.
                                    bean.setVideoDuration(toTime(Long.valueOf(duration)));
                                    dataSet.add(bean);
                                } else {
                                    f.delete();
                                }
                            }
                        }
                    }
                }

                Message msg = new Message();
                msg.what = LOAD_DATA_COMPLETE;
                msg.obj = dataSet;
                // Posted even for a missing or empty folder, so the loading dialog still gets
                // dismissed.
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Treats the duration as milliseconds after the epoch and formats it in UTC. For example,
     * 90000 gives "01:30" and 3725000 gives "01:02:05"; hours appear only from 3600000 upward.
     */
    public String toTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(time >= 3600000 ? "HH:mm:ss" : "mm:ss");
        //时长不受本地时区影响
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public void onSelectAll(boolean isSelect) {
        LogUtils.i("--onSelectAll--");
        videoGridAdapter.setSelectAll(isSelect);
    }

    public void onShare() {
        List<AlbumBean> selectData = videoGridAdapter.getSelectData();
        LogUtils.i(selectData.size());
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
        } else {
            List<File> videoList = new ArrayList<>();
            for (AlbumBean albumBean : selectData) {
                // Only entries of VIEW_TYPE_CONTENT are shared, so day titles in the selection are
                // left out.
                if (albumBean.getViewType() == PhotoAdapter.VIEW_TYPE_CONTENT) {
                    videoList.add(albumBean.getFile());
                }
            }
            ShareUtils.shareMultipleVideo(getContext(), videoList);
        }
    }

    public void onDelete() {
        List<AlbumBean> selectData = videoGridAdapter.getSelectData();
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
                    for (AlbumBean albumBean : selectData) {
                        // Removing an entry leaves its day title in videoData, which is why the
                        // list is reloaded after the loop.
                        videoData.remove(albumBean);
                        albumBean.getFile().delete();
                        // The scan broadcast for the deleted path lets the system media index drop
                        // that file.
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(albumBean.getFile())));
                        videoGridAdapter.notifyDataSetChanged();
                    }
                    videoGridAdapter.clearSelectData();
                    EditListenerUtils.setEdit(0, false);
                    //重新加载，刷新日期标题
                    loadFile();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the adapter is unregistered, since this class never adds the fragment itself as a
        // listener.
        EditListenerUtils.removeListener(videoGridAdapter);
    }
}
