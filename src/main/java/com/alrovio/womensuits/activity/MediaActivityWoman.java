/*
 * Drives a two-step pick: openGallery or openCamera starts the first activity, and
 * onActivityResult passes its image to CropImageActivityWoman. The crop result comes back as JPEG
 * bytes, which are written to a cache file. Its path goes into selectedImagePath before the
 * subclass's onPhotoTaken runs. typeMask is set by the category openers before the gallery opens,
 * kept for that call and cleared right after. The request codes tell the three results apart.
 */
package com.alrovio.womensuits.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.alrovio.womensuits.R;
import com.facebook.ads.AdSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gets a photo from the gallery or the camera, has the user crop it in CropImageActivityWoman and
 * hands the cropped file to onPhotoTaken().
 */
public abstract class MediaActivityWoman extends BaseActivityWoman {
    private static final int REQUEST_GALLERY = 201;
    private static final int REQUEST_CAMERA = 202;
    private static final int REQUEST_CROP = 203;
    private static final String TEST_DEVICE = "womensuits-test-device";

    /**
     * Absolute path of the latest cropped file in the cache folder, set just before onPhotoTaken
     * runs.
     */
    protected String selectedImagePath;
    /**
     * The category chosen before the pick, as the txt_ string the adapters compare; null for a plain
     * pick. It is cleared once the photo has been handed on.
     */
    protected String typeMask;
    /**
     * Where the camera app writes, kept from openCamera until its result arrives.
     */
    private File cameraFile;

    protected abstract void onPhotoTaken();

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void openCamera() {
        // A fresh time-stamped name per shot means an earlier shot is not overwritten.
        cameraFile = new File(getCacheDir(), System.currentTimeMillis() + "_camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a FileProvider Uri under this package's .provider
        // authority, which has to be declared for the cache folder.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile));
        // Lets the camera app write to that Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step ends the flow quietly, and typeMask stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            // The gallery's content Uri goes straight to cropping.
            startActivityForResult(CropImageActivityWoman.createIntent(this, data.getData()), REQUEST_CROP);
        } else if (requestCode == REQUEST_CAMERA) {
            startActivityForResult(CropImageActivityWoman.createIntent(this, Uri.fromFile(cameraFile)), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            File photo = new File(getCacheDir(), System.currentTimeMillis() + "_photo.jpg");
            try {
                FileOutputStream out = new FileOutputStream(photo);
                // The cropped image arrives as bytes in the croppedBitmapByteArr extra and is
                // written unchanged.
                out.write(data.getByteArrayExtra("croppedBitmapByteArr"));
                out.close();
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.txt_please_select_photo_again), Toast.LENGTH_SHORT).show();
                return;
            }
            selectedImagePath = photo.getAbsolutePath();
            // onPhotoTaken reads selectedImagePath and typeMask, so both are set before it and
            // typeMask is cleared only afterwards.
            onPhotoTaken();
            typeMask = null;
        }
    }

    public void openMyPhotos(View view) {
        startActivity(new Intent(this, MyPhotosActivityWoman.class));
    }

    private void openCategory(int typeMaskId) {
        // Stores the string itself, not its id, because the adapters compare text.
        typeMask = getString(typeMaskId);
        openGallery();
    }

    public void openNecklace() {
        openCategory(R.string.txt_mustache);
    }

    public void openHairStyle() {
        openCategory(R.string.txt_hair_style);
    }

    public void openGlass() {
        openCategory(R.string.txt_sunglass);
    }

    public void openTattos() {
        openCategory(R.string.txt_tattos);
    }

    public void openCrown() {
        openCategory(R.string.txt_beard);
    }

    public void openLips() {
        openCategory(R.string.txt_text);
    }

    public void openWedding() {
        openCategory(R.string.txt_wedding);
    }

    public void openModern(View view) {
        openCategory(R.string.txt_modern);
    }

    public void openSaree(View view) {
        openCategory(R.string.txt_saree);
    }

    public void addTestDevice() {
        AdSettings.addTestDevice(TEST_DEVICE);
    }
}
