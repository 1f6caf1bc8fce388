/*
 * Shows a strip of color swatches built from color strings and marks one of them as selected.
 * selectedPos starts at row 0 and decides which row shows its border. A tap moves the selection,
 * redraws the old and new rows, then reports the new position to the click listener. The caller's
 * list of color strings is kept by reference.
 */
package com.alrovio.womensuits.adapterWoman;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.listenerWoman.BackgroundViewClickListenerWoman;

import java.util.ArrayList;

public class SkinColorAdapterWoman extends RecyclerView.Adapter<SkinColorAdapterWoman.ViewHolder> {

    private BackgroundViewClickListenerWoman colorClickListener;
    private LayoutInflater mInflater;

    ArrayList<String> skinColorList;
    /**
     * Public so the owner can read or preset the selection, but assigning it directly does not
     * redraw any rows.
     */
    public int selectedPos = 0;

    // data is passed into the constructor
    public SkinColorAdapterWoman(Context context, ArrayList<String> skinColorList, BackgroundViewClickListenerWoman colorClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.colorClickListener = colorClickListener;
        this.skinColorList = skinColorList;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_my_skin_color_application_woman, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Both branches are set because holders are recycled, and a row that once showed the
        // border must hide it again.
        holder.selectedBorder.setVisibility(position==selectedPos ? View.VISIBLE : View.GONE);
        // Each string must be in a format Color.parseColor accepts, such as "#RRGGBB", or binding
        // throws IllegalArgumentException.
        holder.ivSkinColor.setBackgroundColor(Color.parseColor(skinColorList.get(position)));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return skinColorList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ivSkinColor;
        TextView selectedBorder;
        public ViewHolder(View view) {
            super(view);
            ivSkinColor = view.findViewById(R.id.ivMyAppIcons);
            selectedBorder = view.findViewById(R.id.selectedBorder);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int prevSelectedPos = selectedPos;
            selectedPos = getAdapterPosition();
            // Only the two affected rows are rebound. For example, with the selection at 0 and a
            // tap on row 3, prev becomes 0 and selectedPos becomes 3. Row 0 then rebinds without
            // the border and row 3 with it.
            notifyItemChanged(prevSelectedPos);
            notifyItemChanged(selectedPos);
            // The listener is called on every tap, so it must be non-null when the adapter is
            // built.
            colorClickListener.onPhotoClick(getAdapterPosition());
        }
    }

}
