package com.bravetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the three local album lists share: date title rows and content rows, and the selection of
 * content rows in edit mode. A long press starts edit mode; in it a tap selects, outside it a tap
 * opens the file. Each adapter registers itself with EditListenerUtils.
 */
public abstract class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EditListener {

    protected final Context context;
    private List<AlbumBean> data = new ArrayList<>();
    private final List<AlbumBean> selectData = new ArrayList<>();
    protected boolean edit;

    AlbumAdapter(Context context) {
        this.context = context;
        edit = EditListenerUtils.EDIT;
        EditListenerUtils.addListener(this);
    }

    /** Keeps the given list itself: the fragments read the same list for the span sizes. */
    public void setNewData(List<AlbumBean> data) {
        this.data = data;
        selectData.retainAll(data);
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        selectData.clear();
        if (selectAll) {
            for (AlbumBean bean : data) {
                if (bean.getViewType() == PhotoAdapter.VIEW_TYPE_CONTENT) {
                    selectData.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The selected content rows, in a list of their own. */
    public List<AlbumBean> getSelectData() {
        return new ArrayList<>(selectData);
    }

    public void clearSelectData() {
        selectData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onEdit(int position, boolean visibility) {
        edit = visibility;
        if (!visibility) {
            selectData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == PhotoAdapter.VIEW_TYPE_TITLE ? R.layout.item_album_title : getContentLayout();
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlbumBean bean = data.get(position);
        View itemView = holder.itemView;
        if (bean.getViewType() == PhotoAdapter.VIEW_TYPE_TITLE) {
            ((TextView) itemView.findViewById(R.id.title_tv)).setText(bean.getCreateDate());
            return;
        }
        View checkIv = itemView.findViewById(R.id.check_iv);
        checkIv.setVisibility(edit ? View.VISIBLE : View.GONE);
        checkIv.setSelected(selectData.contains(bean));
        bindContent(itemView, bean);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit) {
                    toggleSelect(bean);
                } else {
                    onOpen(bean);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!edit) {
                    EditListenerUtils.setEdit(0, true);
                    toggleSelect(bean);
                }
                return true;
            }
        });
    }

    private void toggleSelect(AlbumBean bean) {
        if (!selectData.remove(bean)) {
            selectData.add(bean);
        }
        notifyDataSetChanged();
    }

    /** The layout of a content row; it holds a check_iv shown in edit mode. */
    abstract int getContentLayout();

    abstract void bindContent(View itemView, AlbumBean bean);

    abstract void onOpen(AlbumBean bean);

    /** The picture decoded at about maxSize px on its longer side; null when it can't be read. */
    static Bitmap decodeBitmap(File file, int maxSize) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
