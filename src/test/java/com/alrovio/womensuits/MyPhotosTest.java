/*
 * Robolectric tests for the gallery of saved creations and for the single-photo viewer. creation
 * writes a small image into the app folder with a chosen modification time, and the gallery grid
 * lists files newest first by that time. openMyPhotos reaches the gallery the way a user does,
 * through the home screen's My Photos button, and builds the activity from the intent that home
 * started.
 */
package com.alrovio.womensuits;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alrovio.womensuits.activity.FirstActivityWoman;
import com.alrovio.womensuits.activity.MyPhotosActivityWoman;
import com.alrovio.womensuits.activity.PhotoEditorActivityWoman;
import com.alrovio.womensuits.activity.PhotoViewActivityWoman;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MyPhotosTest extends WomanTestBase {

    private File creation(String name, long modified) throws Exception {
        File folder = folder(R.string.app_folder);
        folder.mkdirs();
        File file = new File(folder, name);
        // The name chosen here sets the extension, which the first test uses to place a png that
        // the gallery deletes.
        photoFile(60, 80, 0xFFCC3366).renameTo(file);
        // Times are plain milliseconds; only their order matters to the grid.
        file.setLastModified(modified);
        return file;
    }

    private ActivityController<MyPhotosActivityWoman> openMyPhotos() {
        FirstActivityWoman home = Robolectric.buildActivity(FirstActivityWoman.class).setup().get();
        clickText(home, R.string.my_photos);
        return Robolectric.buildActivity(MyPhotosActivityWoman.class, lastStarted(home)).setup();
    }

    @Test
    public void myPhotosListsNewestFirstDropsStrayPngsAndCountsANewSave() throws Exception {
        creation("old.jpg", 1000000);
        File newest = creation("new.jpg", 2000000);
        // The png is the newest file, yet the gallery deletes it and lists only the two jpgs.
        File stray = creation("123CropMask.png", 3000000);
        ActivityController<MyPhotosActivityWoman> controller = openMyPhotos();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerMyPhotos);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(stray.exists());

        row(controller.get(), R.id.recyclerMyPhotos, 0).performClick();
        // Row 0 is new.jpg, the newest file kept, and its path is passed as uriImage.
        assertEquals(newest.getAbsolutePath(), lastStarted(controller.get()).getStringExtra("uriImage"));

        creation("third.jpg", 4000000);
        // Pausing and resuming reads the folder again, so the file added while the screen was
        // showing now counts.
        controller.pause().resume();
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void myPhotosWithoutCreationsShowsTheEmptyView() throws Exception {
        MyPhotosActivityWoman myPhotos = openMyPhotos().get();
        assertEquals(View.VISIBLE, myPhotos.findViewById(R.id.relDataNotFound).getVisibility());
        assertEquals(View.GONE, myPhotos.findViewById(R.id.recyclerMyPhotos).getVisibility());
        // A folder that cannot be listed (here a file in its place) holds no creations either.
        folder(R.string.app_folder).getParentFile().mkdirs();
        // createNewFile makes a plain file where the folder should be, so listing it finds
        // nothing.
        assertTrue(folder(R.string.app_folder).createNewFile());
        assertEquals(View.VISIBLE, openMyPhotos().get().findViewById(R.id.relDataNotFound).getVisibility());
    }

    @Test
    public void photoViewShowsSharesAndEditsThePhoto() throws Exception {
        String path = creation("shown.jpg", 1000000).getAbsolutePath();
        PhotoViewActivityWoman view = Robolectric.buildActivity(PhotoViewActivityWoman.class, new Intent().putExtra("uriImage", path)).setup().get();
        assertNotNull(((ImageView) view.findViewById(R.id.mainUserImage)).getDrawable());

        view.findViewById(R.id.toolbar_share).performClick();
        Intent chooser = lastStarted(view);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(str(R.string.txt_app_share_info), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content Uri under the app's provider, not the file path.
        assertEquals("content://com.alrovio.womensuits.provider", shared.getScheme() + "://" + shared.getAuthority());

        view.findViewById(R.id.toolbar_edit).performClick();
        Intent edit = lastStarted(view);
        assertEquals(PhotoEditorActivityWoman.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("selectedImagePath"));
        // myPhotos is "Yes" when the editor is opened from a saved creation.
        assertEquals("Yes", edit.getStringExtra("myPhotos"));
    }
}
