/*
 * Shows sticker category rows, each with a name, an icon drawable, a progress spinner and a
 * download marker. Binding reads the name, icon and progress flag from the model at that position.
 * It decides the download marker from a per-category value read through UserHelper, chosen by row
 * position. The owner refreshes the whole list through notifyProgress, passing a list whose
 * progress flags have changed. Every tap goes straight to the constructor's listener with the row
 * view and its layout position.
 */
package com.alrovio.womensuits.adapterWoman;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.helperWoman.UserHelper;
import com.alrovio.womensuits.listenerWoman.CustomItemClickListenerWoman;
import com.alrovio.womensuits.modelWoman.StickerItemParentModel;

import java.util.ArrayList;

public class StickerCategoryListAdapterWoman extends RecyclerView.Adapter<StickerCategoryListAdapterWoman.ViewHolder> {

    /**
     * Held by reference and replaced wholesale in notifyProgress, and the row count comes from its
     * size.
     */
    ArrayList<StickerItemParentModel> optionDataModelArrayList;
    CustomItemClickListenerWoman listener;
    Activity context;

    /**
     * The listener is called on every tap, so a non-null listener must be supplied here.
     */
    public StickerCategoryListAdapterWoman(Activity context, ArrayList<StickerItemParentModel> optionDataModelArrayList, CustomItemClickListenerWoman listener) {
        this.context = context;
        this.optionDataModelArrayList = optionDataModelArrayList;
        this.listener = listener;
    }

    @Override
    public StickerCategoryListAdapterWoman.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored Activity. Passing attachToRoot
        // as false lets RecyclerView add the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sticker_category_woman, parent, false);
        return new StickerCategoryListAdapterWoman.ViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public void onBindViewHolder(StickerCategoryListAdapterWoman.ViewHolder holder, final int position) {
        holder.tvName.setText(optionDataModelArrayList.get(position).getParentText());
        holder.imgThumbnail.setImageDrawable(optionDataModelArrayList.get(position).getParentIcon());

        // Both states are set because a recycled holder may still show a spinner from an earlier
        // row.
        if (optionDataModelArrayList.get(position).getVisibleProgress()) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // The marker follows the row's position, not its model, so the category order in the list
        // must match these cases: 0 cap, 1 hair, 2 crown, 3 none, 4 flower, 5 necklace, 6 lips, 7
        // eyebrow, 8 eyelash, 9 tattoos. A value of 1 from the matching UserHelper getter shows
        // the marker, and any other value hides it.
        switch (position) {
            case 0:
                if (UserHelper.getCapOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            case 1:
                if (UserHelper.getHairOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            case 2:
                if (UserHelper.getCrownOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            // Row 3 has no matching setting, so its marker is always hidden.
            case 3:
                holder.iv_download.setVisibility(View.GONE);
                break;
            case 4:
                if (UserHelper.getFlowerOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            case 5:
                if (UserHelper.getNecklaceOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            case 6:
                if (UserHelper.getLipsOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            case 7:
                if (UserHelper.getEyebrowOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            case 8:
                if (UserHelper.getEyelashOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
            case 9:
                if (UserHelper.getTattoosOptionVisibility() == 1)
                    holder.iv_download.setVisibility(View.VISIBLE);
                else
                    holder.iv_download.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Swaps in the given list and rebinds all rows, so progress bars are re-evaluated and download
     * markers are read again from UserHelper.
     */
    public void notifyProgress(ArrayList<StickerItemParentModel> optionDataModelArrayList) {
        this.optionDataModelArrayList = optionDataModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return optionDataModelArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        RelativeLayout rel_main;
        ProgressBar progressBar;
        ImageView iv_download;

        public AppCompatImageView imgThumbnail;

        public ViewHolder(final View itemView) {
            super(itemView);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            tvName = itemView.findViewById(R.id.tv_species);
            rel_main = itemView.findViewById(R.id.rel_main);
            progressBar = itemView.findViewById(R.id.progressBar);
            iv_download = itemView.findViewById(R.id.iv_download);
            // Forces the label visible whatever the layout XML sets.
            tvName.setVisibility(View.VISIBLE);
            // The click uses getLayoutPosition, the position as currently drawn. This can differ
            // from the adapter position while updates are pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG", "clicked position:" + getLayoutPosition());
                    listener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }
}
