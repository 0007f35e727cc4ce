/*
 * Shows a swipeable set of help images with a page indicator and a back button that closes the
 * screen. Repeated fast taps on any image open the log list. onCreate may swap in a second image
 * pair based on the connected device's state, then builds the pager adapter from whichever array
 * is current.
 */
package com.galvovo.hs.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.galvovo.hs.R;
import com.galvovo.hs.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class HelpImagePageActivity extends BaseActivity {

    /**
     * Default pair of help images. onCreate may replace the whole array before handing it to the
     * adapter, so changes made afterwards do not affect the shown pages.
     */
    private int[] imageArray = {R.drawable.img_help_1, R.drawable.img_help_2};
    ViewPager contentVp;
    CustomButton backBtn;

    IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_help_image_page);
        ButterKnife.bind(this);

        // The alternate images are used for drone29 with device id 25, or whenever the firmware
        // version is null or empty.
        if ((MyApplication.droneEnum == DroneEnum.drone29 && PlayInfo.deviceId == 25)
            || TextUtils.isEmpty(PlayInfo.firmwareVer)){
            imageArray = new int[]{R.drawable.img_help_1_d60, R.drawable.img_help_2_d60};
        }

        contentVp.setAdapter(new MyViewPagerAdapter(imageArray));
        indicatorView.setSize(imageArray.length);
        indicatorView.bindViewPager(contentVp);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews = new ArrayList<>();

        /**
         * Every page is built up front, one ImageView per drawable, and the pager reuses these
         * views rather than recreating them.
         */
        public MyViewPagerAdapter(int[] drawables) {
            for (int drawable : drawables) {
                ImageView view = new ImageView(getContext());
                view.setBackgroundResource(drawable);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Rapid repeated taps open the log list
                        long curTime = System.currentTimeMillis();
                        // Trace: the first tap after a pause of 700 ms or more resets the count to
                        // 0. Each later tap within 700 ms of the previous one adds one, so the
                        // ninth quick tap reaches 8, opens the log list and resets the count.
                        if (curTime - clickTime < 700){
                            clickCount++;
                        }else{
                            clickCount = 0;
                        }

                        clickTime = curTime;

                        if (clickCount >= 8){
                            clickCount = 0;
                            startActivity(LogListActivity.class);
                        }
                    }
                });
                mListViews.add(view);// 显示图像
            }
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;// 判断是否由对象生成界面
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // Pages are added and removed by position from the prebuilt list, and the view itself
            // is returned as the key, which is why isViewFromObject compares by identity.
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }
    }

    /**
     * Shared by every page's listener, so taps on different pages count together. clickTime starts
     * at 0, so the first tap always counts as coming after a pause.
     */
    private long clickTime = 0;
    private int clickCount = 0;
}
