/*
 * Runs the home screen: onCreate wires a banner ad, a rate button, a toolbar and a slide-up panel
 * whose two-column grid lists six categories, each routed through performItemAction to an
 * inherited open method. A grid tap shows a loaded interstitial first and runs the action in its
 * onAdClosed callback; without a loaded ad it requests one and acts at once. The panel view
 * rel_drawerlayout is shared by the open button, the close button and onBackPressed, so back first
 * hides an open panel before it offers the exit dialog. The exit dialog starts a native ad load
 * whose callback fills the dialog later.
 */
package com.alrovio.womensuits.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.alrovio.womensuits.R;
import com.alrovio.womensuits.adapterWoman.DrawerAdapterWoman;
import com.alrovio.womensuits.listenerWoman.CustomItemClickListenerWoman;
import com.alrovio.womensuits.modelWoman.DataModel;
import com.alrovio.womensuits.utilsWoman.SupportedClass;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class FirstActivityWoman extends MediaActivityWoman {
    ImageView image_rate_us, iv_close;
    DrawerAdapterWoman drawerItemAdapter;
    Animation slideUpAnimation, slideDownAnimation;
    Boolean isInternetOn;
    ArrayList<DataModel> drawerItemList;
    ImageView ivDrawer;
    public Toolbar toolbar;
    private RelativeLayout rel_drawerlayout;
    private RecyclerView recyclerView;
    /**
     * Holds the newest native ad; each showDialogNativeAd call replaces it, and onAdLoaded
     * compares its argument against it.
     */
    private NativeAd dialogNativeAd;
    /**
     * Both are assigned inside onAdLoaded, so they stay null until a native ad has loaded at least
     * once.
     */
    private LinearLayout dialogNativeAdContainer, dialogAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts before the layout is inflated, so failures from here on are
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_first_woman);

        // The connection state is read once at creation and not refreshed later.
        isInternetOn = SupportedClass.checkConnection(FirstActivityWoman.this);

        // The interstitial is requested early so it may be ready by the first grid tap.
        loadInterstitialAdsWoman(FirstActivityWoman.this);
        image_rate_us = findViewById(R.id.image_rate_us);
        iv_close = findViewById(R.id.iv_close);
        AdView mAdView = findViewById(R.id.adView);
        loadBannerAdsWoman(mAdView);

        image_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store listing from the runtime package name, so the link follows
                // whatever package the build carries.
                openPlaystoreApps("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());

            }
        });

        setupToolbar();
        recyclerView = findViewById(R.id.recyclerView);
        ivDrawer = findViewById(R.id.ivDrawer);
        rel_drawerlayout = findViewById(R.id.rel_drawerlayout);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the slide-up only when the panel is hidden, so repeated taps do not
                // restart the animation.
                if (rel_drawerlayout.getVisibility() != View.VISIBLE) {
                    slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    rel_drawerlayout.startAnimation(slideUpAnimation);
                    rel_drawerlayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The list order is the contract with performItemAction: index 0 is the necklace entry,
        // index 5 the lips entry. Only the first entry passes true as its third argument.
        drawerItemList = new ArrayList<>();
        drawerItemList.add(new DataModel(R.drawable.ic_necklace, getString(R.string.txt_necklace),true));
        drawerItemList.add(new DataModel(R.drawable.ic_hairstyle, getString(R.string.txt_hair_style),false));
        drawerItemList.add(new DataModel(R.drawable.ic_glasses, getString(R.string.txt_sunglass),false));
        drawerItemList.add(new DataModel(R.drawable.ic_tattos, getString(R.string.txt_tattoo),false));
        drawerItemList.add(new DataModel(R.drawable.ic_crown, getString(R.string.txt_crown),false));
        drawerItemList.add(new DataModel(R.drawable.ic_lips, getString(R.string.txt_lips),false));


        // The action bar exists only because setupToolbar ran earlier in onCreate; called before
        // it, getSupportActionBar would return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(FirstActivityWoman.this, LinearLayoutManager.VERTICAL, false));
        // This call replaces the layout manager set above, so the six items show as two columns in
        // three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        drawerItemAdapter = new DrawerAdapterWoman(FirstActivityWoman.this, drawerItemList, new CustomItemClickListenerWoman() {
            @Override
            public void onItemClick(View v, final int position) {
                // position is final so the ad listener can still use it after the user closes the
                // ad.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Log.e("ADSTAG", "onAdClosed()");
                            // Requests the next interstitial before acting, so a later tap can
                            // show an ad again.
                            loadInterstitialAdsWoman(FirstActivityWoman.this);
                            performItemAction(position);
                        }
                    });
                    // show returns at once; the chosen screen opens only from onAdClosed.
                    mInterstitialAd.show();
                } else {
                    // No ad is ready: request one for a later tap and open the screen now, so the
                    // tap is never lost.
                    loadInterstitialAdsWoman(FirstActivityWoman.this);
                    performItemAction(position);
                }
            }
        });
        recyclerView.setAdapter(drawerItemAdapter);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                rel_drawerlayout.startAnimation(slideDownAnimation);
                // The panel is set GONE while the slide-down animation is still running on it.
                rel_drawerlayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps a drawer position to the screen it opens. Positions outside 0..5 do nothing. The cases
     * follow the drawerItemList order.
     */
    private void performItemAction(int position){
        switch (position) {
            case 0:
                openNecklace();
                break;

            case 1:
                openHairStyle();
                break;

            case 2:
                openGlass();
                break;

            case 3:
                openTattos();
                break;
            case 4:
                openCrown();
                break;
            case 5:
                openLips();
                break;
        }
    }

    /**
     * Must run before any getSupportActionBar call, since it installs the toolbar as the action
     * bar.
     */
    void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void openDialog(View view) {
        final Dialog dialog = new Dialog(FirstActivityWoman.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close this dialog; only the close image or one of the two
        // choices does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_main_woman);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView image_close = dialog.findViewById(R.id.image_close);
        LinearLayout lin_tattoo = dialog.findViewById(R.id.lin_tattoo);
        LinearLayout lin_camera = dialog.findViewById(R.id.lin_camera);

        lin_tattoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                // The picker is started first, then the dialog closes, in both choice handlers.
                dialog.dismiss();
            }
        });

        lin_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
                dialog.dismiss();
            }
        });

        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These handlers forward to inherited openers; openWedding takes no view, the other two pass
     * the view on.
     */
    public void openCasualOption(View view) {
        openWedding();
    }

    public void openSixPackOption(View view) {
        openModern(view);
    }

    public void openFashionOption(View view) {
        openSaree(view);
    }

    /**
     * Creates a fresh native ad on every call and starts an asynchronous load; the listener fills
     * the given dialog only when the ad arrives.
     */
    private void showDialogNativeAd(Dialog dialog) {
        addTestDevice();
        dialogNativeAd = new NativeAd(this, getString(R.string.fb_ads_placement_id));
        dialogNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("ADSTAG", "FB Ad error callback => " + adError.getErrorCode() + " : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.e("ADSTAG", "FB Ad loaded callback");
                // An ad that a newer exit dialog has replaced fills nothing.
                if (ad != dialogNativeAd) return;
                if (dialogNativeAd != null) {
                    // registerViewForInteraction binds the ad to the container below;
                    // unregistering first drops any earlier binding.
                    dialogNativeAd.unregisterView();
                }

                // Inflate Native Ad into Container
                dialogNativeAdContainer = dialog.findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(FirstActivityWoman.this);
                // Inflating with attachToRoot false and then calling addView adds the ad view
                // exactly once while still using the container's layout params.
                dialogAdView = (LinearLayout) inflater.inflate(R.layout.fb_native_ads_dialog_woman, dialogNativeAdContainer, false);
                dialogNativeAdContainer.addView(dialogAdView);

                // Add the AdOptionsView
                LinearLayout adChoicesContainer = dialog.findViewById(R.id.ad_choices_container);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = dialogAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = dialogAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = dialogAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = dialogAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = dialogAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = dialogAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(dialogNativeAd.getAdTitle());
                nativeAdSocialContext.setText(dialogNativeAd.getAdSocialContext());
                nativeAdBody.setText(dialogNativeAd.getAdBody());
                nativeAdCallToAction.setText(dialogNativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(dialogNativeAd.getAdIcon(), nativeAdIcon);
                // Download and display the cover image.
                nativeAdMedia.setNativeAd(dialogNativeAd);

                // Add the AdChoices icon
                AdChoicesView adChoicesView = new AdChoicesView(FirstActivityWoman.this, dialogNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // The whole container is registered as the ad view, but only the title and the
                // call-to-action button react to clicks.
                dialogNativeAd.registerViewForInteraction(dialogNativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("ADSTAG", "FB Ad clicked callback");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("ADSTAG", "FB Ad impression logged callback");
            }
        });
        dialogNativeAd.loadAd();
    }

    public void openPlaystoreApps(String link_app) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link_app));

        // startActivity throws when no app can handle the link; the exception is caught so the
        // screen stays open.
        try {
            FirstActivityWoman.this.startActivity(i);
        } catch (Exception e) {
            i.setData(Uri.parse(link_app));
        }

    }

    public void openUserMyPhotos(View view) {
        openMyPhotos(view);
    }

    public void openUserGallery(View view) {
        openGallery();
    }

    public void openUserCamera(View view) {
        openCamera();
    }

    /**
     * Passes the inherited selectedImagePath and typeMask to the editor; selectedImagePath is the
     * same key PhotoViewActivityWoman uses for its edit button.
     */
    @Override
    protected void onPhotoTaken() {
        Intent intent = new Intent(FirstActivityWoman.this, PhotoEditorActivityWoman.class);
        intent.putExtra("selectedImagePath", selectedImagePath);
        intent.putExtra("typeMask", typeMask);
        startActivity(intent);
    }

    public void applicationRateUs(View view) {
        openPlaystoreApps("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back only closes the panel and never shows the exit dialog.
        if (rel_drawerlayout.getVisibility() == View.VISIBLE) {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            rel_drawerlayout.startAnimation(slideDownAnimation);
            rel_drawerlayout.setVisibility(View.GONE);
        } else {
            final Dialog dialog = new Dialog(FirstActivityWoman.this);
            dialog.setContentView(R.layout.ads_dialog_view_woman);

            // The dialog is 90 percent of the screen width, truncated to whole pixels: a 1080 px
            // screen gives 972 px.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            // The ad load starts before show, so the dialog may appear empty until onAdLoaded
            // fills it.
            showDialogNativeAd(dialog);

            dialog.findViewById(R.id.tvExit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish, so its window closes before the
                    // activity ends.
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
