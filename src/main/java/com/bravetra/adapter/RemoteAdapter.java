package com.bravetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravetra.R;
import com.bravetra.entity.AlbumBean;

import java.io.File;
import java.util.List;

/**
 * A grid of the drone's files, each with a mark once it is in the album; a tap opens its viewer.
 * The list is the subclass's static one, which that viewer pages through.
 */
public abstract class RemoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    private final List<AlbumBean> data;

    RemoteAdapter(Context context, List<AlbumBean> data) {
        this.context = context;
        this.data = data;
    }

    /** The picture shown for the file. */
    abstract File imageOf(AlbumBean bean);

    /** Opens the viewer at the file. */
    abstract void open(int position);

    public void setNewData(List<AlbumBean> newData) {
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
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
        ((ImageView) holder.itemView.findViewById(R.id.image_iv)).setImageBitmap(AlbumAdapter.decodeBitmap(imageOf(bean), 200));
        holder.itemView.findViewById(R.id.download_iv).setVisibility(bean.isDownload() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(holder.getAdapterPosition());
            }
        });
    }
}
