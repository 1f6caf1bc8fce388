/*
 * Static helpers for checking the network and sharing an image, plus the base URL on which every
 * remote image path is built. checkConnection returns true only when an active network exists and
 * is connected. shareWithOther sends file paths to other apps as content Uris through this app's
 * FileProvider, because a raw file path points into storage the receiving app cannot read.
 */
package com.alrovio.womensuits.utilsWoman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class SupportedClass {

    /**
     * Base of every suit and sticker image URL, as {@code <base><folder>/<prefix><n>.png}. Read once;
     * the system property womensuits.imageServer points it at another server.
     */
    public static final String IMAGE_SERVER_URL = System.getProperty("womensuits.imageServer", "http://203.0.113.10/images/women/");

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Offers the image and the text to other apps. A plain file path or file Uri is shared as this
     * app's FileProvider content Uri.
     */
    public static void shareWithOther(Activity activity, String text, Uri image) {
        Uri shareUri = image;
        // A bare path with no scheme is handled like a file: Uri. The authority must match the
        // provider declared under the package name plus .provider, which MyPhotosTest checks.
        if (image.getScheme() == null || image.getScheme().equals("file")) {
            shareUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(image.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // This read grant lets the app that receives the intent open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, text));
    }
}
