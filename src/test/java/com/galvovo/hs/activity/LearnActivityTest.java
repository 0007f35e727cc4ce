package com.galvovo.hs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvovo.hs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

    @Test
    public void englishButtonOpensItsLinkAndBackCloses() {
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_d23).getVisibility());

        activity.findViewById(R.id.btn_d10).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://youtu.be/hKkH8AWnULw", intent.getDataString());

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
