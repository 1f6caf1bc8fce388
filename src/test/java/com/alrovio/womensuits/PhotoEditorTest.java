/*
 * Builds PhotoEditorActivityWoman under Robolectric from an intent holding a photo path and a
 * category mask, then drives its category list, sticker grid, frame and save button. Catalogue
 * images come from the local server the base class starts. Downloads land as extension-less files
 * in the external sticker and suit folders, which a test may prefill to skip the network. Download
 * state is read and set through UserHelper's option visibility: 0 marks a category as downloaded
 * and 1 as not yet. Asynchronous loads are awaited with waitFor, which idles the main looper
 * between polls.
 */
package com.alrovio.womensuits;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.womensuits.activity.CropCuttingActivityWoman;
import com.alrovio.womensuits.activity.PhotoEditorActivityWoman;
import com.alrovio.womensuits.helperWoman.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoEditorTest extends WomanTestBase {

    /**
     * setup() runs the activity through create, start and resume, so its views and adapters exist
     * when this returns; a null typeMask opens no category.
     */
    private PhotoEditorActivityWoman editor(String path, String typeMask) {
        Intent intent = new Intent().putExtra("selectedImagePath", path).putExtra("typeMask", typeMask);
        return Robolectric.buildActivity(PhotoEditorActivityWoman.class, intent).setup().get();
    }

    /**
     * Gives each editor a new, readable 200 x 300 JPEG in the cache folder.
     */
    private PhotoEditorActivityWoman editor(String typeMask) throws Exception {
        return editor(photoFile(200, 300, 0xFF3366CC).getAbsolutePath(), typeMask);
    }

    /**
     * Checking visibility here makes every caller also assert that the grid was opened.
     */
    private static RecyclerView grid(PhotoEditorActivityWoman editor) {
        RecyclerView grid = editor.findViewById(R.id.recyclerStickers);
        assertEquals(View.VISIBLE, grid.getVisibility());
        return grid;
    }

    private static void setOffline(Context context) {
        // With no active network info the device reads as offline, and the tests expect the app's
        // no-internet path.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void editorShowsThePhotoAndOpensTheChosenCategory() throws Exception {
        PhotoEditorActivityWoman editor = editor(str(R.string.txt_sunglass));
        assertNotNull(((ImageView) editor.findViewById(R.id.ivPhoto)).getDrawable());
        // Sunglass needs no download (its badge is hidden in the category test), so its four
        // stickers are listed at once.
        assertEquals(4, grid(editor).getAdapter().getItemCount());
        assertNotNull(((ImageView) row(editor, R.id.recyclerStickers, 0).findViewById(R.id.ivSticker)).getDrawable());
    }

    @Test
    public void editorFinishesWhenThePhotoCannotBeRead() throws Exception {
        // A path that does not exist must finish the activity during setup and ask for another
        // photo.
        PhotoEditorActivityWoman editor = editor("/no/such/photo.jpg", null);
        assertTrue(editor.isFinishing());
        assertEquals(str(R.string.txt_please_select_photo_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesShowTheirBadgeAndDownloadOnTap() throws Exception {
        PhotoEditorActivityWoman editor = editor(null);
        String[] names = {"Cap", "Hair Style", "Crown", "Sunglass", "Flower", "Necklace", "Lips", "Eyebrow", "Eyelash", "Tattoo"};
        RecyclerView categories = editor.findViewById(R.id.recyclerCategory);
        assertEquals(names.length, categories.getAdapter().getItemCount());
        // Only the first four rows are checked; index 3, Sunglass, is the one without a download
        // badge.
        for (int i = 0; i < 4; i++) {
            View row = row(editor, R.id.recyclerCategory, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_species)).getText().toString());
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        }

        row(editor, R.id.recyclerCategory, 1).performClick();
        // Right after the tap, the row shows its progress bar while the hair stickers download.
        assertEquals(View.VISIBLE, row(editor, R.id.recyclerCategory, 1).findViewById(R.id.progressBar).getVisibility());
        // Hair visibility turning 0 marks the download as finished; waitFor idles the looper so
        // the row can rebind.
        waitFor(() -> UserHelper.getHairOptionVisibility() == 0);
        View hair = row(editor, R.id.recyclerCategory, 1);
        assertEquals(View.GONE, hair.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, hair.findViewById(R.id.iv_download).getVisibility());
        assertEquals(4, grid(editor).getAdapter().getItemCount());
        // The last of the four hair stickers, saved without an extension, shows that the whole set
        // reached disk.
        assertTrue(new File(folder(R.string.app_folder_sticker), "h4").exists());
    }

    @Test
    public void offlineCategoryTapSaysSoAndChangesNothing() throws Exception {
        PhotoEditorActivityWoman editor = editor(null);
        // Offline is set after setup, so only the tap sees no network.
        setOffline(editor);
        row(editor, R.id.recyclerCategory, 0).performClick();
        assertEquals(str(R.string.txt_no_internet), ShadowToast.getTextOfLatestToast());
        // Cap keeps 1, its not-downloaded value, and the grid stays hidden.
        assertEquals(1, UserHelper.getCapOptionVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.recyclerStickers).getVisibility());
    }

    @Test
    public void downloadedStickerTapAddsItOverThePhotoWhereItIsDragged() throws Exception {
        File stickers = folder(R.string.app_folder_sticker);
        stickers.mkdirs();
        // The first cap sticker is copied from the server's own catalogue under the app's
        // extension-less name, so row 0 loads from disk and row 1 from the server.
        Files.copy(new File("stubs/images/women/cap/cap1.png").toPath(), new File(stickers, "cap1").toPath());
        PhotoEditorActivityWoman editor = editor(null);
        // Marking cap as downloaded makes the tap open the grid instead of starting a download.
        UserHelper.setOptionVisibility("cap", 0);
        row(editor, R.id.recyclerCategory, 0).performClick();
        ImageView fromFile = row(editor, R.id.recyclerStickers, 0).findViewById(R.id.ivSticker);
        ImageView fromServer = row(editor, R.id.recyclerStickers, 1).findViewById(R.id.ivSticker);
        // Both loads finish off the main thread, so the test polls until each row has a drawable.
        waitFor(() -> fromFile.getDrawable() != null && fromServer.getDrawable() != null);

        row(editor, R.id.recyclerStickers, 1).performClick();
        ViewGroup frame = editor.findViewById(R.id.rel_frame);
        // The new sticker is expected as the frame's second child, after whatever the frame
        // already holds.
        View sticker = frame.getChildAt(1);
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        // Down at (10, 10), then move to (60, 40): the sticker follows the finger by 60 - 10 = 50
        // and 40 - 10 = 30.
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(50, sticker.getTranslationX(), 0.01);
        assertEquals(30, sticker.getTranslationY(), 0.01);
    }

    @Test
    public void suitTapSavesTheFrameAndOpensTheFaceCutWithTheSuit() throws Exception {
        PhotoEditorActivityWoman editor = editor(str(R.string.txt_wedding));
        File cached = new File(folder(R.string.app_folder_suit), "w1");
        // Opening the wedding category caches its first suit as w1; the test waits for it so that
        // the cached path is the one passed on.
        waitFor(cached::exists);
        row(editor, R.id.recyclerStickers, 0).performClick();
        Intent faceCut = lastStarted(editor);
        assertEquals(CropCuttingActivityWoman.class.getName(), faceCut.getComponent().getClassName());
        // selectedImagePath names the frame saved before the face-cut screen opens, and it must
        // hold bytes.
        assertTrue(new File(faceCut.getStringExtra("selectedImagePath")).length() > 0);
        assertEquals(cached.getAbsolutePath(), faceCut.getStringExtra("imagePath"));

        // Offline and on the Saree tab, the third suit has no cached file, so its server URL is
        // passed instead.
        setOffline(editor);
        editor.findViewById(R.id.tvSaree).performClick();
        row(editor, R.id.recyclerStickers, 2).performClick();
        // The server picks a free port when it starts, so the pattern accepts any port.
        assertTrue(lastStarted(editor).getStringExtra("imagePath").matches("http://127\\.0\\.0\\.1:\\d+/images/women/saree/s3\\.png"));
    }

    /**
     * Rebinds the first row, while it downloads its item, to the second item, whose cached file
     * Glide already holds; the download lands afterwards and must leave the row alone.
     */
    private void lateDownloadLeavesTheRecycledRow(int folderName, String prefix, String typeMask) throws Exception {
        File folder = folder(folderName);
        folder.mkdirs();
        // Two solid 90 x 120 PNGs of different colours are written as items 1 and 2, each named
        // prefix plus number.
        Files.write(new File(folder, prefix + 1).toPath(), image(90, 120, 0xFF000000, Bitmap.CompressFormat.PNG));
        Files.write(new File(folder, prefix + 2).toPath(), image(90, 120, 0xFF00AA00, Bitmap.CompressFormat.PNG));
        PhotoEditorActivityWoman editor = editor(typeMask);
        ImageView second = row(editor, R.id.recyclerStickers, 1).findViewById(R.id.ivSticker);
        // Waiting for row 1's drawable puts the second file into Glide's cache before the rebind.
        waitFor(() -> second.getDrawable() != null);
        RecyclerView grid = grid(editor);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // Deleting item 1 makes the next bind of position 0 start a download for it.
        new File(folder, prefix + 1).delete();
        grid.getAdapter().bindViewHolder(first, 0);
        // Rebinding the same holder to position 1 before that download ends recycles the row to a
        // cached item.
        grid.getAdapter().bindViewHolder(first, 1);
        // Item 1 reappearing on disk shows that the download's result has arrived.
        waitFor(new File(folder, prefix + 1)::exists);
        ImageView recycled = first.itemView.findViewById(R.id.ivSticker);
        // The recycled row must still show the second file's colour, not the late item 1.
        assertEquals(0xFF00AA00, ((BitmapDrawable) recycled.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aLateDownloadLeavesARecycledSuitOrStickerRowAlone() throws Exception {
        lateDownloadLeavesTheRecycledRow(R.string.app_folder_suit, "w", str(R.string.txt_wedding));
        // Hair must read as downloaded so that its category opens the grid from the prefilled
        // files instead of downloading.
        UserHelper.setOptionVisibility("hair", 0);
        lateDownloadLeavesTheRecycledRow(R.string.app_folder_sticker, "h", str(R.string.txt_hair_style));
    }

    @Test
    public void saveWritesTheFrameIntoTheAppFolderAndRegistersIt() throws Exception {
        PhotoEditorActivityWoman editor = editor(null);
        editor.findViewById(R.id.toolbar_save).performClick();
        // listFiles gives no order, so the app folder is expected to hold only the saved JPEG.
        assertTrue(folder(R.string.app_folder).listFiles()[0].getName().endsWith(".jpg"));
        // The saved path must also reach the MediaStore provider that the base class registers.
        assertTrue(mediaStore.files.get(0).endsWith(".jpg"));
        assertEquals(str(R.string.txt_creation_saved_successfully), ShadowToast.getTextOfLatestToast());
    }
}
