package com.galvovo.hs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.galvovo.hs.R;
import com.valdelix.baselibrary.activity.LogListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpImagePageActivityTest {

    @Test
    public void twoDevicePagesAndNineTapsOpenTheLogList() {
        PlayInfo.firmwareVer = "";
        HelpImagePageActivity activity = Robolectric.buildActivity(HelpImagePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.content_vp);
        assertEquals(2, pager.getAdapter().getCount());
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(shadowOf(pager.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        assertEquals(2, pages.size());
        assertTrue(pages.containsAll(Arrays.asList(R.drawable.img_help_1_d60, R.drawable.img_help_2_d60)));
        View page = pager.getChildAt(0);

        for (int i = 0; i < 9; i++) {
            page.performClick();
        }
        assertEquals(LogListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
