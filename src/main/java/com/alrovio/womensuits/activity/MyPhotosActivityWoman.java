/*
 * Shows the files in the app's folder on external storage as a three-column grid, newest first,
 * and opens a tapped one in PhotoViewActivityWoman by its URI string. onCreate lists the files and
 * builds the adapter; onResume scans again and, when the count differs, refills currFileList in
 * place and notifies the adapter. refreshView switches between the grid and the empty placeholder
 * after each change.
 */
package com.alrovio.womensuits.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.adapterWoman.MyPhotosAdapterWoman;
import com.alrovio.womensuits.listenerWoman.PhotoViewClickListenerWoman;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyPhotosActivityWoman extends BaseActivityWoman {
    RecyclerView recyclerMyPhotos;
    MyPhotosAdapterWoman myPhotosAdapter = null;
    ArrayList<File> currFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos_woman);
        AdView mAdView = findViewById(R.id.adView);
        loadBannerAdsWoman(mAdView);
        // The placeholder starts hidden; refreshView decides after the first scan whether it
        // shows.
        findViewById(R.id.relDataNotFound).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.my_photos));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerMyPhotos = findViewById(R.id.recyclerMyPhotos);
        recyclerMyPhotos.setLayoutManager(new GridLayoutManager(this, 3));

        // onResume follows onCreate and scans again; with the same count it skips the reset.
        currFileList = listFiles();

        setAdapter();
    }

    private void refreshView() {
        if (currFileList.size() > 0) {
            recyclerMyPhotos.setVisibility(View.VISIBLE);
            findViewById(R.id.relDataNotFound).setVisibility(View.GONE);
        } else {
            recyclerMyPhotos.setVisibility(View.GONE);
            findViewById(R.id.relDataNotFound).setVisibility(View.VISIBLE);
        }
    }

    private void setAdapter() {
        myPhotosAdapter = new MyPhotosAdapterWoman(MyPhotosActivityWoman.this, currFileList, new PhotoViewClickListenerWoman() {
            @Override
            public void onPhotoClick(String uri) {
                Intent intent = new Intent(MyPhotosActivityWoman.this, PhotoViewActivityWoman.class);
                intent.putExtra("uriImage", uri);
                startActivity(intent);
            }
        });
        recyclerMyPhotos.setAdapter(myPhotosAdapter);
        refreshView();
    }

    @Override
    protected void onResume() {
        ArrayList<File> newFileList = listFiles();
        // Only counts are compared: deleting one photo and adding another between visits keeps the
        // count, so the grid is not redrawn.
        if (currFileList.size() != newFileList.size()) {
            currFileList.clear();
            currFileList.addAll(newFileList);
            resetAdapter();
        }
        super.onResume();
    }

    private void resetAdapter() {
        myPhotosAdapter.notifyDataSetChanged();
        refreshView();
    }

    /**
     * Rescans the app folder on every call. It deletes any file whose path contains ".png" and
     * requests a media scan of the folder. A missing or unreadable folder gives an empty list.
     */
    public ArrayList<File> listFiles() {
        ArrayList<File> filesListInDir = new ArrayList<>();
        // app_folder is appended directly to the storage path, so it needs its own leading
        // separator.
        File file = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.app_folder));
        // listFiles returns null when the folder is missing or cannot be read, which the null
        // check turns into an empty list.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {

                if (child.isFile()) {

                    // .png files in the folder are deleted, everything else is listed
                    String filePath = child.getPath();
                    // The match runs on the whole path, so a name like a.png.jpg, or any path
                    // containing .png, is deleted too.
                    if (!filePath.contains(".png")) {
                        filesListInDir.add(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }

        // newest first
        Collections.sort(filesListInDir, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Comparing the sign of the long difference avoids overflow from casting it to
                // int; a newer f2 gives a positive diff, returns 1 and sorts f2 before f1.
                long diff = f2.lastModified() - f1.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }
        });

        // The scan request is broadcast on every call, whether or not anything changed.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

        return filesListInDir;
    }
}
