package com.bravetra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetra.R;
import com.bravetra.adapter.RemoteVideoAdapter;
import com.bravetra.adapter.ShowVideoAdapter;
import com.bravetra.adapter.VideoAdapter;
import com.bravetra.dialog.DownloadDialog;
import com.bravetra.entity.AlbumBean;
import com.bravetra.ftp.FtpClientUtils;
import com.bravetra.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteShowVideoActivity extends AppCompatActivity {
    private ViewPager contentVp;
    private TextView titleTv;
    private ImageButton backBtn;
    private ImageButton downloadBtn;
    private ImageButton deleteBtn;

    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;

    private ShowVideoAdapter adapter;
    private List<AlbumBean> albumBeans;
    private int nowIndex;
    private AlbumBean nowAlbumBean;
    private DownloadDialog downloadDialog;

    public static void show(Context context, int position) {
        Intent intent = new Intent(context, RemoteShowVideoActivity.class);
        intent.putExtra("NOW_INDEX", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remote_show_video);
        contentVp = (ViewPager) findViewById(R.id.content_vp);
        titleTv = (TextView) findViewById(R.id.title_tv);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        downloadBtn = (ImageButton) findViewById(R.id.download_btn);
        deleteBtn = (ImageButton) findViewById(R.id.delete_btn);

        Intent intent = getIntent();
        albumBeans = RemoteVideoAdapter.getData();
        nowIndex = intent.getIntExtra("NOW_INDEX", 0);
        adapter = new ShowVideoAdapter((ArrayList<AlbumBean>) albumBeans);
        contentVp.setAdapter(adapter);
        initListener();

        contentVp.setCurrentItem(nowIndex);

        nowAlbumBean = albumBeans.get(nowIndex);
        titleTv.setText(String.format("%s/%s", (nowIndex + 1), albumBeans.size()));

        if (nowAlbumBean.isDownload()) {
            downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
        } else {
            downloadBtn.setImageResource(R.drawable.ic_remote_download);
        }

    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nowAlbumBean.isDownload()){
                    showDownloadSuccessToast();
                }else{
                    downloadDialog = new DownloadDialog(RemoteShowVideoActivity.this);
                    downloadDialog.show();
                    download(nowAlbumBean);
                }
            }

        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RemoteShowVideoActivity.this);
                builder.setTitle(R.string.albumlibrary_delete_dialog_title);
                builder.setMessage(R.string.albumlibrary_delete_dialog_message);
                builder.setPositiveButton(R.string.albumlibrary_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile();
                    }
                });
                builder.setNegativeButton(R.string.albumlibrary_cancel, null);
                builder.show();
            }
        });
        contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                nowIndex = position;
                nowAlbumBean = albumBeans.get(position);
                titleTv.setText(String.format("%s/%s", (position + 1), albumBeans.size()));
                if (nowAlbumBean.isDownload()) {
                    downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                } else {
                    downloadBtn.setImageResource(R.drawable.ic_remote_download);
                }
            }
        });
        adapter.setOnItemClickListener(new ShowVideoAdapter.OnItemClickListener() {
            @Override
            public void onPlay(View view, File videoFile) {
                if(nowAlbumBean.isDownload()){
                    VideoAdapter.openVideoFile(RemoteShowVideoActivity.this, videoFile);
                }else{
                    new AlertDialog.Builder(RemoteShowVideoActivity.this)
                            .setTitle(R.string.albumlibrary_download_dialog_title)
                            .setMessage(R.string.albumlibrary_download_dialog_message)
                            .setPositiveButton(R.string.albumlibrary_download_dialog_primary, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    private void showDownloadSuccessToast() {
        Toast toast = new Toast(RemoteShowVideoActivity.this);
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_download_success, null);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showToast(@StringRes int message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void deleteFile() {
        FtpClientUtils.OnDeleteListener onDeleteListener = new FtpClientUtils.OnDeleteListener() {
            @Override
            public void onDelete(boolean success) {
                LogUtils.i("先删除ftp上的", success);
                if (success) {
                    if(nowAlbumBean.getFile()!=null){
                        nowAlbumBean.getFile().delete();
                    }
                    if(nowAlbumBean.getThumbnail()!=null){
                        nowAlbumBean.getThumbnail().delete();
                    }
                    albumBeans.remove(nowAlbumBean);
                    if (albumBeans.isEmpty()) {
                        finish();
                    } else {
                        adapter.notifyDataSetChanged();

                        nowAlbumBean = albumBeans.get(nowIndex);
                        titleTv.setText(String.format("%s/%s", (nowIndex + 1), albumBeans.size()));

                        if (nowAlbumBean.isDownload()) {
                            downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                        } else {
                            downloadBtn.setImageResource(R.drawable.ic_remote_download);
                        }
                    }
                } else {
                    showToast(R.string.albumlibrary_delete_fail);
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                super.run();
                FtpClientUtils.deleteFile(nowAlbumBean.getFtpName(), onDeleteListener);
                FtpClientUtils.deleteFile(nowAlbumBean.getFtpName().replace(".mp4",".thm"), null);
            }
        }.start();
    }

    private void download(final AlbumBean albumBean){
        new Thread(){
            @Override
            public void run() {
                super.run();
                FtpClientUtils.download(albumBean.getFtpName(),myHandler);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FtpClientUtils.DOWNLOAD_COMPLETE:
                    LogUtils.i("DOWNLOAD_COMPLETE");
                    nowAlbumBean.setFile((File) msg.obj);
                    nowAlbumBean.setDownload(true);
                    downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                    if(downloadDialog!=null){
                        downloadDialog.dismiss();
                    }
                    downloadDialog=null;
                    showDownloadSuccessToast();
                    break;
                case FtpClientUtils.DOWNLOAD_FAIL:
                    LogUtils.i("DOWNLOAD_FAIL");
                    if(downloadDialog!=null){
                        downloadDialog.dismiss();
                    }
                    downloadDialog=null;
                    showToast(R.string.albumlibrary_download_fail);
                    break;
                case FtpClientUtils.DOWNLOAD_PROGRESS:
                    if(downloadDialog!=null){
                        downloadDialog.setProgress((Integer) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
