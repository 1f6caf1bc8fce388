/*
 * Robolectric tests for the home screen: crash reporting, the interstitial ad, the toolbar, the
 * slide-up drawer of six categories, the photo source dialog, the rate and exit flows, and the
 * path from picking a photo through cropping to the next screen. A tapped suit button or drawer
 * category reaches that next screen as the typeMask extra, while a plain gallery pick carries
 * none. The pick and crop are answered by helper calls, so each test only chooses the entry point
 * and checks the intent that results.
 */
package com.alrovio.womensuits;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.womensuits.activity.FirstActivityWoman;
import com.alrovio.womensuits.activity.PhotoEditorActivityWoman;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import io.fabric.sdk.android.Fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends WomanTestBase {

    /**
     * JUnit makes a new instance for each test, so this initializer builds a fresh home screen
     * every time and no test sees another test's clicks.
     */
    private final FirstActivityWoman home = Robolectric.buildActivity(FirstActivityWoman.class).setup().get();

    @Test
    public void startsCrashReportingAdsToolbarAndSixDrawerItems() throws Exception {
        assertTrue(Fabric.isInitialized());
        assertTrue(home.mInterstitialAd.isLoaded());
        assertEquals(str(R.string.app_name), home.toolbar.getTitle());
        home.findViewById(R.id.ivDrawer).performClick();
        // Order matters: row i is checked against names[i], and the drawer test below expects hair
        // style at row 1.
        int[] names = {R.string.txt_necklace, R.string.txt_hair_style, R.string.txt_sunglass, R.string.txt_tattoo, R.string.txt_crown, R.string.txt_lips};
        assertEquals(names.length, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View row = row(home, R.id.recyclerView, i);
            assertEquals(str(names[i]), ((TextView) row.findViewById(R.id.tv_species)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.img_thumbnail)).getDrawable());
        }
    }

    @Test
    public void rateOpensTheStorePageAndStaysWhenNothingCanOpenIt() throws Exception {
        home.findViewById(R.id.image_rate_us).performClick();
        Intent store = lastStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.alrovio.womensuits", store.getData().getQueryParameter("id"));

        // With activity checking on, an intent that no activity can handle is refused, so the
        // second rate click must neither crash nor close home.
        shadowOf(home.getApplication()).checkActivities(true);
        clickText(home, R.string.txt_rate_us);
        assertNull(lastStarted(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void drawerSlidesUpAndClosesWithCloseOrBack() throws Exception {
        View drawer = home.findViewById(R.id.rel_drawerlayout);
        home.findViewById(R.id.ivDrawer).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        home.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        home.findViewById(R.id.ivDrawer).performClick();
        home.onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
        // Back while the drawer is open only closes it and shows no exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerItemShowsTheInterstitialThenPicksAPhotoForItsCategory() throws Exception {
        InterstitialAd shownAd = home.mInterstitialAd;
        home.findViewById(R.id.ivDrawer).performClick();
        row(home, R.id.recyclerView, 1).performClick();
        assertFalse(shownAd.isLoaded());
        // The ad shown on the tap is used up, and the field then holds a newly loaded ad.
        assertTrue(home.mInterstitialAd.isLoaded());
        answerGallery(home, 400, 300);
        // Row 1 is hair style, so that name reaches the screen after the crop as typeMask.
        assertEquals(str(R.string.txt_hair_style), cropAndGetNext(home).getStringExtra("typeMask"));
    }

    @Test
    public void photoSourceDialogStartsThePickAndCloses() throws Exception {
        int[] choices = {R.id.lin_tattoo, R.id.lin_camera, R.id.image_close};
        // The null entry means the close button starts nothing.
        String[] started = {Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE, null};
        // The dialog is opened again on each pass, which shows that every choice also dismisses
        // it.
        for (int i = 0; i < choices.length; i++) {
            clickText(home, R.string.txt_start);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(choices[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent intent = lastStarted(home);
            assertEquals(started[i], intent == null ? null : intent.getAction());
        }
    }

    @Test
    public void galleryPhotoIsCroppedAndOpensTheEditor() throws Exception {
        clickText(home, R.string.txt_gallery);
        answerGallery(home, 500, 400);
        Intent editor = cropAndGetNext(home);
        assertEquals(PhotoEditorActivityWoman.class.getName(), editor.getComponent().getClassName());
        // The crop rectangle starts 10% in from each side.
        assertEquals(400, BitmapFactory.decodeFile(editor.getStringExtra("selectedImagePath")).getWidth());
        assertNull(editor.getStringExtra("typeMask"));
    }

    @Test
    public void cameraPhotoIsTakenThroughTheFileProviderThenCropped() throws Exception {
        clickText(home, R.string.txt_camera);
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture Uri must use the app's FileProvider authority, so the camera app is given a
        // content Uri rather than a file path.
        assertEquals("com.alrovio.womensuits.provider", output.getAuthority());
        OutputStream out = home.getContentResolver().openOutputStream(output);
        // The test writes the JPEG to the capture Uri itself before returning RESULT_OK.
        out.write(image(300, 500, 0xFF33AA55, android.graphics.Bitmap.CompressFormat.JPEG));
        out.close();
        shadowOf(home).receiveResult(capture, FirstActivityWoman.RESULT_OK, new Intent());
        // Worked number: 10% of a 500 px height is 50 px off the top and bottom, leaving 400.
        assertEquals(400, BitmapFactory.decodeFile(cropAndGetNext(home).getStringExtra("selectedImagePath")).getHeight());
    }

    @Test
    public void suitButtonsPickAPhotoForTheirSuitAndAPlainPickHasNone() throws Exception {
        int[] suits = {R.string.txt_wedding, R.string.txt_modern, R.string.txt_saree};
        // Each suit button carries its own name into typeMask, and the plain gallery pick after
        // them must not keep the last suit's name.
        for (int suit : suits) {
            clickText(home, suit);
            answerGallery(home, 300, 300);
            assertEquals(str(suit), cropAndGetNext(home).getStringExtra("typeMask"));
        }
        clickText(home, R.string.txt_gallery);
        answerGallery(home, 300, 300);
        assertNull(cropAndGetNext(home).getStringExtra("typeMask"));
    }

    @Test
    public void backShowsTheExitDialogWithTheNativeAdAndOnlyExitFinishes() throws Exception {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog must hold exactly one native ad view and one AdChoices view.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ad_choices_container)).getChildCount());
        // Cancel closes the dialog without finishing home; only Exit finishes it.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(home.isFinishing());
    }
}
