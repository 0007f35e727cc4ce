package com.bravetra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;

/**
 * The photo grid: thumbnails, the file name while Setting.showImageName. No photo viewer is named,
 * so a tap outside edit mode does nothing.
 */
public class PhotoAdapter extends AlbumAdapter {

    /** The default view type of AlbumBean. */
    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_TITLE = 1;

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    int getContentLayout() {
        return R.layout.item_album_photo;
    }

    @Override
    void bindContent(View itemView, AlbumBean bean) {
        ((ImageView) itemView.findViewById(R.id.image_iv)).setImageBitmap(decodeBitmap(bean.getFile(), 200));
        TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        nameTv.setVisibility(Setting.showImageName ? View.VISIBLE : View.GONE);
        nameTv.setText(bean.getName());
    }

    @Override
    void onOpen(AlbumBean bean) {
    }
}
