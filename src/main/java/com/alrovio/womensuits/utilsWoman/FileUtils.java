/*
 * Loads a bitmap from a file path in two passes: one that reads only the size, then a real decode
 * at the sample size chosen from that size.
 */
package com.alrovio.womensuits.utilsWoman;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class FileUtils {
    private static final int MAX_SIZE = 1024;

    /**
     * Decodes the image file, sampled down by powers of two until both sides fit MAX_SIZE. Throws
     * when the file is missing or is no image.
     */
    public static Bitmap decodeFile(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Example: for a 3000x2000 image, 3000/2 = 1500 still exceeds 1024 but 3000/4 = 750 does
        // not, so scale is 4 and the decode gives 750x500.
        while (options.outWidth / scale > MAX_SIZE || options.outHeight / scale > MAX_SIZE) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }
}
