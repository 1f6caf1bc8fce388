/*
 * Gives the app's screens a shared base, with onCreate handing the application context to
 * UserHelper before any subclass code runs. The other methods load banner and interstitial ads,
 * wire a toolbar with back and save, and draw a view into a JPEG. saveCreationWoman builds on
 * saveViewAsJpeg to write into the app folder and register the file with MediaStore. makeDraggable
 * attaches a touch listener that moves a view by its translation. Subclasses call these after
 * setContentView, since the toolbar and views are looked up by id.
 */
package com.alrovio.womensuits.activity;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.helperWoman.UserHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Ads, stored settings and the saving and dragging that several screens share.
 */
public class BaseActivityWoman extends AppCompatActivity {
    /**
     * Set only by loadInterstitialAdsWoman and null until then; each call replaces it with a fresh
     * ad that starts loading at once.
     */
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass onCreate body, so UserHelper calls made there already have a
        // context; the application context, not this activity, is what it receives.
        UserHelper.setContext(getApplicationContext());
    }

    public void loadInterstitialAdsWoman(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadBannerAdsWoman(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Titles the toolbar with the app's name, makes its back button go back and shows its save
     * button, which calls onSave.
     */
    protected void setupSaveToolbarWoman(View.OnClickListener onSave) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.app_name));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.toolbar_save).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_save).setOnClickListener(onSave);
    }

    /**
     * Draws the view as it is on screen into a JPEG file.
     */
    protected void saveViewAsJpeg(View view, File file) throws IOException {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparent
        // pixels do not stay transparent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /**
     * Saves the frame into the app folder, where My Photos lists it, registers it with MediaStore
     * and tells the user. Returns the file, or null when it could not be written.
     */
    protected File saveCreationWoman(View frame) {
        // The app_folder string is appended straight to the storage path, so it has to start with
        // a separator.
        File storagePath = new File(Environment.getExternalStorageDirectory() + getString(R.string.app_folder));
        storagePath.mkdirs();
        // A name from the current time in milliseconds keeps each save separate from earlier ones.
        File destination = new File(storagePath, System.currentTimeMillis() + ".jpg");
        try {
            saveViewAsJpeg(frame, destination);
        } catch (IOException e) {
            // On failure the user sees the exception text and the caller gets null, which
            // DisplayOptionWoman checks before offering to share.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, destination.getAbsolutePath());
        // Registering the absolute path through the DATA column lets gallery apps list the file.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(this, getString(R.string.txt_creation_saved_successfully), Toast.LENGTH_SHORT).show();
        return destination;
    }

    /**
     * Lets the user move the view with a finger.
     */
    protected void makeDraggable(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            float lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only moves shift the view; down and up just record the finger, so each drag
                // starts where the finger lands instead of jumping.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                }
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would skew view-relative ones.
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Claiming every event keeps the later moves of the gesture coming to this
                // listener.
                return true;
            }
        });
    }
}
