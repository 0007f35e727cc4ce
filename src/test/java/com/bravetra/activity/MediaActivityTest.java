package com.bravetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetra.R;
import com.bravetra.adapter.PhotoAdapter;
import com.galvovo.hs.activity.LearnActivity;
import com.galvovo.hs.activity.MyMediaActivity;
import com.galvovo.hs.app.MyApplication;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    static File makeFile(File dir, String name, int size, long lastModified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(lastModified);
        return file;
    }

    /**
     * Lets the album's threads and the main looper (its clock too) run until the condition holds,
     * then a second more, as a user would take before the next tap.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void albumListsByDateSharesDeletesPlaysAndReturns() throws Exception {
        File dir = new File(MyApplication.SAVE_PATH);
        long now = System.currentTimeMillis();
        File newPhoto = makeFile(dir, "new.jpg", 100, now);
        File oldPhoto = makeFile(dir, "old.png", 100, now - 3 * 86400000L);
        File empty = makeFile(dir, "empty.jpg", 0, now);
        File video = makeFile(dir, "clip.mp4", 100, now);

        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class,
                MyMediaActivity.intent(RuntimeEnvironment.getApplication(), LearnActivity.class, dir.getPath())).setup().get();
        final RecyclerView photos = activity.findViewById(R.id.content_rv);
        waitFor(() -> photos.getAdapter().getItemCount() == 4);
        // Newest first, a title row at each change of date; the empty file is gone.
        int[] types = {PhotoAdapter.VIEW_TYPE_TITLE, PhotoAdapter.VIEW_TYPE_CONTENT, PhotoAdapter.VIEW_TYPE_TITLE, PhotoAdapter.VIEW_TYPE_CONTENT};
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i], photos.getAdapter().getItemViewType(i));
        }
        assertFalse(empty.exists());

        activity.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_layout).getVisibility());
        activity.findViewById(R.id.select_all_btn).performClick();
        activity.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(0).toString().endsWith("new.jpg"));

        activity.findViewById(R.id.delete_btn).performClick();
        assertTrue(newPhoto.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newPhoto.exists() || oldPhoto.exists());
        waitFor(() -> photos.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout).getVisibility());

        activity.findViewById(R.id.video_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView videos = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.content_rv);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        videos.measure(0, 0);
        videos.layout(0, 0, 800, 400);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayFilterActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra(VideoPlayFilterActivity.VIDEO_PATH));

        activity.onBackPressed();
        assertEquals(LearnActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
