package com.bravetra.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;

/**
 * The video grid: a frame of each video and its duration; a tap plays it.
 */
public class VideoGridAdapter extends AlbumAdapter {

    public static final int VIEW_TYPE_CONTENT = PhotoAdapter.VIEW_TYPE_CONTENT;

    public VideoGridAdapter(Context context) {
        super(context);
    }

    @Override
    int getContentLayout() {
        return R.layout.item_album_video_grid;
    }

    @Override
    void bindContent(View itemView, AlbumBean bean) {
        ((ImageView) itemView.findViewById(R.id.image_iv)).setImageBitmap(
                ThumbnailUtils.createVideoThumbnail(bean.getFile().getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND));
        ((TextView) itemView.findViewById(R.id.duration_tv)).setText(bean.getVideoDuration());
    }

    @Override
    void onOpen(AlbumBean bean) {
        VideoAdapter.openVideoFile(context, bean.getFile());
    }
}
