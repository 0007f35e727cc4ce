package com.bravetra.adapter;

import android.content.Context;

import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.entity.AlbumBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The drone's photos (their cached copies), with a mark on those saved to the album. The list is
 * static: the photo viewer pages through it. A tap opens the viewer at that photo.
 */
public class RemotePhotoAdapter extends RemoteAdapter {

    private static final ArrayList<AlbumBean> data = new ArrayList<>();

    public RemotePhotoAdapter(Context context) {
        super(context, data);
    }

    public static List<AlbumBean> getData() {
        return data;
    }

    public void addData(AlbumBean bean) {
        data.add(bean);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    File imageOf(AlbumBean bean) {
        return bean.getFile();
    }

    @Override
    void open(int position) {
        RemoteShowPhotoActivity.show(context, position);
    }
}
