/*
 * Binds DataModel entries to rows inflated from row_sticker_category_woman, showing each entry's
 * icon and name and marking the row selected from isSelected. Each ViewHolder listens for taps on
 * its whole row and hands the row view and current adapter position to the listener passed in.
 */
package com.alrovio.womensuits.adapterWoman;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.listenerWoman.CustomItemClickListenerWoman;
import com.alrovio.womensuits.modelWoman.DataModel;

import java.util.ArrayList;

/**
 * Drawer rows with an icon and a name. A tap hands the row's position to the listener.
 */
public class DrawerAdapterWoman extends RecyclerView.Adapter<DrawerAdapterWoman.ViewHolder> {

    /**
     * Kept as the caller's list; changes to it appear only after the adapter is notified.
     */
    private ArrayList<DataModel> drawerItemList;
    private LayoutInflater mInflater;
    private CustomItemClickListenerWoman listener;

    public DrawerAdapterWoman(Context context, ArrayList<DataModel> drawerItemList, CustomItemClickListenerWoman listener) {
        this.mInflater = LayoutInflater.from(context);
        this.drawerItemList = drawerItemList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the sticker category row layout, so img_thumbnail and tv_species are the ids
        // ViewHolder looks up.
        return new ViewHolder(mInflater.inflate(R.layout.row_sticker_category_woman, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imgThumbnail.setImageResource(drawerItemList.get(position).getIcon());
        holder.tvName.setText(drawerItemList.get(position).getName());
        // Selection is set on every bind, so a recycled row does not keep the previous entry's
        // state.
        holder.itemView.setSelected(drawerItemList.get(position).isSelected());
    }

    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgThumbnail;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            tvName = itemView.findViewById(R.id.tv_species);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the position at tap time, and can be NO_POSITION (-1) while
            // the list is updating; it is passed on unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
