/*
 * Builds an editor around the photo decoded from the selectedImagePath extra, shown inside
 * rel_frame. Sticker categories and suits come from parallel tables indexed by one position:
 * folder and prefix build catalogue URLs and local names, names and icons fill the category strip,
 * and type masks pick the adapter. A category whose UserHelper flag is 1 is first fetched by
 * downloadStickersTask into the sticker folder; the task then sets the flag to 0 and shows it.
 * Tapping a thumbnail copies it into the frame as a draggable view. Tapping a suit saves the frame
 * to the cache and starts CropCuttingActivityWoman with both images.
 */
package com.alrovio.womensuits.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alrovio.womensuits.R;
import com.alrovio.womensuits.adapterWoman.StickerAdapterWoman;
import com.alrovio.womensuits.adapterWoman.StickerCategoryListAdapterWoman;
import com.alrovio.womensuits.adapterWoman.StickerImageAdapterWoman;
import com.alrovio.womensuits.adapterWoman.SuitImageAdapterWoman;
import com.alrovio.womensuits.helperWoman.UserHelper;
import com.alrovio.womensuits.listenerWoman.CustomItemClickListenerWoman;
import com.alrovio.womensuits.modelWoman.StickerItemParentModel;
import com.alrovio.womensuits.modelWoman.StickerModelWoman;
import com.alrovio.womensuits.utilsWoman.FileUtils;
import com.alrovio.womensuits.utilsWoman.SupportedClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the photo in a frame, adds stickers over it, saves it, and hands it with a chosen suit to
 * CropCuttingActivityWoman.
 */
public class PhotoEditorActivityWoman extends BaseActivityWoman {
    /**
     * Images in each catalogue folder of the image server, numbered from 1.
     */
    private static final int CATALOGUE_SIZE = 4;
    // Sticker categories in the row order StickerCategoryListAdapterWoman's badges follow. Sunglass
    // (3) is bundled and has no folder.
    private static final String[] STICKER_FOLDERS = {"cap", "hair", "crown", null, "flower", "necklace", "lips", "eyebrow", "eyelash", "tatto"};
    /**
     * File prefixes, paired by index with STICKER_FOLDERS; hair image 2 is h2 in the sticker
     * folder and hair/h2.png on the server.
     */
    private static final String[] STICKER_PREFIXES = {"cap", "h", "c", null, "f", "n", "l", "eb", "el", "t"};
    /**
     * Ten entries, like every per-category table here; all must keep the same length and order
     * because one position indexes them all.
     */
    private static final int[] STICKER_NAMES = {R.string.txt_cap, R.string.txt_hair_style, R.string.txt_crown, R.string.txt_sunglass, R.string.txt_flower,
            R.string.txt_necklace, R.string.txt_lips, R.string.txt_eyebrow, R.string.txt_eyelash, R.string.txt_tattoo};
    private static final int[] STICKER_ICONS = {R.drawable.ic_cap, R.drawable.ic_hairstyle, R.drawable.ic_crown, R.drawable.ic_glasses, R.drawable.ic_flower,
            R.drawable.ic_necklace, R.drawable.ic_lips, R.drawable.ic_eyebrow, R.drawable.ic_eyelash, R.drawable.ic_tattos};
    /**
     * The typeMask of each category that StickerImageAdapterWoman shows; 0 for StickerAdapterWoman.
     */
    private static final int[] STICKER_TYPE_MASKS = {0, R.string.txt_hair_style, R.string.txt_beard, R.string.txt_sunglass, 0,
            R.string.txt_mustache, R.string.txt_text, 0, 0, R.string.txt_tattos};
    /**
     * Bundled images handed to every StickerImageAdapterWoman list, whatever the category.
     */
    private static final int[] GLASSES = {R.drawable.glass_1, R.drawable.glass_2, R.drawable.glass_3, R.drawable.glass_4};
    /**
     * Suit tables, indexed alike: suit image n is folder/prefix n, and SUIT_BUTTONS gives the
     * button that lists that suit.
     */
    private static final String[] SUIT_FOLDERS = {"wed", "modern", "saree"};
    private static final String[] SUIT_PREFIXES = {"w", "m", "s"};
    private static final int[] SUIT_TYPE_MASKS = {R.string.txt_wedding, R.string.txt_modern, R.string.txt_saree};
    private static final int[] SUIT_BUTTONS = {R.id.tvWedding, R.id.tvModern, R.id.tvSaree};

    RelativeLayout rel_frame;
    RecyclerView recyclerStickers;
    /**
     * Row models for the category strip; their progress flags change during a download and are
     * pushed through categoryAdapter.
     */
    ArrayList<StickerItemParentModel> categoryList;
    StickerCategoryListAdapterWoman categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor_woman);
        rel_frame = findViewById(R.id.rel_frame);
        // A photo that cannot be decoded closes the screen, and the return skips the rest of
        // setup.
        try {
            ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(FileUtils.decodeFile(getIntent().getStringExtra("selectedImagePath")));
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.txt_please_select_photo_again), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setupSaveToolbarWoman(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCreationWoman(rel_frame);
            }
        });

        recyclerStickers = findViewById(R.id.recyclerStickers);
        // Four columns, so each catalogue of CATALOGUE_SIZE images fills one row.
        recyclerStickers.setLayoutManager(new GridLayoutManager(this, CATALOGUE_SIZE));
        categoryList = new ArrayList<>();
        for (int i = 0; i < STICKER_NAMES.length; i++) {
            // Every row starts with its progress indicator off.
            categoryList.add(new StickerItemParentModel(getString(STICKER_NAMES[i]), ContextCompat.getDrawable(this, STICKER_ICONS[i]), false));
        }
        categoryAdapter = new StickerCategoryListAdapterWoman(this, categoryList, new CustomItemClickListenerWoman() {
            @Override
            public void onItemClick(View v, int position) {
                openStickerCategory(position);
            }
        });
        RecyclerView recyclerCategory = findViewById(R.id.recyclerCategory);
        recyclerCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerCategory.setAdapter(categoryAdapter);
        for (int i = 0; i < SUIT_BUTTONS.length; i++) {
            // The listener needs a final copy of the loop index.
            final int suit = i;
            findViewById(SUIT_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSuits(suit);
                }
            });
        }

        // The category chosen on the home screen opens at once.
        String typeMask = getIntent().getStringExtra("typeMask");
        // Zero entries are skipped, so getString is never called with 0; with no typeMask extra
        // neither loop runs.
        for (int i = 0; typeMask != null && i < STICKER_TYPE_MASKS.length; i++) {
            if (STICKER_TYPE_MASKS[i] != 0 && typeMask.equals(getString(STICKER_TYPE_MASKS[i]))) openStickerCategory(i);
        }
        for (int i = 0; typeMask != null && i < SUIT_TYPE_MASKS.length; i++) {
            if (typeMask.equals(getString(SUIT_TYPE_MASKS[i]))) showSuits(i);
        }
    }

    /**
     * Folder wed, prefix w and number 3 give IMAGE_SERVER_URL followed by wed/w3.png, so that
     * constant has to end with a slash.
     */
    private static String catalogueUrl(String folder, String prefix, int number) {
        return SupportedClass.IMAGE_SERVER_URL + folder + "/" + prefix + number + ".png";
    }

    /**
     * Builds the path the same way as the app folder: app_folder_sticker is appended straight to
     * the storage root.
     */
    private File stickerFolder() {
        return new File(Environment.getExternalStorageDirectory() + getString(R.string.app_folder_sticker));
    }

    /**
     * A category that is not downloaded yet is downloaded first, which needs a connection; the
     * others open at once.
     */
    private void openStickerCategory(int position) {
        String folder = STICKER_FOLDERS[position];
        // Sunglass, with no folder, and any category whose flag is not 1 open at once; a flag of 1
        // is the only case that downloads.
        if (folder == null || UserHelper.getOptionVisibility(folder) != 1) {
            showStickers(position);
        } else if (!SupportedClass.checkConnection(this)) {
            Toast.makeText(this, getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // The indicator goes on before the task starts, and onPostExecute turns it off whether
            // or not the download worked.
            categoryList.get(position).setVisibleProgress(true);
            categoryAdapter.notifyProgress(categoryList);
            new downloadStickersTask(position).execute();
        }
    }

    private void showStickers(int position) {
        String folder = STICKER_FOLDERS[position], prefix = STICKER_PREFIXES[position];
        // A nonzero type mask selects StickerImageAdapterWoman with URLs, the bundled glasses and
        // the mask; zero selects StickerAdapterWoman with local files.
        if (STICKER_TYPE_MASKS[position] != 0) {
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<Integer> glasses = new ArrayList<>();
            // Sunglass has no folder, so its list gets no URLs and shows only the bundled glasses.
            for (int n = 1; folder != null && n <= CATALOGUE_SIZE; n++) {
                urls.add(catalogueUrl(folder, prefix, n));
            }
            for (int glass : GLASSES) {
                glasses.add(glass);
            }
            // Whether the device is online is checked once, when the list is built.
            StickerImageAdapterWoman adapter = new StickerImageAdapterWoman(this, urls, glasses, getString(STICKER_TYPE_MASKS[position]), SupportedClass.checkConnection(this));
            adapter.setClickListener(new StickerImageAdapterWoman.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    addSticker(view);
                }
            });
            recyclerStickers.setAdapter(adapter);
        } else {
            ArrayList<StickerModelWoman> stickers = new ArrayList<>();
            for (int n = 1; n <= CATALOGUE_SIZE; n++) {
                // A downloaded file is used when present; otherwise the server URL is listed, so a
                // missing file still loads when online.
                File file = new File(stickerFolder(), prefix + n);
                stickers.add(new StickerModelWoman(0, file.exists() ? file.getAbsolutePath() : catalogueUrl(folder, prefix, n)));
            }
            StickerAdapterWoman adapter = new StickerAdapterWoman(this, stickers);
            adapter.setClickListener(new StickerAdapterWoman.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    addSticker(view);
                }
            });
            recyclerStickers.setAdapter(adapter);
        }
        recyclerStickers.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a copy of the tapped thumbnail over the photo, where the user drags it.
     */
    private void addSticker(View row) {
        ImageView thumbnail = row.findViewById(R.id.ivSticker);
        // A thumbnail that has not loaded has nothing to copy, so the tap is ignored.
        if (thumbnail.getDrawable() == null) {
            return;
        }
        ImageView sticker = new ImageView(this);
        // A new drawable from the constant state gives the sticker its own drawable, sized apart
        // from the thumbnail's.
        sticker.setImageDrawable(thumbnail.getDrawable().getConstantState().newDrawable());
        // Stickers start as a square a third of the frame's width, 360 pixels in a 1080-wide
        // frame, centred.
        int size = rel_frame.getWidth() / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rel_frame.addView(sticker, params);
        // Dragging changes only translation, so the centring rule still sets where the sticker
        // begins.
        makeDraggable(sticker);
    }

    private void showSuits(final int suit) {
        ArrayList<String> urls = new ArrayList<>();
        for (int n = 1; n <= CATALOGUE_SIZE; n++) {
            urls.add(catalogueUrl(SUIT_FOLDERS[suit], SUIT_PREFIXES[suit], n));
        }
        SuitImageAdapterWoman adapter = new SuitImageAdapterWoman(this, urls, getString(SUIT_TYPE_MASKS[suit]), SupportedClass.checkConnection(this));
        adapter.setClickListener(new SuitImageAdapterWoman.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions start at 0 and catalogue numbers at 1, so the first thumbnail
                // is suit 1.
                openCropCutting(suit, position + 1);
            }
        });
        recyclerStickers.setAdapter(adapter);
        recyclerStickers.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the frame and opens the face cut with it and the suit, from its cached file where
     * SuitImageAdapterWoman has written one.
     */
    private void openCropCutting(int suit, int number) {
        // The same cache name is reused, so each choice overwrites the previous frame before the
        // next screen starts.
        File frameFile = new File(getCacheDir(), "frame.jpg");
        try {
            saveViewAsJpeg(rel_frame, frameFile);
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Looks for the suit under prefix plus number with no extension, such as w3, in the
        // app_folder_suit folder.
        File suitFile = new File(Environment.getExternalStorageDirectory() + getString(R.string.app_folder_suit), SUIT_PREFIXES[suit] + number);
        Intent intent = new Intent(this, CropCuttingActivityWoman.class);
        intent.putExtra("selectedImagePath", frameFile.getAbsolutePath());
        // The next screen gets the local file if it exists, otherwise the catalogue URL.
        intent.putExtra("imagePath", suitFile.exists() ? suitFile.getAbsolutePath() : catalogueUrl(SUIT_FOLDERS[suit], SUIT_PREFIXES[suit], number));
        startActivity(intent);
    }

    /**
     * Downloads a category's images into the sticker folder under the names the adapters look for,
     * then marks the category downloaded and opens it.
     */
    private class downloadStickersTask extends AsyncTask<String, String, Exception> {
        /**
         * Index into the category tables for the category being fetched.
         */
        int position;

        downloadStickersTask(int position) {
            this.position = position;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            // Runs off the UI thread and touches no views; all UI work is left to onPostExecute.
            File folder = stickerFolder();
            folder.mkdirs();
            try {
                // Images are fetched in turn; a failure stops there, files already written stay,
                // and the flag remains 1 so the next tap tries again.
                for (int n = 1; n <= CATALOGUE_SIZE; n++) {
                    InputStream in = new URL(catalogueUrl(STICKER_FOLDERS[position], STICKER_PREFIXES[position], n)).openStream();
                    // Saved under the extension-free names showStickers looks for.
                    FileOutputStream out = new FileOutputStream(new File(folder, STICKER_PREFIXES[position] + n));
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    in.close();
                }
            } catch (IOException e) {
                // Returned rather than thrown, so onPostExecute on the UI thread can show it.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            categoryList.get(position).setVisibleProgress(false);
            if (e == null) {
                // A flag of 0 makes later taps open this category from local files without
                // downloading.
                UserHelper.setOptionVisibility(STICKER_FOLDERS[position], 0);
                showStickers(position);
            } else {
                Toast.makeText(PhotoEditorActivityWoman.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
            categoryAdapter.notifyProgress(categoryList);
        }
    }
}
