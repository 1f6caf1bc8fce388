/*
 * Feeds a RecyclerView grid of suit thumbnails from imageUrlList, with typeMask choosing which
 * server folder prefix to strip when naming cached files. Online, onBindViewHolder checks the
 * app_folder_suit directory for the derived file and loads it if present. Otherwise Glide
 * downloads the bitmap, the row updates only if it still holds that position, and saveArrayImage
 * writes PNG bytes in the background so later binds read from disk. Offline, the URL is loaded
 * directly, and row clicks reach the listener registered with setClickListener.
 */
package com.alrovio.womensuits.adapterWoman;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrovio.womensuits.R;
import com.alrovio.womensuits.utilsWoman.SupportedClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Grid adapter for suit thumbnails loaded from URLs in imageUrlList. When online, each image is
 * cached as a file under the app_folder_suit directory on external storage and read from there on
 * later binds.
 */
public class SuitImageAdapterWoman extends RecyclerView.Adapter<SuitImageAdapterWoman.ViewHolder> {
    /**
     * Clicks are ignored until setClickListener supplies a listener.
     */
    private ItemClickListener mClickListener;
    ArrayList<String> imageUrlList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Matched case-insensitively against the wedding, modern and saree string resources to choose
     * the folder prefix removed from each URL.
     */
    String typeMask;
    boolean isInternetOn;

    public SuitImageAdapterWoman(Context context, ArrayList<String> imageUrlList, String typeMask,Boolean isInternetOn) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.imageUrlList = imageUrlList;
        this.typeMask = typeMask;
        // The Boolean parameter is unboxed into this field, so a null argument throws here.
        this.isInternetOn = isInternetOn;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_suit_image_item_woman, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (isInternetOn){
            // Example: in modern mode, IMAGE_SERVER_URL + "modern/red.png" becomes "red.png", and
            // then "red" after the ".png" removal.
            String replacePath =null;
            if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_wedding))) {
                replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "wed/", "");
            } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_modern))) {
                replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "modern/", "");
            } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_saree))) {
                replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "saree/", "");
            }
            // Every ".png" occurrence is removed; the result must match the name onResourceReady
            // builds, which repeats this mapping.
            String newfileName = replacePath.replace(".png", "");

            // app_folder_suit is joined to the storage path as a string, so it must supply the
            // separator between them.
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_suit));
            File file = new File(myDir, newfileName);
            boolean exists = file.exists();
            String fileUrl = file.getAbsolutePath();

            // Found on disk, so there is no download, and a progress bar left visible by a
            // recycled earlier bind is hidden.
            if (exists) {
                holder.progressBar.setVisibility(View.GONE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(fileUrl)
                        .into(holder.ivSticker);
            } else {
                // Shown while the download is pending; both callbacks below hide it only if the
                // row still holds this position.
                holder.progressBar.setVisibility(View.VISIBLE);
                // A custom target instead of the ImageView gives access to the Bitmap, which
                // caching needs.
                Glide.with(mContext)
                        .asBitmap()
                        .load(imageUrlList.get(position))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // Comparing with the captured position keeps a late failure from
                                // hiding the spinner of whatever item the recycled row shows now.
                                if (holder.getAdapterPosition() == position) holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A row that shows another item by now keeps it; the file is
                                // still cached.
                                if (holder.getAdapterPosition() == position) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.ivSticker.setImageBitmap(resource);
                                }
                                // The decoded bitmap is re-encoded losslessly into memory; the
                                // cached file is this re-encoding, not the original download.
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                // Recomputed from the URL with the same folder mapping as the
                                // lookup above; changing one without the other stops cached files
                                // from being found.
                                String newfileName=null;
                                if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_wedding))) {
                                    newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "wed/", "");
                                } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_modern))) {
                                    newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "modern/", "");
                                } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_saree))) {
                                    newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "saree/", "");
                                }

                                newfileName = newfileName.replace(".png", "");

                                // Written on a background thread; until it finishes, a rebind of
                                // this item downloads again.
                                new SuitImageAdapterWoman.saveArrayImage(imageUrlList.get(position), byteArray,newfileName).execute();
                            }
                        });
            }
        }else {
            // Without connectivity Glide loads the URL straight into the view, skipping the cache
            // lookup and save.
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrlList.get(position))
                    .into(holder.ivSticker);
        }

    }

    /**
     * Looks up its views once and forwards clicks on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivSticker;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, giving the row's current position.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // One row per URL.
        return imageUrlList.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Compresses a Bitmap to PNG in the suit folder, registers the file with MediaStore and
     * returns any exception so onPostExecute can toast it.
     */
    private class saveImageTask extends AsyncTask<String, String, Exception> {
        String imageString;
        Bitmap bmpImage;
        String newfileName;

        public saveImageTask(String url, Bitmap bmpImage, String newfileName) {
            this.imageString = url;
            this.bmpImage = bmpImage;
            this.newfileName = newfileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Exception doInBackground(String... uri) {
            if (bmpImage != null) {
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_suit));
                // The mkdirs result is ignored; if the folder cannot be made, opening the stream
                // throws and that exception is returned.
                myDir.mkdirs();
                File file = new File(myDir, newfileName);

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bmpImage.compress(Bitmap.CompressFormat.PNG, 100, out); // bmp is your Bitmap instance
                    // PNG is a lossless format, the compression factor (100) is ignored
                    out.flush();
                    out.close();
                    // Called after close, so MediaStore is given a fully written file.
                    Uri imageContentUri = addImageToGallery(file.getAbsolutePath());
                    if (imageContentUri != null)
                        Toast.makeText(mContext, mContext.getString(R.string.txt_creation_saved_successfully), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    return ex;
                }
            } else
                return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (e != null) {
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds a MediaStore image row whose DATA column is the given path and whose DATE_TAKEN is now;
     * returns the new content Uri or null.
     */
    public Uri addImageToGallery(final String imagePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, imagePath);

        return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Writes the PNG bytes prepared in onResourceReady to the suit folder under the derived cache
     * name.
     */
    private class saveArrayImage extends AsyncTask<String, String, Exception> {
        String imageString;
        byte[] byteArrayImage;
        String newfileName;

        public saveArrayImage(String url, byte[] bmpImage, String newfileName) {
            this.imageString = url;
            this.byteArrayImage = bmpImage;
            this.newfileName = newfileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Exception doInBackground(String... uri) {
            if (byteArrayImage != null) {
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_suit));
                myDir.mkdirs();

                File file = new File(myDir, newfileName);
                try {
                    // An existing file stays the target; FileOutputStream then truncates and
                    // overwrites it.
                    if (!file.exists())
                        file.createNewFile();


                    // The stream closes automatically even if write throws.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(byteArrayImage);
                    }

                } catch (Exception ex) {
                    // Every I/O failure becomes one generic message, and the original exception is
                    // discarded.
                    return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
                }
            } else
                return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The result goes no further than the superclass, so failures are not reported.
            super.onPostExecute(e);
        }
    }
}
