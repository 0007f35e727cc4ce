package com.bravetra.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.bravetra.adapter.RemotePhotoAdapter;
import com.bravetra.adapter.ShowPhotoAdapter;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.ftp.FtpClientUtils;
import com.bravetra.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class RemoteShowPhotoActivity extends AppCompatActivity {
    private ViewPager contentVp;
    private TextView titleTv;
    private ImageButton backBtn;
    private ImageButton downloadBtn;
    private ImageButton deleteBtn;

    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;

    private ShowPhotoAdapter adapter;
    private ArrayList<AlbumBean> albumBeans;
    private int nowIndex;
    private AlbumBean nowAlbumBean;

    public static void show(Context context, int position) {
        Intent intent = new Intent(context, RemoteShowPhotoActivity.class);
        intent.putExtra("NOW_INDEX", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remote_show_photo);
        contentVp = (ViewPager) findViewById(R.id.content_vp);
        titleTv = (TextView) findViewById(R.id.title_tv);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        downloadBtn = (ImageButton) findViewById(R.id.download_btn);
        deleteBtn = (ImageButton) findViewById(R.id.delete_btn);

        Intent intent = getIntent();
        albumBeans = (ArrayList<AlbumBean>) RemotePhotoAdapter.getData();
        nowIndex = intent.getIntExtra("NOW_INDEX", 0);
        adapter = new ShowPhotoAdapter(albumBeans);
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
                showDownloadSuccessToast();
                if (!nowAlbumBean.isDownload()) {
                    nowAlbumBean.setDownload(true);
                    File nowFile = nowAlbumBean.getFile();
                    File saveFile = new File(Setting.savePath, nowFile.getName());
                    try {
                        LogUtils.i("开始复制");
                        FileInputStream inputStream = new FileInputStream(nowFile);
                        FileOutputStream outputStream = new FileOutputStream(saveFile);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                        inputStream.close();
                        outputStream.close();
                        LogUtils.i("复制完成");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);

            }

        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RemoteShowPhotoActivity.this);
                builder.setTitle("Delete this file");
                builder.setMessage("The selected file will be permanently deleted from the SD card");
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile();
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });
        contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showDownloadSuccessToast() {
        Toast toast = new Toast(RemoteShowPhotoActivity.this);
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_download_success, null);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void deleteFile() {
        final File tempFile = nowAlbumBean.getFile();
        FtpClientUtils.OnDeleteListener onDeleteListener = new FtpClientUtils.OnDeleteListener() {
            @Override
            public void onDelete(boolean success) {
                LogUtils.print("先删除ftp上的", success);
                if (success) {
                    tempFile.delete();
                    if (nowAlbumBean.isDownload()) {
                        File destFile = new File(Setting.savePath, tempFile.getName());
                        if (destFile.exists()) {
                            destFile.delete();
                        }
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
                    showToast("delete fail");
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                super.run();
                FtpClientUtils.deleteFile(tempFile.getName(), onDeleteListener);
            }
        }.start();
    }
}
