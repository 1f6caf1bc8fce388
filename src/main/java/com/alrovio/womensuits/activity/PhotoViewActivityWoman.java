/*
 * Displays one image named by the uriImage extra, with toolbar buttons to edit or share it. Edit
 * sends the same URI string as selectedImagePath, plus myPhotos set to Yes, to
 * PhotoEditorActivityWoman. Share hands the parsed URI and a share text to
 * SupportedClass.shareWithOther.
 */
package com.alrovio.womensuits.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.utilsWoman.SupportedClass;
import com.google.android.gms.ads.AdView;

public class PhotoViewActivityWoman extends BaseActivityWoman {
    Uri imgUri;
    AppCompatImageView mainUserImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_woman);

        AdView mAdView = findViewById(R.id.adView);
        loadBannerAdsWoman(mAdView);
        mainUserImage = findViewById(R.id.mainUserImage);
        // The uriImage extra is required: Uri.parse throws a NullPointerException when the extra
        // is missing.
        imgUri = Uri.parse(getIntent().getStringExtra("uriImage"));
        mainUserImage.setImageURI(imgUri);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.my_photos));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The share and edit buttons are made visible here, and their click handlers are set
        // below.
        findViewById(R.id.toolbar_share).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhotoViewActivityWoman.this, PhotoEditorActivityWoman.class);
                // toString gives back the string that was parsed from the extra, so the editor
                // receives the same value the grid sent.
                intent.putExtra("selectedImagePath", imgUri.toString());
                intent.putExtra("myPhotos", "Yes");
                startActivity(intent);
            }
        });
        findViewById(R.id.toolbar_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportedClass.shareWithOther(PhotoViewActivityWoman.this, getString(R.string.txt_app_share_info), imgUri);
            }
        });
    }
}
