/*
 * The album's MP4 player: plays the file whose path comes in the VIDEO_PATH extra full screen with
 * a VideoView.
 */
package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.widget.VideoView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;

public class VideoPlayFilterActivity extends BaseActivity {

    /** String extra: the path of the video file to play. */
    public static final String VIDEO_PATH = "VIDEO_PATH";

    /** Whether the player offers a VR (split-screen) view; the app turns it off, this player has none. */
    public static boolean isShowVr = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_video_play_filter);

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra(VIDEO_PATH));
        videoView.start();
    }
}
