/*
 * Shows the images in the local album folder Setting.savePath as a 7-column grid, newest first,
 * grouped under date title rows. loadFile scans the folder on a worker thread while a loading
 * dialog is up. It then posts the built list to myHandler, which puts it into imageData and the
 * adapter and closes the dialog. The span lookup reads imageData by position, so imageData must
 * match the rows the adapter shows. onSelectAll, onShare and onDelete act on the adapter's
 * selection, and a delete removes the files and then rescans the folder.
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
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravetra.R;
import com.bravetra.adapter.PhotoAdapter;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PhotoFragment extends XsBaseFragment {

    /**
     * Title rows take all 7 columns, so each date header fills a whole grid row; image cells take
     * one column.
     */
    public static final int SPAN_COUNT = 7;
    private PhotoAdapter imageAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Replaced as a whole on each LOAD_DATA_COMPLETE, and shared with the span lookup, which
     * indexes it by adapter position.
     */
    private List<AlbumBean> imageData = new ArrayList<>();

    private static final int LOAD_DATA_COMPLETE = 2017;
    private static final int DISMISS_DIALOG = 2020;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that created the handler, so the adapter is updated there and not
            // from the loader thread.
            if (msg.what == LOAD_DATA_COMPLETE) {
                imageData = (List<AlbumBean>) msg.obj;
                imageAdapter.setNewData(imageData);
                // The dialog is closed 300 ms after the new data is set, not at once.
                sendEmptyMessageDelayed(DISMISS_DIALOG, 300);
            } else if (msg.what == DISMISS_DIALOG) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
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
        // Skips the reload while EditListenerUtils.EDIT is true, so coming back in edit mode keeps
        // the current list and selection.
        if (!EditListenerUtils.EDIT) {
            loadFile();
        }
    }

    private void initView(View contextView) {
        EmptyRecyclerView contentRv = (EmptyRecyclerView) contextView.findViewById(R.id.content_rv);
        contentRv.setEmptyView((LinearLayout) contextView.findViewById(R.id.empty_view));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        contentRv.setLayoutManager(gridLayoutManager);

        imageAdapter = new PhotoAdapter(getContext());
        contentRv.setAdapter(imageAdapter);

        GridLayoutManager manager = (GridLayoutManager) contentRv.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with data [title, image, image], position 0 returns 7 and positions 1
                // and 2 return 1.
                return imageData.get(position).getViewType() == PhotoAdapter.VIEW_TYPE_TITLE ? SPAN_COUNT : 1;
            }
        });
    }

    private void loadFile() {
        // One dialog instance is kept and shown again on every load.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getChildFragmentManager(), "loading");
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<AlbumBean> data = new ArrayList<>();
                // 获取根目录下的所有图片
                File imageDirectory = new File(Setting.savePath);
                File[] imageList = imageDirectory.listFiles();
                if (!ObjectUtils.isEmpty(imageList)) {
                    // Sorts newest first by modification time. It returns the sign of the long
                    // difference instead of casting the difference to int, which could lose the
                    // sign for large gaps. For example, 2000 against 1000 gives -1, so the file
                    // stamped 2000 comes first.
                    Arrays.sort(imageList, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            long diff = o1.lastModified() - o2.lastModified();
                            if (diff > 0) {
                                return -1;
                            } else if (diff == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                    // The list is sorted by time, so files from one day sit next to each other,
                    // and a title row is added only when the formatted date changes. Example: two
                    // images from one day and one from an earlier day give title, image, image,
                    // title, image.
                    String preCreateDate = "";
                    for (File imageFile : imageList) {
                        if (imageFile.isDirectory()) {
                            continue;
                        }
                        // Lowercased so that ".JPG" or ".Png" also match; other file types are
                        // skipped.
                        String fileName = imageFile.getName().trim().toLowerCase();
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".bmp")) {
                            if (imageFile.length() > 0) {
                                Date createDate = new Date(imageFile.lastModified());
                                DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.FULL);
                                String createDateStr = dateInstance.format(createDate);
                                if (!preCreateDate.equals(createDateStr)) {
                                    AlbumBean albumBean = new AlbumBean();
                                    albumBean.setViewType(PhotoAdapter.VIEW_TYPE_TITLE);
                                    albumBean.setCreateDate(createDateStr);
                                    data.add(albumBean);
                                    preCreateDate = createDateStr;
                                }
                                data.add(new AlbumBean(imageFile));
                            } else {
                                // Zero-length images are deleted rather than listed.
                                imageFile.delete();
                            }
                        }
                    }
                }

                // Posted even when nothing was found, so the empty list replaces the old one and
                // the dialog still closes.
                Message message = new Message();
                message.what = LOAD_DATA_COMPLETE;
                message.obj = data;
                myHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the adapter from EditListenerUtils when the view is torn down.
        EditListenerUtils.removeListener(imageAdapter);
    }

    /**
     * 全选
     *
     * @param selectAll true 全选，false 全不选
     */
    public void onSelectAll(boolean selectAll) {
        imageAdapter.setSelectAll(selectAll);
    }

    /**
     * 分享
     */
    public void onShare() {
        // The selection can include date title rows, which are filtered out below.
        List<AlbumBean> selectData = imageAdapter.getSelectData();
        LogUtils.i(selectData.size());
        // With nothing selected, the user is told and nothing is shared.
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
            return;
        }
        List<File> sharedFiles = new ArrayList<>();
        for (AlbumBean albumBean : selectData) {
            // Only content rows carry a file, so title rows are left out of the share.
            if (albumBean.getViewType() == PhotoAdapter.VIEW_TYPE_CONTENT) {
                sharedFiles.add(albumBean.getFile());
            }
        }
        ShareUtils.shareMultipleImage(getContext(), sharedFiles);
    }

    /**
     * 删除
     */
    public void onDelete() {
        final List<AlbumBean> selectData = imageAdapter.getSelectData();

        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
            return;
        }

        // Files are deleted only from the positive button; the negative button just closes the
        // dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.albumlibrary_delete_all_alert));
        dialog.setNegativeButton(getString(R.string.albumlibrary_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.albumlibrary_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Each selected item is removed from imageData and its file is deleted. A
                // media-scanner broadcast is then sent for its path so the system rescans it.
                for (AlbumBean albumBean : selectData) {
                    imageData.remove(albumBean);
                    File file = albumBean.getFile();
                    file.delete();
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(albumBean.getFile())));
                    imageAdapter.notifyDataSetChanged();
                }
                // After deleting, the selection is cleared and edit mode is turned off. The folder
                // is then rescanned, so date headers are rebuilt for the files that remain.
                imageAdapter.clearSelectData();
                EditListenerUtils.setEdit(0, false);
                loadFile();
            }
        });
        dialog.show();
    }
}
