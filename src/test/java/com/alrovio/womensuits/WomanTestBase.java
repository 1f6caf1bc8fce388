/*
 * Supplies what the app's tests share: a local HTTP server for the image catalogue, a fake
 * MediaStore provider, and helpers for resources, folders, polling, images, started intents and
 * clicks. The server starts when the class loads, and its base URL is handed on through the
 * womensuits.imageServer system property. Before each test the FileProvider root cache is cleared
 * and a fresh provider is registered; after it, Glide is torn down, so no state crosses tests.
 * Screen helpers pair with Robolectric shadows: answerGallery and cropAndGetNext consume the
 * start-for-result intents an activity leaves, and lastStarted drains plain starts.
 */
package com.alrovio.womensuits;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alrovio.womensuits.activity.CropImageActivityWoman;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import imageserver.ImageServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in image server, and plays the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class WomanTestBase {
    static {
        try {
            // Port 0 lets the OS pick a free port, which is read back through getAddress() so that
            // the URL matches it.
            HttpServer server = ImageServer.start(0, new File("stubs"));
            // Request paths are mapped onto the stubs root, so this URL points at images/women
            // inside it.
            System.setProperty("womensuits.imageServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/images/women/");
        } catch (IOException e) {
            // A server that cannot bind fails class initialisation, so no subclass test runs.
            throw new IllegalStateException(e);
        }
    }

    /**
     * FileProvider keeps its roots in a static cache, while Robolectric gives each test new folders.
     */
    @Before
    public void clearFileProviderRoots() throws ReflectiveOperationException {
        // sCache is private and is reached by reflection; clearing it makes FileProvider rebuild
        // its roots from this test's folders instead of reusing an earlier test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDownGlide() {
        // Drops the Glide singleton so that requests and caches do not carry over into the next
        // test's application.
        Glide.tearDown();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static File folder(int folderName) {
        // The folder string is appended directly, so it must begin with its own path separator.
        return new File(Environment.getExternalStorageDirectory() + str(folderName));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and then sleeping 10 ms, about 10 s in all,
        // so main-thread callbacks posted by background work get run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last check fails the test with "timed out" if the condition never held.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static byte[] image(int width, int height, int color, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality of 100; JPEG uses it.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    protected static File photoFile(int width, int height, int color) throws IOException {
        // Each call makes a new, uniquely named .jpg in the app's cache folder.
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), image(width, height, color, Bitmap.CompressFormat.JPEG));
        return file;
    }

    /**
     * Plays the MediaStore provider: an insert records the file named in DATA, and the row's Uri
     * opens that file. With refuseInserts, inserts fail as a platform's may.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Paths in insert order; the row with id n is files.get(n - 1).
         */
        public final ArrayList<String> files = new ArrayList<>();
        /**
         * When set, insert returns null and records nothing.
         */
        public boolean refuseInserts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuseInserts) return null;
            files.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Ids start at 1: the first insert makes the list size 1 and appends id 1.
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // An id with no recorded path throws IndexOutOfBoundsException rather than
            // FileNotFoundException.
            File file = new File(files.get((int) ContentUris.parseId(uri) - 1));
            // The file is opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/jpeg, even when mediaUri stored PNG bytes.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    protected MediaProvider mediaStore;

    @Before
    public void registerMediaStore() {
        // Registering under MediaStore.AUTHORITY routes resolver calls for media Uris to a new
        // provider, so files starts empty in each test.
        mediaStore = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * A MediaStore Uri of a new file holding the image.
     */
    protected static Uri mediaUri(byte[] image) throws IOException {
        // The .img suffix leaves the format to the bytes. The insert goes through the resolver
        // into MediaProvider, so the first call in a test returns the external images Uri with id
        // 1.
        File file = File.createTempFile("media", ".img", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), image);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Plays the gallery: answers the pick that the activity started with a photo.
     */
    protected static void answerGallery(Activity activity, int width, int height) throws IOException {
        // Consumes the activity's recorded start-for-result, which must be a pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(pick.getAction()));
        Uri photo = mediaUri(image(width, height, 0xFF3366CC, Bitmap.CompressFormat.JPEG));
        // Answers that exact request with RESULT_OK and the new media Uri as the data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /**
     * Runs the crop screen that the activity started for a result, presses Done, hands the result
     * back and returns what the activity started then.
     */
    protected static Intent cropAndGetNext(Activity activity) {
        Intent cropRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop screen is built from the very intent the caller sent, so it sees the same
        // extras.
        CropImageActivityWoman crop = Robolectric.buildActivity(CropImageActivityWoman.class, cropRequest).setup().get();
        crop.findViewById(R.id.btnCropDone).performClick();
        // The result code and intent are read from the finished crop's shadow and replayed to the
        // caller as its activity result.
        shadowOf(activity).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return lastStarted(activity);
    }

    /**
     * The activity the activity started last; the earlier ones are dropped.
     */
    protected static Intent lastStarted(Activity activity) {
        // Keeps the first intent the shadow hands out (null if none); the empty-bodied loop pops
        // the rest so that later calls see only newer starts.
        Intent latest = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return latest;
    }

    protected static void clickText(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, str(textId), View.FIND_VIEWS_WITH_TEXT);
        // The first match wins; no match throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    protected static View row(Activity activity, int recyclerId, int position) {
        // Idling first lets pending layout run so that the holder exists; a row that is not laid
        // out gives null and then a NullPointerException.
        shadowOf(getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and x, y are in the view's own coordinates; each
        // call sends one event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
