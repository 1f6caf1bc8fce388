/*
 * Shows image files from storage in a RecyclerView and reports which one was tapped. The adapter
 * keeps the caller's list of files. Binding loads each row's file through Glide as a file Uri. A
 * row click looks up the same list by adapter position and passes that file's absolute path to the
 * photo click listener. Because the list is shared by reference, the owner must call a notify
 * method after changing it so the rows match.
 */
package com.alrovio.womensuits.adapterWoman;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.alrovio.womensuits.R;
import com.alrovio.womensuits.listenerWoman.PhotoViewClickListenerWoman;

import java.io.File;
import java.util.ArrayList;

public class MyPhotosAdapterWoman extends RecyclerView.Adapter<MyPhotosAdapterWoman.ViewHolder> {

    /**
     * This is the caller's own list object, and row count, binding and clicks all index into it.
     */
    private ArrayList<File> myPhotosFileList;
    private LayoutInflater mInflater;
    private Context mContext;
    private PhotoViewClickListenerWoman photoViewClickListener;

    // data is passed into the constructor
    public MyPhotosAdapterWoman(Context context, ArrayList<File> myPhotosFileList, PhotoViewClickListenerWoman photoViewClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.photoViewClickListener = photoViewClickListener;
        this.myPhotosFileList = myPhotosFileList;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_my_photos_woman, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Glide fills the view asynchronously, and a new request on a recycled view replaces the
        // earlier one for that view.
        Glide.with(mContext)
                .load(Uri.fromFile(myPhotosFileList.get(position)))
                .into(holder.ivMyPhotos);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return myPhotosFileList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView ivMyPhotos;

        public ViewHolder(View view) {
            super(view);

            ivMyPhotos = view.findViewById(R.id.ivMyPhotos);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A null listener is allowed, and taps are then ignored.
            if (photoViewClickListener != null) {
                // getAdapterPosition gives the row's current index in the data, so the path sent
                // matches the file this row was bound to.
                photoViewClickListener.onPhotoClick(myPhotosFileList.get(getAdapterPosition()).getAbsolutePath());
            }
        }
    }

}
