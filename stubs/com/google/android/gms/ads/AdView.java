// Stand-in for Google Mobile Ads' banner view (the ad service is not rebuilt): it loads nothing and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden at once, unlike the real banner, which stays visible after inflation.
        setVisibility(GONE);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
