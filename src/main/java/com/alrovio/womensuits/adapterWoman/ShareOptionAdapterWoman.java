package com.alrovio.womensuits.adapterWoman;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.listenerWoman.MainOptionItemClickListenerWoman;

/**
 * Labels and icons are parallel arrays, so index i of each describes the same option. The icon
 * array must be at least as long as the label array, or binding throws
 * ArrayIndexOutOfBoundsException.
 */
public class ShareOptionAdapterWoman extends RecyclerView.Adapter<ShareOptionAdapterWoman.ViewHolder> {

    private String[] shareOptionList;
    private int[] shareOptionIcon;
    private LayoutInflater mInflater;
    private Context mContext;
    private MainOptionItemClickListenerWoman optionClickListener;

    // data is passed into the constructor
    public ShareOptionAdapterWoman(Context context, String[] shareOptionList, int[] shareOptionIcon, MainOptionItemClickListenerWoman optionClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.optionClickListener = optionClickListener;
        this.shareOptionList = shareOptionList;
        this.shareOptionIcon = shareOptionIcon;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_share_option_woman, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.ivShareOptionLogo.setImageResource(shareOptionIcon[position]);
        holder.tvShareOptionText.setText(shareOptionList[position]);
        // Only the last row shows the divider. Every other row must reset it to GONE because
        // holders are recycled. For example, with 4 options only position 3 shows it. The check
        // uses the label array's length, as the row count does.
        holder.bottomLine.setVisibility((position == shareOptionList.length - 1) ? View.VISIBLE : View.GONE);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count comes from the labels alone.
        return shareOptionList.length;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvShareOptionText;
        public AppCompatImageView ivShareOptionLogo;
        public View bottomLine;

        public ViewHolder(View view) {
            super(view);

            ivShareOptionLogo = view.findViewById(R.id.ivShareOptionLogo);
            tvShareOptionText = view.findViewById(R.id.tvShareOptionText);
            bottomLine=view.findViewById(R.id.bottomLine);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (optionClickListener != null) {
                // Passes only the position, so the listener maps it back to an option.
                optionClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
