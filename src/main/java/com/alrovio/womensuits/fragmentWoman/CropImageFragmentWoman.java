/*
 * Loads the image at the hosting CropImageActivityWoman's currentImgUri, sampled down, into a
 * CropView that draws it fitted and centred with a crop rectangle over it. Touches either drag the
 * rectangle within the image or move its bottom-right corner, and crop maps the rectangle back to
 * bitmap pixels. Done hands the JPEG bytes to startResultActivity and Cancel calls cancelCropping;
 * an image that cannot be loaded cancels as well.
 */
package com.alrovio.womensuits.fragmentWoman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.activity.CropImageActivityWoman;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the activity's currentImgUri with a rectangle that the user moves by dragging inside it and
 * resizes by dragging its bottom-right corner. Done hands the cropped JPEG bytes to the activity.
 */
public class CropImageFragmentWoman extends Fragment {
    /**
     * Longest side of the result, which keeps its bytes well under the Intent size limit.
     */
    private static final int MAX_RESULT_SIDE = 1024;
    private CropView cropView;

    public static CropImageFragmentWoman newInstance() {
        return new CropImageFragmentWoman();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_image_woman, container, false);
        // The host has to be CropImageActivityWoman, or this cast throws.
        final CropImageActivityWoman activity = (CropImageActivityWoman) getActivity();
        cropView = view.findViewById(R.id.cropView);
        try {
            // The bitmap is set before the view is laid out, so onSizeChanged finds it and places
            // both rectangles.
            cropView.bitmap = decodeUri(activity, activity.currentImgUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Covers both the caught exception and an image BitmapFactory cannot decode, for which it
        // returns null.
        if (cropView.bitmap == null) {
            Toast.makeText(activity, getString(R.string.txt_please_select_photo_again), Toast.LENGTH_SHORT).show();
            activity.cancelCropping();
        }
        view.findViewById(R.id.btnCropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // crop reads the rectangles that onSizeChanged set during layout.
                activity.startResultActivity(cropView.crop());
            }
        });
        view.findViewById(R.id.btnCropCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.cancelCropping();
            }
        });
        return view;
    }

    /**
     * Decodes the image behind the Uri, sampled down by powers of two to about MAX_RESULT_SIDE.
     */
    private static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Doubles the sample while halving again still leaves a side of 1024 or more; a 4000x3000
        // image gets 2 and decodes at 2000x1500, so the longer side stays under 2048.
        while (options.outWidth / (options.inSampleSize * 2) >= MAX_RESULT_SIDE
                || options.outHeight / (options.inSampleSize * 2) >= MAX_RESULT_SIDE) {
            options.inSampleSize *= 2;
        }
        // The second pass opens a new stream, since the first one was read through.
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * The image fitted into the view, with the crop rectangle over it in view coordinates.
     */
    public static class CropView extends View {
        /**
         * Touch radius around the corner that starts a resize, in view pixels; the drawn handle
         * square has half this side.
         */
        private static final float HANDLE = 60;
        /**
         * Smallest crop side, in view pixels, that resizing allows.
         */
        private static final float MIN_SIZE = 40;
        Bitmap bitmap;
        /**
         * Where the bitmap is drawn, in view coordinates; crop uses it to map back to bitmap
         * pixels.
         */
        final RectF imageRect = new RectF();
        final RectF cropRect = new RectF();
        private final Paint paint = new Paint();
        private boolean resizing;
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (bitmap == null) return;
            // The smaller ratio fits the whole image: a 2000x1500 bitmap in a 1000x1000 view
            // scales by 0.5 to 1000x750, with 125 pixels above and below.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float left = (w - bitmap.getWidth() * scale) / 2, top = (h - bitmap.getHeight() * scale) / 2;
            imageRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
            cropRect.set(imageRect);
            // Insets a tenth of each side, so 1000x750 at top 125 gives an 800x600 crop whose
            // top-left is (100, 200).
            cropRect.inset(imageRect.width() / 10, imageRect.height() / 10);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) return;
            canvas.drawBitmap(bitmap, null, imageRect, null);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(cropRect, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(cropRect.right - HANDLE / 2, cropRect.bottom - HANDLE / 2, cropRect.right, cropRect.bottom, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The mode is fixed at the press: within HANDLE of the bottom-right corner it
                // resizes, anywhere else, even outside the rectangle, it moves.
                resizing = Math.abs(x - cropRect.right) < HANDLE && Math.abs(y - cropRect.bottom) < HANDLE;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = x - lastX, dy = y - lastY;
                if (resizing) {
                    // Clamped so the corner stays inside the image and each side keeps MIN_SIZE;
                    // left and top do not move.
                    cropRect.right = Math.max(cropRect.left + MIN_SIZE, Math.min(imageRect.right, cropRect.right + dx));
                    cropRect.bottom = Math.max(cropRect.top + MIN_SIZE, Math.min(imageRect.bottom, cropRect.bottom + dy));
                } else {
                    // The shift is clamped so no edge leaves the image: with 10 pixels left of the
                    // rectangle, a dx of -30 becomes -10.
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                }
                invalidate();
            }
            // Recorded on every event, the press included, so the first move is measured from the
            // press point.
            lastX = x;
            lastY = y;
            return true;
        }

        /**
         * Cuts the rectangle out of the bitmap, scales it to at most MAX_RESULT_SIDE and returns
         * it as JPEG bytes.
         */
        byte[] crop() {
            // One factor serves both axes because the fit keeps the aspect ratio: a 2000-wide
            // bitmap drawn 1000 wide gives 2.
            float scale = bitmap.getWidth() / imageRect.width();
            int left = (int) ((cropRect.left - imageRect.left) * scale), top = (int) ((cropRect.top - imageRect.top) * scale);
            // Capped by what is left of the bitmap, since float rounding can push the right or
            // bottom edge past it.
            int width = Math.min((int) (cropRect.width() * scale), bitmap.getWidth() - left);
            int height = Math.min((int) (cropRect.height() * scale), bitmap.getHeight() - top);
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            // Only shrinks: a 1600x1200 cut scales by 0.64 to 1024x768, while one within 1024 a
            // side is kept as it is.
            float shrink = Math.min(1f, (float) MAX_RESULT_SIDE / Math.max(width, height));
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width * shrink)), Math.max(1, (int) (height * shrink)), true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return stream.toByteArray();
        }
    }
}
