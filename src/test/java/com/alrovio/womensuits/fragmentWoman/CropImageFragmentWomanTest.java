/*
 * Opens CropImageActivityWoman on a 400 x 400 PNG registered through the fake MediaStore, then
 * drags its CropView by touch. A press on the bottom-right corner resizes the rectangle, a press
 * inside it moves it, and both must stop at the image bounds. Done must return RESULT_OK with the
 * cropped image as bytes. Cancel and the toolbar back button must each finish with
 * RESULT_CANCELED.
 */
package com.alrovio.womensuits.fragmentWoman;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.WomanTestBase;
import com.alrovio.womensuits.activity.CropImageActivityWoman;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CropImageFragmentWomanTest extends WomanTestBase {

    private CropImageActivityWoman crop() throws Exception {
        // The caller is only built, never set up; createIntent needs it only as the intent's
        // context.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        Uri photo = mediaUri(image(400, 400, 0xFF3366CC, Bitmap.CompressFormat.PNG));
        return Robolectric.buildActivity(CropImageActivityWoman.class, CropImageActivityWoman.createIntent(caller, photo)).setup().get();
    }

    @Test
    public void rectangleResizesByItsCornerAndMovesWithinTheImage() throws Exception {
        CropImageActivityWoman crop = crop();
        CropImageFragmentWoman.CropView view = crop.findViewById(R.id.cropView);
        touch(view, MotionEvent.ACTION_DOWN, view.cropRect.right, view.cropRect.bottom);
        // Dragging far past the image must clamp the corner to the image's bottom edge.
        touch(view, MotionEvent.ACTION_MOVE, 10000, 10000);
        assertEquals(view.imageRect.bottom, view.cropRect.bottom, 0.01);
        touch(view, MotionEvent.ACTION_DOWN, view.cropRect.centerX(), view.cropRect.centerY());
        // A press at the centre moves the whole rectangle, which must stop at the image's left and
        // top edges.
        touch(view, MotionEvent.ACTION_MOVE, -10000, -10000);
        assertEquals(view.imageRect.left, view.cropRect.left, 0.01);
        assertEquals(view.imageRect.top, view.cropRect.top, 0.01);

        crop.findViewById(R.id.btnCropDone).performClick();
        // The cropped bitmap comes back as encoded bytes in the croppedBitmapByteArr extra.
        byte[] cropped = shadowOf(crop).getResultIntent().getByteArrayExtra("croppedBitmapByteArr");
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // From 10% in, the corner dragged out to the image's edge: 90% of 400 px each way.
        assertEquals(360, BitmapFactory.decodeByteArray(cropped, 0, cropped.length).getWidth());
    }

    @Test
    public void cancelAndBackReturnACancelledResult() throws Exception {
        CropImageActivityWoman crop = crop();
        crop.findViewById(R.id.btnCropCancel).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // The first screen has finished, so the back button is tried on a new one.
        crop = crop();
        crop.findViewById(R.id.toolbar_back).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
