package com.bravetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravetra.R;
import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.entity.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The drone's photos (their cached copies), with a mark on those saved to the album. The list is
 * static: the photo viewer pages through it. A tap opens the viewer at that photo.
 */
public class RemotePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final ArrayList<AlbumBean> data = new ArrayList<>();
    private final Context context;

    public RemotePhotoAdapter(Context context) {
        this.context = context;
    }

    public static List<AlbumBean> getData() {
        return data;
    }

    public void setNewData(List<AlbumBean> newData) {
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(AlbumBean bean) {
        data.add(bean);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_remote, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AlbumBean bean = data.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.image_iv)).setImageBitmap(AlbumAdapter.decodeBitmap(bean.getFile(), 200));
        holder.itemView.findViewById(R.id.download_iv).setVisibility(bean.isDownload() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteShowPhotoActivity.show(context, holder.getAdapterPosition());
            }
        });
    }
}
