/*
 * Robolectric tests for two screens: the face-cut screen, where a finger traces an outline on the
 * chosen photo and OK cuts it out, and the display screen, which places the cut face on a suit,
 * tints it and saves the result. faceCut launches the cutting activity with a photo path and a
 * fixed suit name, and traceOutline drives it with touch events. The tests check pixels read from
 * the ImageView's bitmap, toasts, dialogs and the next activity started. The next screen is
 * started asynchronously, so those tests wait for it before reading the intent.
 */
package com.alrovio.womensuits;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alrovio.womensuits.activity.CropCuttingActivityWoman;
import com.alrovio.womensuits.activity.DisplayOptionWoman;
import com.alrovio.womensuits.activity.FirstActivityWoman;
import com.alrovio.womensuits.activity.MyPhotosActivityWoman;
import com.alrovio.womensuits.helperWoman.UserHelper;
import com.alrovio.womensuits.utilsWoman.SupportedClass;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FaceCutDisplayTest extends WomanTestBase {
    /**
     * An opaque colour for the generated photos, so a stroke drawn over a pixel changes its value
     * and a reset brings the same value back.
     */
    private static final int PHOTO_COLOR = 0xFF3366CC;

    private CropCuttingActivityWoman faceCut(String photoPath) {
        // The suit name goes through unchanged; the OK test expects exactly suit.png on the
        // display screen's intent.
        Intent intent = new Intent().putExtra("selectedImagePath", photoPath).putExtra("imagePath", "suit.png");
        return Robolectric.buildActivity(CropCuttingActivityWoman.class, intent).setup().get();
    }

    /**
     * Traces the rectangle with one drag.
     */
    private static void traceOutline(View view, int left, int top, int right, int bottom) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        touch(view, MotionEvent.ACTION_MOVE, right, top);
        touch(view, MotionEvent.ACTION_MOVE, right, bottom);
        touch(view, MotionEvent.ACTION_MOVE, left, bottom);
        Thread.sleep(150);
        // Releasing at the start corner closes the rectangle, so the drag covers all four edges.
        touch(view, MotionEvent.ACTION_UP, left, top);
    }

    /**
     * Traces a rectangle 100 px wide and 200 px high, with its top left corner at 50,100.
     */
    private static void traceOutline(View view) throws InterruptedException {
        // These bounds give the 100 by 200 cut-out that the OK test expects.
        traceOutline(view, 50, 100, 150, 300);
    }

    private static int pixel(ImageView view, int x, int y) {
        // The view must hold a BitmapDrawable; any other drawable makes this cast throw
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void instructionShowsUntilItsBoxIsTicked() throws Exception {
        String photo = photoFile(300, 400, PHOTO_COLOR).getAbsolutePath();
        faceCut(photo);
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());
        assertTrue(((ImageView) instruction.findViewById(R.id.img_view_temp)).getDrawable() instanceof AnimationDrawable);
        ((CheckBox) instruction.findViewById(R.id.preview_check_box)).setChecked(true);
        assertEquals("Yes", UserHelper.getCheck());
        instruction.findViewById(R.id.close_btn_preview).performClick();
        // After the tick a relaunch opens no new dialog, so the latest dialog is still the first
        // one.
        faceCut(photo);
        assertSame(instruction, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreadablePhotoShowsTheToastAndFinishes() {
        // A path that cannot be decoded makes the activity finish during setup and ask for another
        // photo in a toast.
        assertTrue(faceCut("/no/such/photo.jpg").isFinishing());
        assertEquals(str(R.string.txt_please_select_photo_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tracedOutlineIsDrawnAndClearResetsIt() throws Exception {
        CropCuttingActivityWoman faceCut = faceCut(photoFile(300, 400, PHOTO_COLOR).getAbsolutePath());
        ImageView image = faceCut.findViewById(R.id.im_crop_image_view);
        // Pixel 55,100 lies on the top edge of the traced rectangle (y is 100 and x falls between
        // 50 and 150), so the stroke has to change it.
        int before = pixel(image, 55, 100);
        traceOutline(image);
        assertNotEquals(before, pixel(image, 55, 100));
        assertEquals(View.VISIBLE, faceCut.findViewById(R.id.rel_clear).getVisibility());
        // Clear hides its own button and brings back the photo's original pixel, so it also erases
        // the stroke.
        faceCut.findViewById(R.id.rel_clear).performClick();
        assertEquals(View.GONE, faceCut.findViewById(R.id.rel_clear).getVisibility());
        assertEquals(before, pixel(image, 55, 100));
    }

    @Test
    public void okCutsTheOutlineOutAndOpensTheDisplayWithTheSuit() throws Exception {
        CropCuttingActivityWoman faceCut = faceCut(photoFile(300, 400, PHOTO_COLOR).getAbsolutePath());
        traceOutline(faceCut.findViewById(R.id.im_crop_image_view));
        // The ad is kept before the click so the check reads the ad that was loaded then, even if
        // the field changes afterwards.
        InterstitialAd ad = faceCut.mInterstitialAd;
        faceCut.findViewById(R.id.rel_ok).performClick();
        assertFalse(ad.isLoaded());
        waitFor(() -> shadowOf(faceCut).peekNextStartedActivity() != null);
        Intent display = lastStarted(faceCut);
        assertEquals(DisplayOptionWoman.class.getName(), display.getComponent().getClassName());
        assertEquals("suit.png", display.getStringExtra("imagePath"));
        // uriImage holds a content Uri string that the resolver can open, not a file path.
        Bitmap cutOut = BitmapFactory.decodeStream(faceCut.getContentResolver().openInputStream(Uri.parse(display.getStringExtra("uriImage"))));
        // The outline's bounding box: x is CropModel's getY(), y its getX().
        assertEquals(100, cutOut.getWidth());
        assertEquals(200, cutOut.getHeight());
    }

    @Test
    public void okWithoutAnOutlineWithAreaAsksForOne() throws Exception {
        CropCuttingActivityWoman faceCut = faceCut(photoFile(300, 400, PHOTO_COLOR).getAbsolutePath());
        View image = faceCut.findViewById(R.id.im_crop_image_view);
        traceOutline(image);
        faceCut.findViewById(R.id.rel_clear).performClick();
        faceCut.findViewById(R.id.rel_ok).performClick();
        // After Clear no points remain, so OK only shows the instruction toast.
        assertEquals(str(R.string.txt_crop_fingure_instruction), ShadowToast.getTextOfLatestToast());
        // A flat stroke: its bounding box has no height.
        traceOutline(image, 50, 100, 150, 100);
        faceCut.findViewById(R.id.rel_ok).performClick();
        // Two toasts in all means each OK tap gave one toast and neither opened the display
        // screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(faceCut).getNextStartedActivity());
    }

    @Test
    public void okCutsTheLastOutlineWithinThePhotoEvenWithoutAMediaStoreRow() throws Exception {
        CropCuttingActivityWoman faceCut = faceCut(photoFile(300, 400, PHOTO_COLOR).getAbsolutePath());
        View image = faceCut.findViewById(R.id.im_crop_image_view);
        traceOutline(image);
        // Drawn without Clear, it runs past the right edge of the 320 px wide screen.
        traceOutline(image, 250, 150, 400, 250);
        // Even when the media store refuses the insert, the cut must still give a Uri that can be
        // opened.
        mediaStore.refuseInserts = true;
        faceCut.findViewById(R.id.rel_ok).performClick();
        waitFor(() -> shadowOf(faceCut).peekNextStartedActivity() != null);
        Bitmap cutOut = BitmapFactory.decodeStream(faceCut.getContentResolver().openInputStream(Uri.parse(lastStarted(faceCut).getStringExtra("uriImage"))));
        // Worked bounds: x from 250 to 400 is clipped at 320, so 320 - 250 = 70, and y from 150 to
        // 250 gives 100. With the first outline included the box would run from x 50 to 320 and y
        // 100 to 300, so only the last outline is used.
        assertEquals(70, cutOut.getWidth());
        assertEquals(100, cutOut.getHeight());
    }

    private DisplayOptionWoman display() throws Exception {
        Intent intent = new Intent()
                .putExtra("uriImage", mediaUri(image(80, 100, PHOTO_COLOR, Bitmap.CompressFormat.PNG)).toString())
                .putExtra("imagePath", SupportedClass.IMAGE_SERVER_URL + "wed/w1.png");
        return Robolectric.buildActivity(DisplayOptionWoman.class, intent).setup().get();
    }

    @Test
    public void displayShowsTheSuitAndTheFaceAndTintsTheSkin() throws Exception {
        DisplayOptionWoman display = display();
        ImageView suit = display.findViewById(R.id.ivSuit);
        ImageView face = display.findViewById(R.id.ivFace);
        // The suit image arrives later than setup, so the test waits for it before checking the
        // face.
        waitFor(() -> suit.getDrawable() != null);
        assertNotNull(face.getDrawable());
        // Skin row 2 sets a colour filter on the face and row 0 removes it.
        row(display, R.id.recyclerSkinColor, 2).performClick();
        assertNotNull(face.getColorFilter());
        row(display, R.id.recyclerSkinColor, 0).performClick();
        assertNull(face.getColorFilter());
    }

    @Test
    public void saveWritesTheCreationThenOffersShareMyPhotosAndHome() throws Exception {
        DisplayOptionWoman display = display();
        display.findViewById(R.id.toolbar_save).performClick();
        File saved = folder(R.string.app_folder).listFiles()[0];
        // The single saved file's path must be the one the media store recorded for the save.
        assertEquals(saved.getAbsolutePath(), mediaStore.files.get(1));
        assertEquals(str(R.string.txt_creation_saved_successfully), ShadowToast.getTextOfLatestToast());

        // Share rows in order: 0 opens a chooser, 1 opens My Photos and 2 goes home.
        row(display, R.id.recyclerShareOption, 0).performClick();
        assertEquals(Intent.ACTION_CHOOSER, lastStarted(display).getAction());
        row(display, R.id.recyclerShareOption, 1).performClick();
        assertEquals(MyPhotosActivityWoman.class.getName(), lastStarted(display).getComponent().getClassName());
        row(display, R.id.recyclerShareOption, 2).performClick();
        Intent home = lastStarted(display);
        assertEquals(FirstActivityWoman.class.getName(), home.getComponent().getClassName());
        // Clearing the task means Back from home cannot return to the editing screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
