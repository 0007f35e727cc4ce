package com.bravetra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per video: its thumbnail and a play button, which reports the downloaded file (null
 * while not downloaded).
 */
public class ShowVideoAdapter extends PagerAdapter {

    private final ArrayList<AlbumBean> data;
    private OnItemClickListener onItemClickListener;

    public ShowVideoAdapter(ArrayList<AlbumBean> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final AlbumBean bean = data.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_show_video, container, false);
        ((ImageView) page.findViewById(R.id.thumbnail_iv)).setImageBitmap(AlbumAdapter.decodeBitmap(bean.getThumbnail(), 1920));
        page.findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPlay(v, bean.getFile());
                }
            }
        });
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are made anew after a change, so a deleted video's page goes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface OnItemClickListener {
        void onPlay(View view, File videoFile);

        void onItemClick(View view, int position);
    }
}
