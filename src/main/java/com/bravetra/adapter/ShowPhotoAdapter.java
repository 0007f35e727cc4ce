package com.bravetra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravetra.entity.AlbumBean;

import java.util.ArrayList;

/**
 * One page per photo, the whole picture.
 */
public class ShowPhotoAdapter extends PagerAdapter {

    private final ArrayList<AlbumBean> data;

    public ShowPhotoAdapter(ArrayList<AlbumBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(AlbumAdapter.decodeBitmap(data.get(position).getFile(), 1920));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are made anew after a change, so a deleted photo's page goes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
