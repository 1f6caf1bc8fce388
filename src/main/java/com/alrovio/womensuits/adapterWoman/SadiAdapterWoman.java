/*
 * Displays a row of images whose entries are Android resource ids and forwards taps to an optional
 * listener. The caller supplies the id list in the constructor, and binding hands each Integer to
 * Glide. Clicks reach the ItemClickListener only after setClickListener has been called. Before
 * that, taps do nothing.
 */
package com.alrovio.womensuits.adapterWoman;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alrovio.womensuits.R;

import java.util.ArrayList;

public class SadiAdapterWoman extends RecyclerView.Adapter<SadiAdapterWoman.ViewHolder> {
    /**
     * Package-visible list of resource ids, shared by reference with the caller.
     */
    ArrayList<Integer> sadiList;
    private LayoutInflater mInflater;
    private SadiAdapterWoman.ItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public SadiAdapterWoman(Context context, ArrayList<Integer> stickerList) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.sadiList = stickerList;
    }

    /**
     * Callback that receives the tapped row view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public SadiAdapterWoman.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_suit_item_woman, parent, false);
        return new SadiAdapterWoman.ViewHolder(view);

    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull final SadiAdapterWoman.ViewHolder holder, final int position) {

        // Glide treats an Integer passed to load as a resource id, so each entry must be a valid
        // drawable id.
        Glide.with(mContext).load(sadiList.get(position)).into(holder.ivSticker);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return sadiList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ivSticker;

        public ViewHolder(View itemView) {
            super(itemView);

            ivSticker = itemView.findViewById(R.id.ivSticker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skipped silently when no listener has been set.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(SadiAdapterWoman.ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

}
