/*
 * Lists sticker images from model objects and forwards taps to an optional listener. Each row
 * loads the model's image string through Glide when that string is non-empty, and falls back to
 * the model's other sticker value otherwise. notifyDataListChanged swaps the whole list and
 * redraws every row. A listener attached with setClickListener receives the row view and adapter
 * position.
 */
package com.alrovio.womensuits.adapterWoman;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.alrovio.womensuits.R;
import com.alrovio.womensuits.customWoman.SquareImageViewWoman;
import com.alrovio.womensuits.modelWoman.StickerModelWoman;

import java.util.List;

public class StickerAdapterWoman extends RecyclerView.Adapter<StickerAdapterWoman.ViewHolder> {

    /**
     * Held by reference, so the caller's list and this adapter's rows share the same data until it
     * is replaced.
     */
    private List<StickerModelWoman> stickerList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public StickerAdapterWoman(Context context, List<StickerModelWoman> stickerList) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.stickerList = stickerList;
    }

    /**
     * Callback that receives the tapped row view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_sticker_item_woman, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // TextUtils.isEmpty returns true for both null and "", so either case takes the fallback
        // branch. For example, a model whose image string is null loads getSticker() instead.
        if (!TextUtils.isEmpty(stickerList.get(position).getStickerImage())) {
            Glide.with(mContext).load(stickerList.get(position).getStickerImage()).into(holder.ivSticker);
        } else {
            Glide.with(mContext).load(stickerList.get(position).getSticker()).into(holder.ivSticker);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return stickerList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SquareImageViewWoman ivSticker;
        LinearLayout lin_main;

        public ViewHolder(View itemView) {
            super(itemView);

            ivSticker = itemView.findViewById(R.id.ivSticker);
            lin_main = itemView.findViewById(R.id.lin_main);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before setClickListener is called do nothing.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every row rebinds from the
     * new list.
     */
    public void notifyDataListChanged(List<StickerModelWoman> stickerList) {
        this.stickerList = stickerList;
        notifyDataSetChanged();
    }

}
