/*
 * Builds the final picture: the suit named by the imagePath extra goes into ivSuit, the face from
 * the uriImage extra goes into ivFace over it, and the user drags and tints the face. The
 * toolbar's save writes the rel_frame container through saveCreationWoman and, only when that
 * returns a file, shows the share list, whose actions use that saved file. Skin colours come from
 * the skin_colors array, whose order matches the swatches the adapter shows.
 */
package com.alrovio.womensuits.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.adapterWoman.ShareOptionAdapterWoman;
import com.alrovio.womensuits.adapterWoman.SkinColorAdapterWoman;
import com.alrovio.womensuits.listenerWoman.BackgroundViewClickListenerWoman;
import com.alrovio.womensuits.listenerWoman.MainOptionItemClickListenerWoman;
import com.alrovio.womensuits.utilsWoman.SupportedClass;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Puts the cut-out face on the suit, lets the user drag it and tint it with a skin colour, saves
 * the result and then offers to share it, see it in My Photos or go home.
 */
public class DisplayOptionWoman extends BaseActivityWoman {
    /**
     * The container drawn into the saved file, so it has to hold both the suit and the face.
     */
    RelativeLayout rel_frame;
    ImageView ivFace;
    /**
     * Null until a save succeeds; the share options that read it appear only after that.
     */
    File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_option_woman);
        rel_frame = findViewById(R.id.rel_frame);
        // Glide takes either a local path or a URL string, so the suit may be a cached file or a
        // catalogue image.
        Glide.with(this).load(getIntent().getStringExtra("imagePath")).into((ImageView) findViewById(R.id.ivSuit));
        ivFace = findViewById(R.id.ivFace);
        ivFace.setImageURI(Uri.parse(getIntent().getStringExtra("uriImage")));
        makeDraggable(ivFace);

        setupSaveToolbarWoman(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedFile = saveCreationWoman(rel_frame);
                if (savedFile != null) {
                    showShareOptions();
                }
            }
        });

        // Each entry has to be a colour string Color.parseColor accepts, or a tap on it throws.
        final ArrayList<String> skinColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.skin_colors)));
        RecyclerView recyclerSkinColor = findViewById(R.id.recyclerSkinColor);
        recyclerSkinColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerSkinColor.setAdapter(new SkinColorAdapterWoman(this, skinColors, new BackgroundViewClickListenerWoman() {
            @Override
            public void onPhotoClick(int position) {
                // The first swatch, white, is the face's own colour.
                if (position == 0) {
                    ivFace.clearColorFilter();
                } else {
                    // MULTIPLY scales each face channel by the swatch's, so dark pixels stay dark;
                    // a swatch of #F1C27D keeps red at about 95% and cuts blue to about half.
                    ivFace.setColorFilter(Color.parseColor(skinColors.get(position)), PorterDuff.Mode.MULTIPLY);
                }
            }
        }));
    }

    private void showShareOptions() {
        RecyclerView recyclerShareOption = findViewById(R.id.recyclerShareOption);
        recyclerShareOption.setLayoutManager(new LinearLayoutManager(this));
        // The three icons follow the order of the share_options strings, and the positions handled
        // below rely on that same order.
        int[] icons = {R.drawable.ic_share, R.drawable.ic_my_photos, R.drawable.ic_home};
        recyclerShareOption.setAdapter(new ShareOptionAdapterWoman(this, getResources().getStringArray(R.array.share_options), icons, new MainOptionItemClickListenerWoman() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    SupportedClass.shareWithOther(DisplayOptionWoman.this, getString(R.string.txt_app_share_info), Uri.fromFile(savedFile));
                } else if (position == 1) {
                    startActivity(new Intent(DisplayOptionWoman.this, MyPhotosActivityWoman.class));
                } else if (position == 2) {
                    Intent intent = new Intent(DisplayOptionWoman.this, FirstActivityWoman.class);
                    // Clearing the task leaves the home screen as the only activity, so Back from
                    // it leaves the app rather than returning here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }));
        // The list is revealed only after a save, so no option can run while savedFile is null.
        recyclerShareOption.setVisibility(View.VISIBLE);
    }
}
