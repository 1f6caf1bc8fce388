/*
 * Lets the user trace part of a photo with a finger and saves that part as a PNG. initcanvas
 * decodes the image named in the intent, scales it to the screen width and centres it on a
 * screen-sized bitmap that the shared canvas draws into. onTouch records points and draws a dashed
 * outline, and when the finger lifts, crop closes the path and dims the area outside it. OK runs
 * save, sometimes after an interstitial ad. save clears the pixels outside the path, cuts out the
 * bounding box and starts saveImageTaskBitmap. That task writes the file, registers it with
 * MediaStore and opens DisplayOptionWoman.
 */
package com.alrovio.womensuits.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.helperWoman.UserHelper;
import com.alrovio.womensuits.modelWoman.CropModel;
import com.alrovio.womensuits.utilsWoman.FileUtils;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CropCuttingActivityWoman extends BaseActivityWoman implements View.OnTouchListener, View.OnClickListener {

    ImageView im_crop_image_view;
    /**
     * bmp is the decoded file and bmp2 its scaled copy. alteredBitmap is the screen-sized bitmap
     * that canvas draws into and the image view shows, and save later replaces it with the cut-out
     * region.
     */
    Bitmap bmp, bmp2, alteredBitmap, temporary_bitmap;
    Paint paint, cpaint;
    Path clipPath;
    Canvas canvas;
    ArrayList<CropModel> cropModelArrayList;
    RelativeLayout rel_ok, rel_clear;
    Display display;
    Point size;
    int screen_width, screen_height;
    /**
     * downx/downy hold the previous touch point, tdownx/tdowny the touch-down point the path
     * always restarts from, and upx/upy the latest point.
     */
    float downx = 0, downy = 0, tdownx = 0, tdowny = 0, upx = 0, upy = 0;
    /**
     * Bounding box of the outline. Each ACTION_DOWN resets it to the touch-down point, crop widens
     * it, and save cuts out this rectangle.
     */
    float smallx, smally, largex, largey;
    double ratio;
    ProgressDialog progressDialog;
    Dialog dialog;
    long lastTouchDown;
    /**
     * In milliseconds: a gesture shorter than this counts as a tap, not an outline.
     */
    int CLICK_ACTION_THRESHHOLD = 100;
    Boolean isBitmapLoad;
    /**
     * Passed on unchanged to DisplayOptionWoman after saving.
     */
    String imagePath;
    private ProgressDialog pDialog;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_cutting_woman);
        loadInterstitialAdsWoman(CropCuttingActivityWoman.this);
        cropModelArrayList = new ArrayList<>();
        lastTouchDown = 0;
        isBitmapLoad = false;
        // init must run after setContentView, because it looks up views in that layout and builds
        // the canvas.
        init();
        // Lets the layout draw behind a fully transparent status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
        im_crop_image_view.setOnClickListener(null);
    }

    private void init() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.txtPleaseWait));
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.txtPleaseWait));
        progressDialog.setCancelable(false);
        im_crop_image_view = findViewById(R.id.im_crop_image_view);
        rel_ok = findViewById(R.id.rel_ok);
        rel_clear = findViewById(R.id.rel_clear);
        rel_ok.setOnClickListener(this);
        rel_clear.setOnClickListener(this);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        screen_width = size.x;
        screen_height = size.y;
        initcanvas();

        // The instruction dialog appears unless the stored check value is "Yes", which the
        // dialog's own checkbox sets.
        if (!UserHelper.getCheck().equalsIgnoreCase("Yes")) {
            instructionDialog();
        }
    }

    private void instructionDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.preview_crop_layout_woman, null));
        ImageView img_view = dialog.findViewById(R.id.img_view_temp);
        CheckBox preview_check_box = dialog.findViewById(R.id.preview_check_box);
        Button close_btn_preview = dialog.findViewById(R.id.close_btn_preview);

        img_view.setImageResource(R.drawable.preview_imgs_xml);
        AnimationDrawable frameAnimation;
        frameAnimation = (AnimationDrawable) img_view.getDrawable();
        frameAnimation.start();

        close_btn_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Ticking stores "Yes" and unticking stores "No". init reads this value to decide whether
        // to show the dialog again.
        preview_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton cb, boolean b) {
                if (b)
                    UserHelper.setCheck("Yes");
                else
                    UserHelper.setCheck("No");
            }
        });

        dialog.show();
    }

    /**
     * Called from init and again by Clear. Each call rebuilds bmp, bmp2, alteredBitmap, canvas and
     * paint from the file, which throws away any outline.
     */
    public void initcanvas() {
        String selectedImagePath = getIntent().getStringExtra("selectedImagePath");
        imagePath = getIntent().getStringExtra("imagePath");
        try {
            bmp = FileUtils.decodeFile(selectedImagePath);
            isBitmapLoad = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(CropCuttingActivityWoman.this, getString(R.string.txt_please_select_photo_again), Toast.LENGTH_SHORT).show();
            finish();
        }

        if (isBitmapLoad) {
            // Only a portrait screen builds the canvas and attaches the touch listener. On other
            // screens this method gives the view no bitmap.
            if (screen_height > screen_width) {
                ratio = (double) screen_height / screen_width;
                if (bmp.getHeight() > bmp.getWidth()) {
                    // Tall image: the width becomes screen_width-10 and the height follows the
                    // image's own ratio. A 1000x2000 bitmap on a 1080x1920 screen gives new_height
                    // 2160, so bmp2 is 1070x2150 and is drawn at left 5, top -115, hanging past
                    // the top and bottom.
                    if ((ratio != (double) bmp.getHeight() / bmp.getWidth())) {
                        double bmp_ratio = (double) bmp.getHeight() / bmp.getWidth();
                        double new_height = bmp_ratio * screen_width;
                        bmp2 = Bitmap.createScaledBitmap(bmp, screen_width - 10, (int) new_height - 10, false);
                        alteredBitmap = Bitmap.createBitmap(screen_width, screen_height, bmp2
                                .getConfig());
                        canvas = new Canvas(alteredBitmap);
                        // >> 1 halves the spare space to centre the image. A negative result
                        // places the image above the top edge.
                        int left_offset = (screen_width - bmp2.getWidth()) >> 1;
                        int top_offset = ((screen_height - bmp2.getHeight()) >> 1);
                        canvas.drawBitmap(bmp2, left_offset, top_offset, null);
                        im_crop_image_view.setImageBitmap(alteredBitmap);
                        im_crop_image_view.setOnTouchListener(this);
                    } else {
                        bmp2 = Bitmap.createScaledBitmap(bmp, screen_width - 10, screen_height - 10, false);
                        alteredBitmap = Bitmap.createBitmap(screen_width, screen_height, bmp2
                                .getConfig());
                        canvas = new Canvas(alteredBitmap);
                        int left_offset = (screen_width - bmp2.getWidth()) >> 1;
                        int top_offset = ((screen_height - bmp2.getHeight()) >> 1);
                        canvas.drawBitmap(bmp2, left_offset, top_offset, null);
                        im_crop_image_view.setImageBitmap(alteredBitmap);
                        im_crop_image_view.setOnTouchListener(this);
                    }
                } else if (bmp.getHeight() < bmp.getWidth()) {

                    // Wide image: a 2000x1000 bitmap on a 1080x1920 screen gives new_height 540,
                    // so bmp2 is 1070x530 and is drawn at left 5, top 695.
                    if ((ratio != (double) bmp.getHeight() / bmp.getWidth())) {

                        double bmp_ratio = (double) bmp.getHeight() / bmp.getWidth();
                        double new_height = bmp_ratio * screen_width;
                        bmp2 = Bitmap.createScaledBitmap(bmp, screen_width - 10, (int) new_height - 10, false);

                        alteredBitmap = Bitmap.createBitmap(screen_width, screen_height, bmp2
                                .getConfig());

                        canvas = new Canvas(alteredBitmap);

                        int left_offset = (screen_width - bmp2.getWidth()) >> 1;
                        int top_offset = ((screen_height - bmp2.getHeight()) >> 1);

                        canvas.drawBitmap(bmp2, left_offset, top_offset, null);
                        im_crop_image_view.setImageBitmap(alteredBitmap);
                        im_crop_image_view.setOnTouchListener(this);
                    }

                } else if (bmp.getHeight() == bmp.getWidth()) {
                    // A square image becomes a (width-10) square. On a 1080x1920 screen it is
                    // 1070x1070, drawn at offset 5,425.
                    bmp2 = Bitmap.createScaledBitmap(bmp, screen_width - 10, screen_width - 10, false);

                    alteredBitmap = Bitmap.createBitmap(screen_width, screen_height, bmp2
                            .getConfig());

                    canvas = new Canvas(alteredBitmap);

                    int left_offset = (screen_width - bmp2.getWidth()) >> 1;
                    int top_offset = ((screen_height - bmp2.getHeight()) >> 1);

                    canvas.drawBitmap(bmp2, left_offset, top_offset, null);
                    im_crop_image_view.setImageBitmap(alteredBitmap);
                    im_crop_image_view.setOnTouchListener(this);
                }
            }
            // Outline paint: a 3-pixel white stroke, dashed 10 on and 10 off.
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking drops the pointer-index bits. Secondary pointer down and up actions match no
        // case and are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                downx = event.getX();
                downy = event.getY();
                // Each gesture starts a new path and point list and resets the bounding box to the
                // touch-down point.
                clipPath = new Path();
                clipPath.moveTo(downx, downy);
                cropModelArrayList.clear();
                tdownx = downx;
                tdowny = downy;
                smallx = downx;
                smally = downy;
                largex = downx;
                largey = downy;

                lastTouchDown = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                upx = event.getX();
                upy = event.getY();
                // Points pile up within the gesture. The whole path is rebuilt from all of them on
                // every move.
                cropModelArrayList.add(new CropModel(upx, upy));
                clipPath = new Path();
                clipPath.moveTo(tdownx, tdowny);

                // Each move redraws the full polyline onto the canvas, so earlier segments are
                // painted again over themselves.
                for (int ir = 0; ir < cropModelArrayList.size(); ir++) {

                    clipPath.lineTo(cropModelArrayList.get(ir).getY(), cropModelArrayList.get(ir).getX());

                }
                // The path is painted into alteredBitmap itself, so the dashes stay in the image
                // until initcanvas rebuilds it.
                canvas.drawPath(clipPath, paint);
                im_crop_image_view.invalidate();

                // Keeps the last point so that ACTION_UP can draw the final segment from it.
                downx = upx;
                downy = upy;

                break;

            case MotionEvent.ACTION_UP:
                // A short touch, or one with no move, is treated as a click and does not crop
                if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD || cropModelArrayList.isEmpty()) {

                } else {
                    upx = event.getX();
                    upy = event.getY();
                    canvas.drawLine(downx, downy, upx, upy,
                            paint);
                    clipPath.lineTo(upx, upy);
                    im_crop_image_view.invalidate();
                    // crop reads the stored points, and the guard above ensures there is at least
                    // one.
                    crop();
                }
                break;
        }
        return true;
    }

    public void crop() {
        // close joins the last point back to the touch-down point. INVERSE_WINDING makes any fill
        // cover everything outside the outline.
        clipPath.close();
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        // Widens the bounding box with each stored point, reading the getters in the same order
        // the path used them.
        for (int is = 0; is < cropModelArrayList.size(); is++) {
            if (cropModelArrayList.get(is).getY() < smallx)
                smallx = cropModelArrayList.get(is).getY();
            if (cropModelArrayList.get(is).getX() < smally)
                smally = cropModelArrayList.get(is).getX();
            if (cropModelArrayList.get(is).getY() > largex)
                largex = cropModelArrayList.get(is).getY();
            if (cropModelArrayList.get(is).getX() > largey)
                largey = cropModelArrayList.get(is).getX();
        }
        // This assigns a reference, so temporary_bitmap and alteredBitmap are the same bitmap.
        temporary_bitmap = alteredBitmap;
        cpaint = new Paint();
        cpaint.setAntiAlias(true);
        // setAlpha must come after setColor, which would reset the alpha. The result is black at
        // alpha 100 of 255, so drawing the inverse path dims the area outside the outline.
        cpaint.setColor(Color.TRANSPARENT);
        cpaint.setAlpha(100);
        canvas.drawPath(clipPath, cpaint);
        canvas.drawBitmap(temporary_bitmap, 0f, 0f,
                cpaint);
        // Clear becomes available once an outline exists.
        rel_clear.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rel_clear:
                // Dropping the points and the path and rerunning initcanvas rebuilds the image from
                // the file, which removes the drawn outline.
                cropModelArrayList.clear();
                clipPath = null;
                rel_clear.setVisibility(View.GONE);
                try {
                    initcanvas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rel_ok:
                // When an interstitial is loaded, save waits until the ad closes, and a new ad
                // starts loading just before it. In every other case save runs at once.
                if (mInterstitialAd != null) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Log.e("ADSTAG", "onAdLoaded()");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("ADSTAG", "Banner onAdFailedToLoad()" + errorCode);
                            }

                            @Override
                            public void onAdOpened() {
                                Log.e("ADSTAG", "onAdOpened()");
                            }

                            @Override
                            public void onAdLeftApplication() {
                                Log.e("ADSTAG", "onAdLeftApplication()");
                            }

                            @Override
                            public void onAdClosed() {
                                Log.e("ADSTAG", "onAdClosed()");
                                CropCuttingActivityWoman.this.loadInterstitialAdsWoman(CropCuttingActivityWoman.this);
                                save();
                            }
                        });
                        mInterstitialAd.show();
                    } else {
                        save();
                    }
                } else {
                    save();
                }

                break;
        }
    }

    private void save() {
        // clipPath is null until the first touch-down and after Clear, so tapping OK before
        // drawing only shows the instruction toast.
        if (clipPath != null) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            p.setStrokeWidth(0);
            p.setColor(0xff111111);
            // CLEAR with the inverse-fill path makes every pixel outside the outline transparent,
            // and the PNG keeps that transparency.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(clipPath, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(alteredBitmap, 0f, 0f, p);
            // These are the bounding box sizes, kept inside the bitmap; smallx 100 and largex 400
            // give m = 300.
            smallx = Math.max(smallx, 0);
            smally = Math.max(smally, 0);
            largex = Math.min(largex, alteredBitmap.getWidth());
            largey = Math.min(largey, alteredBitmap.getHeight());
            float m = largex - smallx;
            float n = largey - smally;
            // The casts truncate, so a box less than one pixel across (for example m = 0.7)
            // becomes 0 and shows the instruction toast. largex is clamped to the width, so
            // (int)smallx + (int)m never goes past the width, as createBitmap requires; the same
            // holds for the height.
            if ((int) m > 0 && (int) n > 0) {
                alteredBitmap = Bitmap.createBitmap(alteredBitmap, (int) smallx, (int) smally, (int) m, (int) n);
                // The task reads alteredBitmap, so the cropped bitmap must be assigned before
                // execute.
                new saveImageTaskBitmap().execute();
            } else {
                Toast.makeText(CropCuttingActivityWoman.this, getString(R.string.txt_crop_fingure_instruction), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(CropCuttingActivityWoman.this, getString(R.string.txt_crop_fingure_instruction), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the cropped alteredBitmap off the UI thread, then either opens the next screen or
     * shows the error, with the progress dialog shown for the duration.
     */
    public class saveImageTaskBitmap extends AsyncTask<String, String, Exception> {
        Uri savedImageUriCrop;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread. Because init set the dialog as not cancelable, it stays up
            // until onPostExecute.
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected Exception doInBackground(String... strings) {
            Bitmap bitmap = alteredBitmap;

            // The folder is the external storage root plus the app_folder string, and it is
            // created when missing.
            File storagePath = new File(Environment.getExternalStorageDirectory() + getString(R.string.app_folder));
            if (!storagePath.exists())
                storagePath.mkdirs();

            // A millisecond timestamp prefix gives each save its own file name.
            String fileName = System.currentTimeMillis() + "CropMask.png";
            File destination = new File(storagePath, fileName);
            // flush and close run before the MediaStore insert, so the file is complete when it is
            // registered. The resource block's own close afterwards has no further effect.
            try (FileOutputStream out = new FileOutputStream(destination)) {
                // PNG is lossless, so 100 only fills the quality argument. The format keeps the
                // transparent pixels from save.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                Uri uri = addImageToGallery(destination.getAbsolutePath());
                // The file's own Uri goes on if the MediaStore insert returns null.
                savedImageUriCrop = Uri.fromFile(destination);
                if (uri != null) {
                    savedImageUriCrop = uri;
                }
            } catch (Exception ex) {
                // Returning the exception instead of throwing it passes it to onPostExecute on the
                // UI thread, which shows the toast.
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // On success, DisplayOptionWoman opens with the image Uri as a string and this screen
            // finishes. On failure the screen stays open and shows the error text.
            if (e == null) {
                Intent intent = new Intent(CropCuttingActivityWoman.this, DisplayOptionWoman.class);
                intent.putExtra("uriImage",savedImageUriCrop.toString());
                intent.putExtra("imagePath", imagePath);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(CropCuttingActivityWoman.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inserts a MediaStore row for the PNG at filePath, stamped with the current time. Returns the
     * new content Uri, or null if the insert fails.
     */
    public Uri addImageToGallery(final String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
