/*
 * Hosts CropImageFragmentWoman under a titled toolbar with a back button, taking the image Uri
 * from the launching intent. Its public methods end the activity with a cancel or with cropped
 * image bytes as the result.
 */
package com.alrovio.womensuits.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.fragmentWoman.CropImageFragmentWoman;
import com.alrovio.womensuits.utilsWoman.FontUtils;

public class CropImageActivityWoman extends AppCompatActivity {

    private static final String TAG = "CropImageActivityWoman";
    public Uri currentImgUri;

    /**
     * Stores the Uri as a string under "cropUri", which onCreate parses back into currentImgUri.
     */
    public static Intent createIntent(Activity activity, Uri cameraImgUri) {
        Intent intent = new Intent(activity, CropImageActivityWoman.class);
        intent.putExtra("cropUri", cameraImgUri.toString());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image_woman);

        TextView txtTitle = findViewById(R.id.toolbar_title);
        txtTitle.setText(getString(R.string.txt_crop));

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        currentImgUri = Uri.parse(getIntent().getStringExtra("cropUri"));
        // On recreation the fragment manager restores the fragment, so adding it only on first
        // creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CropImageFragmentWoman.newInstance()).commit();
        }

        FontUtils.setFont(findViewById(R.id.root_layout));
    }

    public void cancelCropping() {
        // Returning early when the activity is already finishing keeps a second call from setting
        // the result again.
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    public void startResultActivity(byte[] byteArray) {
        if (isFinishing()) {
            return;
        }
        Log.e("TECHTAG", "Set Back with Bitmap");
        Intent intent = new Intent();
        // The cropped image is returned as a byte array under "croppedBitmapByteArr" with
        // RESULT_OK.
        intent.putExtra("croppedBitmapByteArr", byteArray);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void startResultActivity(Uri uriImg) {
        if (isFinishing()) {
            return;
        }
    }
}
