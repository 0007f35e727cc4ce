package com.bravetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.utils.ShareUtils;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;

import java.io.File;

/**
 * The video list (name, size, date); a tap plays the video.
 */
public class VideoAdapter extends AlbumAdapter {

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    int getContentLayout() {
        return R.layout.item_album_video;
    }

    @Override
    void bindContent(View itemView, AlbumBean bean) {
        ((ImageView) itemView.findViewById(R.id.image_iv)).setImageBitmap(
                ThumbnailUtils.createVideoThumbnail(bean.getFile().getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND));
        ((TextView) itemView.findViewById(R.id.name_tv)).setText(bean.getName());
        ((TextView) itemView.findViewById(R.id.size_tv)).setText(bean.getSizeStr());
        ((TextView) itemView.findViewById(R.id.date_tv)).setText(bean.getCreateDate());
    }

    @Override
    void onOpen(AlbumBean bean) {
        openVideoFile(context, bean.getFile());
    }

    /**
     * Plays the file in the player Setting names for its extension (its path in the extra
     * VideoPlayFilterActivity.VIDEO_PATH), or in another app when none is named.
     */
    public static void openVideoFile(Context context, File file) {
        String name = file.getName().toLowerCase();
        Class playActivity = null;
        if (name.endsWith(".mp4") || name.endsWith(".m4v") || name.endsWith(".mov")) {
            playActivity = Setting.mp4PlayActivity;
        } else if (name.endsWith(".avi")) {
            playActivity = Setting.mjMp4PlayActivity;
        } else if (name.endsWith(".h264") || name.endsWith(".264")) {
            playActivity = Setting.h264PlayActivity;
        }
        Intent intent;
        if (playActivity != null) {
            intent = new Intent(context, playActivity);
            intent.putExtra(VideoPlayFilterActivity.VIDEO_PATH, file.getAbsolutePath());
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(ShareUtils.getUri(context, file), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(intent);
    }
}
