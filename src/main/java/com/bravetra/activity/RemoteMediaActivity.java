package com.bravetra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.fragment.RemotePhotoFragment;
import com.bravetra.fragment.RemoteVideoFragment;
import com.bravetra.ftp.FtpClientUtils;

public class RemoteMediaActivity extends AppCompatActivity {
    private TextView videoTv,photoTv;
    private RemoteVideoFragment videoFragment;
    private RemotePhotoFragment photoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remote_media);

        videoTv= (TextView) findViewById(R.id.video_tv);
        photoTv= (TextView) findViewById(R.id.photo_tv);
        videoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoTv.setTextColor(Color.parseColor("#66FFFFFF"));
                photoTv.setBackgroundColor(Color.TRANSPARENT);
                videoTv.setTextColor(Color.WHITE);
                videoTv.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
                setSelect(v.getId());
            }
        });
        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoTv.setTextColor(Color.parseColor("#66FFFFFF"));
                videoTv.setBackgroundColor(Color.TRANSPARENT);
                photoTv.setTextColor(Color.WHITE);
                photoTv.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
                setSelect(v.getId());
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setSelect(R.id.photo_tv);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        new Thread() {
            @Override
            public void run() {
                super.run();
                FtpClientUtils.deleteTempPicture();
                FtpClientUtils.deleteVideoTempPicture();
                FtpClientUtils.disconnect();
            }
        }.start();
    }

    /**
     * 根据viewId是photo或video选中显示对应的fragment，与隐藏其它fragment
     *
     * @param viewId
     */
    private void setSelect(int viewId) {
        //获取fragment管理器和fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏所有的fragment
        hideFragment(transaction);
        //判断viewId是photo或video选中显示对应的fragment
        if (viewId == R.id.photo_tv) {
            //判断photoFragment是否为空，为空则创建，并添加到事务，否则显示
            if (photoFragment == null) {
                photoFragment = new RemotePhotoFragment();
                transaction.add(R.id.container, photoFragment);
            } else {
                transaction.show(photoFragment);
            }
        } else if (viewId == R.id.video_tv) {
            //判断videoFragment是否为空，为空则创建，并添加到事务，否则显示
            if (videoFragment == null) {
                videoFragment = new RemoteVideoFragment();
                transaction.add(R.id.container, videoFragment);
            } else {
                transaction.show(videoFragment);
            }
        }
        //提交事务
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (photoFragment != null)
            transaction.hide(photoFragment);
        if (videoFragment != null)
            transaction.hide(videoFragment);

    }

}
