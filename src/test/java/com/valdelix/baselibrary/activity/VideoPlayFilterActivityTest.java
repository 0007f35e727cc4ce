package com.valdelix.baselibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.valdelix.baselibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayFilterActivityTest {

    @Test
    public void playsTheGivenFile() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_1.mp4");
        new FileOutputStream(video).close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayFilterActivity.class)
                .putExtra(VideoPlayFilterActivity.VIDEO_PATH, video.getAbsolutePath());

        VideoPlayFilterActivity activity = Robolectric.buildActivity(VideoPlayFilterActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        assertEquals(video.getAbsolutePath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }
}
