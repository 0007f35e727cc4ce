package com.bravetra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetra.R;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.PhotoFragment;
import com.bravetra.fragment.VideoFragment;
import com.bravetra.fragment.VideoGridFragment;
import com.bravetra.ftp.FtpClientUtils;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;

import java.io.File;

/**
 * The local album of the folder in the extra MEDIA_PATH (it becomes Setting.savePath): a photo tab
 * and a video tab, and an edit bar to select all, share and delete. Back leaves edit mode, or
 * starts the activity named by the extra RETURN_ACTIVITY (when given) and finishes. While
 * Setting.showRemoteAlbum, a button connects to the drone's FTP server and opens the remote album.
 * The top bar keeps its left 60dp free of anything but back, for a subclass's floating button.
 */
public class MediaActivity extends AppCompatActivity implements EditListener {

    private TextView photoTv, videoTv, selectAllBtn;
    private View titleLayout, editLayout;
    private PhotoFragment photoFragment;
    private VideoGridFragment videoGridFragment;
    private VideoFragment videoFragment;
    private boolean photoSelected;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Setting.locale != null) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(Setting.locale);
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Setting.savePath = getIntent().getStringExtra("MEDIA_PATH");
        new File(Setting.savePath).mkdirs();
        EditListenerUtils.EDIT = false;
        setContentView(R.layout.activity_media);

        titleLayout = findViewById(R.id.title_layout);
        editLayout = findViewById(R.id.edit_layout);
        photoTv = (TextView) findViewById(R.id.photo_tv);
        videoTv = (TextView) findViewById(R.id.video_tv);
        selectAllBtn = (TextView) findViewById(R.id.select_all_btn);
        View remoteBtn = findViewById(R.id.remote_btn);
        remoteBtn.setVisibility(Setting.showRemoteAlbum ? View.VISIBLE : View.GONE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.back_btn) {
                    onBackPressed();
                } else if (id == R.id.photo_tv || id == R.id.video_tv) {
                    setSelect(id == R.id.photo_tv);
                } else if (id == R.id.edit_btn) {
                    EditListenerUtils.setEdit(0, true);
                } else if (id == R.id.cancel_btn) {
                    EditListenerUtils.setEdit(0, false);
                } else if (id == R.id.select_all_btn) {
                    selectAllBtn.setSelected(!selectAllBtn.isSelected());
                    onSelectAll(selectAllBtn.isSelected());
                } else if (id == R.id.share_btn) {
                    onShare();
                } else if (id == R.id.delete_btn) {
                    onDelete();
                } else if (id == R.id.remote_btn) {
                    openRemoteAlbum();
                }
            }
        };
        for (int id : new int[]{R.id.back_btn, R.id.photo_tv, R.id.video_tv, R.id.edit_btn, R.id.cancel_btn,
                R.id.select_all_btn, R.id.share_btn, R.id.delete_btn, R.id.remote_btn}) {
            findViewById(id).setOnClickListener(listener);
        }
        EditListenerUtils.addListener(this);
        setSelect(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditListenerUtils.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        if (EditListenerUtils.EDIT) {
            EditListenerUtils.setEdit(0, false);
            return;
        }
        String returnActivity = getIntent().getStringExtra("RETURN_ACTIVITY");
        if (returnActivity != null) {
            try {
                startActivity(new Intent(this, Class.forName(returnActivity)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onEdit(int position, boolean visibility) {
        titleLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);
        editLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        selectAllBtn.setSelected(false);
    }

    /**
     * Shows the photo tab or the video tab (grid while Setting.gridVideo), adding it the first
     * time, and hides the other.
     */
    private void setSelect(boolean photo) {
        photoSelected = photo;
        styleTab(photoTv, photo);
        styleTab(videoTv, !photo);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (photoFragment != null) transaction.hide(photoFragment);
        if (videoGridFragment != null) transaction.hide(videoGridFragment);
        if (videoFragment != null) transaction.hide(videoFragment);
        if (photo) {
            if (photoFragment == null) {
                photoFragment = new PhotoFragment();
                transaction.add(R.id.container, photoFragment);
            } else {
                transaction.show(photoFragment);
            }
        } else if (Setting.gridVideo) {
            if (videoGridFragment == null) {
                videoGridFragment = new VideoGridFragment();
                transaction.add(R.id.container, videoGridFragment);
            } else {
                transaction.show(videoGridFragment);
            }
        } else {
            if (videoFragment == null) {
                videoFragment = new VideoFragment();
                transaction.add(R.id.container, videoFragment);
            } else {
                transaction.show(videoFragment);
            }
        }
        transaction.commit();
    }

    private void styleTab(TextView tab, boolean selected) {
        tab.setTextColor(selected ? Color.WHITE : Color.parseColor("#66FFFFFF"));
        tab.setBackgroundColor(selected ? Color.parseColor("#FF2A2A2A") : Color.TRANSPARENT);
    }

    private void onSelectAll(boolean selectAll) {
        if (photoSelected) {
            photoFragment.onSelectAll(selectAll);
        } else if (Setting.gridVideo) {
            videoGridFragment.onSelectAll(selectAll);
        } else {
            videoFragment.onSelectAll(selectAll);
        }
    }

    private void onShare() {
        if (photoSelected) {
            photoFragment.onShare();
        } else if (Setting.gridVideo) {
            videoGridFragment.onShare();
        } else {
            videoFragment.onShare();
        }
    }

    private void onDelete() {
        if (photoSelected) {
            photoFragment.onDelete();
        } else if (Setting.gridVideo) {
            videoGridFragment.onDelete();
        } else {
            videoFragment.onDelete();
        }
    }

    /**
     * Connects anew each time (the remote album disconnects when it closes), off the main thread.
     */
    private void openRemoteAlbum() {
        new Thread() {
            @Override
            public void run() {
                final boolean connected = FtpClientUtils.connect();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) {
                            startActivity(new Intent(MediaActivity.this, RemoteMediaActivity.class));
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.albumlibrary_connect_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
