/*
 * Feeds a RecyclerView grid of sticker thumbnails, picking its data source by comparing typeMask
 * with string resources. In sunglass mode each row shows a drawable id. Otherwise, when online,
 * onBindViewHolder derives a cache file name from the URL and loads that file from external
 * storage if it exists. If it does not, Glide downloads the bitmap, the row shows it only if it
 * still holds that position, and saveArrayImage writes PNG bytes to the file on a background
 * thread. Offline, rows load the URL directly, and row clicks go through ViewHolder to the
 * listener registered with setClickListener.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrovio.womensuits.R;
import com.alrovio.womensuits.utilsWoman.SupportedClass;
import com.alrovio.womensuits.customWoman.SquareImageViewWoman;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Grid adapter for sticker thumbnails. In sunglass mode the items are drawable resource ids from
 * glassList. In every other mode they are image URLs from imageUrlList, cached as files under the
 * app_folder_sticker directory on external storage.
 */
public class StickerImageAdapterWoman extends RecyclerView.Adapter<StickerImageAdapterWoman.ViewHolder> {
    /**
     * Set only through setClickListener; clicks are dropped while it is null.
     */
    private ItemClickListener mClickListener;
    ArrayList<String> imageUrlList;
    /**
     * Read only in sunglass mode, where each entry is passed straight to setImageResource.
     */
    ArrayList<Integer> glassList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Compared case-insensitively with string resources in onBindViewHolder and getItemCount, so
     * it decides both which list is used and which server folder is stripped from URLs.
     */
    String typeMask;
    boolean isInternetOn;

    public StickerImageAdapterWoman(Context context, ArrayList<String> imageUrlList, ArrayList<Integer> glassList, String typeMask, Boolean isInternetOn) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.imageUrlList = imageUrlList;
        this.glassList = glassList;
        this.typeMask = typeMask;
        // The Boolean argument is unboxed into this field, so passing null throws here.
        this.isInternetOn = isInternetOn;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_sticker_image_item_woman, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Same test as getItemCount, so positions index glassList here only when the count also
        // came from glassList.
        if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_sunglass))) {
            holder.ivSticker.setImageResource(glassList.get(position));
        } else {
            if (isInternetOn){
                // The mask type selects which server folder prefix to strip: for example, in
                // hair-style mode IMAGE_SERVER_URL + "hair/style1.png" becomes "style1.png", and
                // then "style1" below.
                String replacePath =null;
                if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_mustache))) {
                    replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "necklace/", "");
                } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_hair_style))) {
                    replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "hair/", "");
                } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_tattos))) {
                    replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "tatto/", "");
                } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_beard))) {
                    replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "crown/", "");
                } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_text))) {
                    replacePath = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "lips/", "");
                }

                // replace removes every ".png" in the name, not only a trailing one;
                // onResourceReady computes the same name, which is how the saved file and this
                // lookup meet.
                String newfileName = replacePath.replace(".png", "");

                // The resource string is appended to the storage path as plain text, so it must
                // carry its own leading separator.
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_sticker));
                File file = new File(myDir, newfileName);
                boolean exists = file.exists();
                String fileUrl = file.getAbsolutePath();
                // A cached file means no network request; the progress bar is hidden because a
                // recycled row may still show it from an earlier pending download.
                if (exists) {
                    holder.progressBar.setVisibility(View.GONE);
                    Glide.with(mContext)
                            .asBitmap()
                            .load(fileUrl)
                            .into(holder.ivSticker);
                } else {
                    // The progress bar is shown only while a download is pending and is hidden
                    // again when it ends, unless the row shows another item by then.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Loading into a SimpleTarget instead of the ImageView lets the callback both
                    // set the image and keep the bitmap for saving.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(imageUrlList.get(position))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // position is the value captured at bind time; if the row has
                                    // since been rebound, getAdapterPosition differs and the newer
                                    // item's progress bar is left alone.
                                    if (holder.getAdapterPosition() == position) holder.progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Only a row still bound to this position is updated, but the
                                    // bitmap is saved either way.
                                    if (holder.getAdapterPosition() == position) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.ivSticker.setImageBitmap(resource);
                                    }
                                    // Re-encodes the decoded bitmap as PNG into memory, so the
                                    // cached file holds this re-encoding rather than the
                                    // downloaded bytes.
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    // Same folder-to-name mapping as in onBindViewHolder; the two
                                    // must stay in step, or cached files are never found.
                                    String newfileName=null;
                                    if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_mustache))) {
                                        newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "necklace/", "");
                                    } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_hair_style))) {
                                        newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "hair/", "");
                                    } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_tattos))) {
                                        newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "tatto/", "");
                                    } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_beard))) {
                                        newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "crown/", "");
                                    } else if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_text))) {
                                        newfileName = imageUrlList.get(position).replace(SupportedClass.IMAGE_SERVER_URL + "lips/", "");
                                    }

                                    newfileName = newfileName.replace(".png", "");

                                    // The write runs off the main thread; once it completes, the
                                    // next bind of this item takes the exists branch.
                                    new saveArrayImage(imageUrlList.get(position), byteArray,newfileName).execute();
                                }
                            });
                }
            }else {
                // Offline, the URL goes straight to Glide, with no cache lookup or save.
                Glide.with(mContext)
                        .asBitmap()
                        .load(imageUrlList.get(position))
                        .into(holder.ivSticker);
            }


        }
    }

    /**
     * Finds the thumbnail and progress bar views once, at creation, and forwards clicks on the
     * whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SquareImageViewWoman ivSticker;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects where the row sits now rather
            // than where it was bound.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // Mirrors the mode test in onBindViewHolder; in sunglass mode the count does not read
        // imageUrlList.
        if (typeMask.equalsIgnoreCase(mContext.getString(R.string.txt_sunglass))) {
            return glassList.size();
        } else {
            return imageUrlList.size();
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Writes a Bitmap as PNG to the sticker folder, registers the file through addImageToGallery
     * and returns any exception so onPostExecute can show it as a toast.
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
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_sticker));
                // Creates the sticker folder on the first save; the result is not checked, so a
                // missing folder surfaces as the FileOutputStream exception below.
                myDir.mkdirs();
                File file = new File(myDir, newfileName);

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bmpImage.compress(Bitmap.CompressFormat.PNG, 100, out); // bmp is your Bitmap instance
                    // PNG is a lossless format, the compression factor (100) is ignored
                    out.flush();
                    out.close();
                    // Runs after close, so the path given to MediaStore points to a fully written
                    // file.
                    Uri imageContentUri = addImageToGallery(file.getAbsolutePath());
                    if (imageContentUri != null)
                        Toast.makeText(mContext, mContext.getString(R.string.txt_creation_saved_successfully), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    // Returned rather than thrown, so onPostExecute, which runs on the main
                    // thread, can report it.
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
     * Inserts a MediaStore row that points at an existing file path and is stamped with the
     * current time; returns the new content Uri, or null if the resolver inserts nothing.
     */
    public Uri addImageToGallery(final String imagePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, imagePath);

        return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Writes already-encoded PNG bytes to the sticker folder under the name computed in
     * onResourceReady; it is started once per successful download.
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
            // A null array gives the not-detected message instead of a write.
            if (byteArrayImage != null) {
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + mContext.getString(R.string.app_folder_sticker));
                myDir.mkdirs();

                File file = new File(myDir, newfileName);
                try {
                    // FileOutputStream truncates an existing file, so saving the same name again
                    // replaces the earlier bytes.
                    if (!file.exists())
                        file.createNewFile();


                    // try-with-resources closes the stream even when write throws.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(byteArrayImage);
                    }

                } catch (Exception ex) {
                    // Any failure, whether in folder creation, file creation or the write, becomes
                    // the same message, and the original cause is dropped.
                    return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
                }
            } else
                return new Exception(mContext.getString(R.string.txt_image_not_Detacted));
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // Only calls the superclass, so the returned exception is never shown.
            super.onPostExecute(e);
        }
    }

}
