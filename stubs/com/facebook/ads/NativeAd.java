// Stand-in for Facebook Audience Network's native ad (the ad service is not rebuilt): it loads at once with
// no content.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * onError is never called, whereas the real ad loads over the network and can report a failure
     * through it.
     */
    public void loadAd() {
        if (adListener != null) adListener.onAdLoaded(this);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(String image, ImageView imageView) {
    }
}
