package com.bravetra.adapter;

import android.content.Context;

import com.bravetra.activity.RemoteShowVideoActivity;
import com.bravetra.entity.AlbumBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The drone's videos by their thumbnails, with a mark on those downloaded. The list is static: the
 * video viewer pages through the same list. A tap opens the viewer at that video.
 */
public class RemoteVideoAdapter extends RemoteAdapter {

    private static final ArrayList<AlbumBean> data = new ArrayList<>();

    public RemoteVideoAdapter(Context context) {
        super(context, data);
    }

    public static List<AlbumBean> getData() {
        return data;
    }

    @Override
    File imageOf(AlbumBean bean) {
        return bean.getThumbnail();
    }

    @Override
    void open(int position) {
        RemoteShowVideoActivity.show(context, position);
    }
}
