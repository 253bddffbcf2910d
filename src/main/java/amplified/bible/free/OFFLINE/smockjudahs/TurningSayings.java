/*
 * Shows one Bible verse over a background image with share, home and refresh controls, and fills a
 * banner area with an ad. onCreate takes the verse from the launch extras, from saved state or
 * from verseStore's random verse, then posts a runnable that measures the banner container and
 * sets both the verse text size and the ad layouts to inflate. Ad loading is a chain:
 * loadFacebookNative, loadAdmobNative and loadAdmobBanner hand over to one another on skip or
 * failure, usually raising adStage, and once adStage passes 6 any of them falls back to loadWebAd.
 * Sharing goes through shareVerse, reached from the button handler and from the EasyPermissions
 * callbacks, and turns rootLayout into a bitmap. The lifecycle methods pause, resume and release
 * the ad views and remove the posted runnable.
 */
package amplified.bible.free.OFFLINE.smockjudahs;

import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.ezmuffirepa.AfterSwords;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EasyPermissions.PermissionCallbacks so that onRequestPermissionsResult can route
 * results for request codes 12 to 15 into onPermissionsGranted and onPermissionsDenied, which both
 * start a share.
 */
public class TurningSayings extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * State of the verse on screen. reference is built as book name, space, chapter, colon, verse;
     * imageKey is the key handed to saveShareImage; sourceRef comes from the "ref" extra or saved
     * state; origin is the "from" extra.
     */
    private String verseText, bookName, reference, imageKey, sourceRef, origin;
    /**
     * fbAdLayoutId and nativeAdLayoutId are layout resources chosen by the size-check runnable in
     * onCreate; textSize is the base size in sp handed to fitTextSize; fontSize is the stored
     * preference used to build the font scale in onResume.
     */
    private int verseNumber, chapterNumber, bookId, chapterCount, backgroundId, fbAdLayoutId, textSize, fontSize, nativeAdLayoutId;
    /**
     * Set to this in onCreate and used as the context for openChapter in the click listeners.
     */
    private AppCompatActivity host;
    /**
     * Random verse row from verseStore, read by position: 0 verse number, 1 book id, 2 chapter
     * number, 3 book name, 4 verse text; the three numbers are strings parsed with
     * Integer.parseInt.
     */
    private ArrayList<String> verseParts;
    /**
     * fromCall means the verse is random and the refresh control draws a new one; webError is set
     * by the WebView client during a failed load; lowDensity is set on devices below Lollipop and
     * picks the lighter layout and back image.
     */
    private boolean fromCall, webError, lowDensity;
    private LinearLayout bannerContainer, fbAdView;
    private RelativeLayout rootLayout;
    private AfterSwords verseView;
    private TextView referenceView;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private AdView admobBanner;
    private NativeAd fbNativeAd;
    private NativeAdView admobNativeView;
    private NativeAdLayout fbAdContainer;
    private MediaView fbPrimaryMedia, fbSecondaryMedia;
    /**
     * Holds the last runnable posted to bannerContainer so onPause and onDestroy can remove it;
     * both the banner-sizing and the text-sizing runnables are stored here, so only the most
     * recent one is kept.
     */
    private Runnable sizeCheckTask;
    /**
     * Position in the ad fallback chain, starting at 1; the three network loaders work only while
     * it is at most 6 and otherwise call loadWebAd instead.
     */
    private int adStage = 1;
    private WebView webView;
    private NativeAdListener fbAdListener;

    /**
     * The only place adStage grows; the loaders call it on a skip or a failed load before moving
     * to the next loader.
     */
    private void advanceAdStage() {
        adStage++;
    }

    /**
     * Loads an AdMob banner sized to bannerContainer. The size is worked out inside post() so the
     * container has already been laid out and reports real dimensions. If banners are turned off
     * or the container is missing, control passes to loadFacebookNative without raising adStage.
     */
    private void loadAdmobBanner() {
        if (adStage <= 6) {
            if (TheseHarlo.bannerEnabled && bannerContainer != null) {
                bannerContainer.post(sizeCheckTask = new Runnable() {
                    @Override
                    public void run() {
                        // Get orientation of phone
                        int orientation = getResources().getConfiguration().orientation;
                        // Container size and system bar height are converted from px to dp, the
                        // unit AdSize takes.
                        int h = appUtils.pxToDp(baseContext, bannerContainer.getHeight());
                        int w = appUtils.pxToDp(baseContext, bannerContainer.getWidth());
                        int barHeight = appUtils.pxToDp(baseContext, appUtils.getBarHeight(baseContext));
                        // Portrait example: height 250, width 360, bar 24 gives adHeight 250 - 24
                        // - 10 = 216 and width 360 - 70 = 290, so the banner is 290 x 216.
                        int adHeight = h - barHeight;
                        // Landscape replaces the bar subtraction on height with a fixed 70 and
                        // takes it from the width instead: height 200, width 640, bar 24 gives
                        // adHeight 130 and width 640 - 24 - 30 = 586.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            adHeight = h - 70;
                            w = w - barHeight - 30;
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            adHeight = adHeight - 10;
                            w = w - 70;
                        }
                        AdSize adSize;
                        // A small or empty container can make either value zero or negative; in
                        // that case the size given by -1 and -2 is used instead of the measured
                        // one.
                        if (w > 0 && adHeight > 0) {
                            adSize = new AdSize(w, adHeight);
                        } else {
                            adSize = new AdSize(-1, -2);
                        }
                        // Create and load the banner
                        admobBanner = new AdView(baseContext);
                        admobBanner.setAdSize(adSize);
                        admobBanner.setAdUnitId(baseContext.getString(R.string.roehbcAlmost));
                        bannerContainer.setGravity(Gravity.CENTER);
                        AdRequest.Builder adRequest = new AdRequest.Builder();
                        bannerContainer.addView(admobBanner);
                        admobBanner.loadAd(adRequest.build());
                        // On failure the banner view is detached, adStage is raised and the
                        // Facebook native loader is tried next; a successful load keeps the banner
                        // attached with no further handling.
                        admobBanner.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                analytics.logEvent(baseContext, "Admob", "Banner", "Click");
                            }

                            @Override
                            public void onAdClosed() {
                                analytics.logEvent(baseContext, "Admob", "Banner", "Closed");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                bannerContainer.removeView(admobBanner);
                                analytics.logEvent(baseContext, "Admob", "Banner", "Error: " + error);
                                advanceAdStage();
                                loadFacebookNative();
                            }

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });
                    }
                });
            } else {
                loadFacebookNative();
            }
        } else {
            loadWebAd();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebAd() {
        if (!appUtils.isOnline(baseContext)) {
            return;
        }
        webView = findViewById(R.id.ndistinQuick);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebSettings settings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setSupportMultipleWindows(true);
            // onPageStarted clears webError, onReceivedError sets it, and onPageFinished hides the
            // view when that load had an error; INVISIBLE keeps the view's space in the layout.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (webError) {
                        webView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    webError = false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    webError = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // An http, https or market link opens outside through appUtils.openUrl and
                    // returns true, so the WebView stays on the ad; a URL ending in .banner.html,
                    // or any other scheme, returns false and loads inside the view.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
                        appUtils.openUrl(baseContext, url);
                        return true;
                    }
                    return false;
                }
            });
            // The address is the string resource followed by "a/", the package name and
            // ".banner.html"; that ending is what lets shouldOverrideUrlLoading keep the page
            // inside the WebView.
            String adPageUrl = getResources().getString(R.string.damalekLackin) + "a/" + getPackageName() + ".banner.html";
            webView.loadUrl(adPageUrl);
        }
    }

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (adStage <= 6) {
            if (!TheseHarlo.bannerEnabled || bannerContainer == null) {
                advanceAdStage();
                loadFacebookNative();
            } else {
                if (appUtils.getNativeAdType(baseContext) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(baseContext, getString(R.string.esupplQualit));
                    builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            // Check if activity has been destroyed
                            boolean isDestroyed = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) ? isDestroyed() : false;
                            // If the activity is going away the new ad is not shown and is passed
                            // to destroy(), the same call made on a replaced ad.
                            if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                                return;
                            }

                            // Dispose of any old ads
                            if (admobNativeAd != null) {
                                admobNativeAd.destroy();
                            }

                            // Set the new ad
                            admobNativeAd = unifiedNativeAd;

                            // Load the ad
                            admobNativeView = (NativeAdView) getLayoutInflater().inflate(nativeAdLayoutId, null);
                            // The layout inflated just above is nativeAdLayoutId as last set by
                            // the size-check runnable in onCreate, or its default from onCreate if
                            // that runnable has not run yet.
                            appUtils.populateNativeAdView(unifiedNativeAd, admobNativeView, true);
                            // Clearing the container before adding keeps a single ad view in it,
                            // replacing any banner or earlier native view.
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(admobNativeView);
                        }
                    });

                    // Video in native ads starts muted.
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(baseContext, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(baseContext, "Admob", "Native", "Closed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // On failure the native view is removed, adStage is raised and the
                            // banner loader is tried, so with native type 1 the order runs native,
                            // then banner, then Facebook.
                            bannerContainer.removeView(admobNativeView);
                            analytics.logEvent(baseContext, "Admob", "Native", "Error: " + error);
                            advanceAdStage();
                            loadAdmobBanner();
                        }
                    }).build().loadAd(adRequest.build());
                } else {
                    loadAdmobBanner();
                }
            }
        } else {
            loadWebAd();
        }
    }

    /**
     * Loads a Facebook Audience Network native ad into fbAdContainer, found by id, rather than
     * into bannerContainer. It runs only when isFacebookAvailable is true, TheseHarlo.debugMode is
     * true and bannerContainer exists; otherwise adStage is raised and the AdMob native loader
     * runs.
     */
    private void loadFacebookNative() {
        if (adStage <= 6) {
            if (!appUtils.isFacebookAvailable(baseContext) || !TheseHarlo.debugMode || bannerContainer == null) {
                advanceAdStage();
                loadAdmobNative();
            } else {
                // Each call makes a new NativeAd with the placement id from resources; the
                // listener built below is attached through buildLoadAdConfig when loadAd is
                // called.
                fbNativeAd = new NativeAd(baseContext, getString(R.string.pndesyEntranc));
                fbAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        analytics.logEvent(baseContext, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        // Failure raises adStage and moves on to the AdMob native loader.
                        bannerContainer.removeView(fbAdView);
                        advanceAdStage();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        // Check if NativeAd is loaded
                        if (fbNativeAd != null) {
                            // Unregister last ad
                            fbNativeAd.unregisterView();

                            // Initialize the Facebook Ad View.
                            fbAdContainer = findViewById(R.id.woutsidSancti);
                            // If the container is missing, fbAdView keeps its previous value or
                            // null and the check below skips filling the ad.
                            if (fbAdContainer != null) {
                                fbAdContainer.setVisibility(View.VISIBLE);
                                LayoutInflater inflater = LayoutInflater.from(TurningSayings.this);
                                // Inflated with attachToRoot false so its layout params come from
                                // the container; it is added explicitly once both views are known
                                // to exist.
                                fbAdView = (LinearLayout) inflater.inflate(fbAdLayoutId, fbAdContainer, false);
                            }

                            // Check if the ad container views are valid.
                            if (fbAdView != null && fbAdContainer != null) {
                                // Add the Ad element to the Ad Container
                                fbAdContainer.addView(fbAdView);

                                // Create native UI using the ad metadata.
                                fbPrimaryMedia = fbAdView.findViewById(R.id.feunuchIsraels);
                                TextView nativeAdTitle = fbAdView.findViewById(R.id.sshecheDistres);
                                TextView nativeAdBody = fbAdView.findViewById(R.id.rsirionConsul);
                                fbSecondaryMedia = fbAdView.findViewById(R.id.native_ad_media);
                                Button nativeAdCallToAction = fbAdView.findViewById(R.id.udemolisScream);

                                // Setting the Text
                                nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
                                nativeAdBody.setText(fbNativeAd.getAdBodyText());
                                nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());

                                // Add adChoices icon
                                LinearLayout adChoicesContainer = findViewById(R.id.epatriaTelhar);
                                // The AdChoices icon goes into a separate container; clearing that
                                // container first keeps a single icon after a reload.
                                AdOptionsView adOptionsView = new AdOptionsView(TurningSayings.this, fbNativeAd, fbAdContainer);
                                adOptionsView.setIconColor(ContextCompat.getColor(baseContext, R.color.vunsearSeditio));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(15);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                // Register the Title and CTA button to listen for clicks.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(fbPrimaryMedia);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);
                                // registerViewForInteraction takes fbSecondaryMedia as the media
                                // view and fbPrimaryMedia as the icon view and makes the four
                                // listed views respond to clicks.
                                fbNativeAd.registerViewForInteraction(fbAdView, fbSecondaryMedia, fbPrimaryMedia, clickableViews);
                            }
                        } else {
                            // This branch goes to the AdMob native loader without raising adStage.
                            analytics.logEvent(baseContext, "Facebook", "Native", "Error: null onAdLoaded");
                            bannerContainer.removeView(fbAdView);
                            loadAdmobNative();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked.
                        analytics.logEvent(baseContext, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                // Request an ad
                fbNativeAd.loadAd(fbNativeAd.buildLoadAdConfig().withAdListener(fbAdListener).build());
            }
        } else {
            loadWebAd();
        }
    }

    /**
     * Draws the view into a bitmap and passes it with reference, verse text and imageKey to
     * appUtils.saveShareImage, returning the Uri it gives; shareVerse attaches the image only when
     * that Uri is not null.
     */
    private Uri buildShareUri(View view, boolean isTransparent) {
        Bitmap theBitmap = appUtils.getBitmapFromView(view);
        return appUtils.saveShareImage(baseContext, theBitmap, isTransparent, reference, verseText, imageKey, "", true);
    }

    /**
     * Builds an ACTION_SEND intent carrying the app name as subject and formatted verse text,
     * optionally aims it at one app by mediaType, then attaches the rendered image if any activity
     * accepts the intent. isTransparent is passed on to saveShareImage. The "all" value, or any
     * other unlisted value, matches no case and leaves the intent open to every share target.
     */
    private void shareVerse(View v, boolean isTransparent, String mediaType) {
        String shareText = appUtils.buildShareText(baseContext, "Other", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, baseContext.getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("image/jpeg");

        // Perform action according to share type
        switch (mediaType) {
            // The listed package names are tried in order and the first installed one becomes the
            // target; if none is installed, or isFacebookAvailable is false, the intent stays
            // untargeted.
            case "fb":
                if (appUtils.isFacebookAvailable(baseContext)) {
                    if (analytics != null) {
                        analytics.logEvent(baseContext, "After", "Share image", "Facebook");
                    }
                    if (appUtils.isPackageInstalled(baseContext, "com.facebook.katana")) {
                        shareIntent.setPackage("com.facebook.katana");
                    } else if (appUtils.isPackageInstalled(baseContext, "com.facebook.orca")) {
                        shareIntent.setPackage("com.facebook.orca");
                    } else if (appUtils.isPackageInstalled(baseContext, "com.facebook.android")) {
                        shareIntent.setPackage("com.facebook.android");
                    } else if (appUtils.isPackageInstalled(baseContext, "com.facebook.lite")) {
                        shareIntent.setPackage("com.facebook.lite");
                    }
                }
                break;
            // WhatsApp target only when isWhatsAppInstalled is true; otherwise the intent stays
            // untargeted.
            case "wp":
                try {
                    if (appUtils.isWhatsAppInstalled(baseContext)) {
                        if (analytics != null) {
                            analytics.logEvent(baseContext, "After", "Share image", "Whatsapp");
                        }
                        shareIntent.setPackage("com.whatsapp");
                    }
                } catch (final ActivityNotFoundException e) {
                }
                break;
            // Instagram target only when isInstagramAvailable is true; otherwise the intent stays
            // untargeted.
            case "ig":
                try {
                    if (appUtils.isInstagramAvailable(baseContext)) {
                        if (analytics != null) {
                            analytics.logEvent(baseContext, "After", "Share image", "Instagram");
                        }
                        shareIntent.setPackage("com.instagram.android");
                    }
                } catch (final ActivityNotFoundException e) {
                }
                break;
        }

        // Check if share intent can be launched
        String shareVia = baseContext.getResources().getString(R.string.hahasueReigned);
        // Checks whether any activity accepts the intent as it now stands, including a package
        // target set above.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The image is rendered and saved only when a receiver exists, so no file is written for a
        // share that cannot go anywhere.
        if (resInfos.size() > 0) {
            Uri uri = buildShareUri(v, isTransparent);
            if (uri != null) {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            // With no receiver for image/jpeg, the type is switched to text/plain and the chooser
            // is still shown with the text alone.
            shareIntent.setType("text/plain");
        }
        try {
            // A missing chooser target is caught and ignored, so the screen stays open instead of
            // crashing.
            startActivity(Intent.createChooser(shareIntent, shareVia));
        } catch (final ActivityNotFoundException e) {
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request codes: 12 all apps, 13 Facebook, 15 Instagram, 14 WhatsApp. onPermissionsDenied() handles the same
        // codes the same way, so the share goes ahead whether or not the permission was given.
        // Both pass isTransparent false, while the buttons pass true.
        analytics.logEvent(baseContext, "Permission", "Write external", "Granted");
        switch (requestCode) {
            case 12:
                shareVerse(rootLayout, false, "all");
                break;
            case 13:
                shareVerse(rootLayout, false, "fb");
                break;
            case 15:
                shareVerse(rootLayout, false, "ig");
                break;
            case 14:
                shareVerse(rootLayout, false, "wp");
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Logs the denial, then shares exactly as onPermissionsGranted does for the same code.
        analytics.logEvent(baseContext, "Permission", "Write external", "Denied");
        switch (requestCode) {
            case 12:
                shareVerse(rootLayout, false, "all");
                break;
            case 13:
                shareVerse(rootLayout, false, "fb");
                break;
            case 15:
                shareVerse(rootLayout, false, "ig");
                break;
            case 14:
                shareVerse(rootLayout, false, "wp");
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like back, so the call-origin handling in onBackPressed
        // applies to it as well.
        onBackPressed();
        return true;
    }

    // Click handler for the share and refresh buttons
    public void hoiwtdKgtmy(View v) {
        // Each action is reachable from two view ids. Share actions pass isTransparent true,
        // unlike the permission callbacks, which pass false.
        switch (v.getId()) {
            case R.id.urainbowStatute:
            case R.id.vstirredHardene:
                shareVerse(rootLayout, true, "all");
                break;
            case R.id.rstandarPromise:
            case R.id.ubvgumSubjec:
                shareVerse(rootLayout, true, "fb");
                break;
            case R.id.wyqjxbBronze:
            case R.id.fplayaInvigo:
                shareVerse(rootLayout, true, "wp");
                break;
            case R.id.ustatemeShekels:
            case R.id.nwickedlSuited:
                shareVerse(rootLayout, true, "ig");
                break;
            case R.id.ushoulDecided:
            case R.id.wvaluatCommon:
                // Opens HomeActivity on top; this screen is not finished here.
                Intent homeIntent = new Intent(TurningSayings.this, HomeActivity.class);
                startActivity(homeIntent);
                break;
            case R.id.qburninRestore:
            case R.id.dsypmwOursel:
                // Show a new background and, when opened from a call, a new verse
                rootLayout.setBackground(appUtils.getBackgroundDrawable(baseContext, appUtils.pickBackgroundId(baseContext)));
                Animation animSlide = AnimationUtils.loadAnimation(baseContext, R.anim.smoke_sayin);
                rootLayout.startAnimation(animSlide);
                // Verses passed in by extras stay fixed and only a random-verse screen draws a new
                // one; an empty result leaves the current verse on screen.
                if (fromCall) {
                    verseParts = verseStore.getRandomVerse();
                    if (verseParts.size() > 0) {
                        verseText = verseParts.get(4);
                        bookName = verseParts.get(3);
                        verseNumber = Integer.parseInt(verseParts.get(0));
                        chapterNumber = Integer.parseInt(verseParts.get(2));
                        bookId = Integer.parseInt(verseParts.get(1));
                        chapterCount = verseStore.getChapterCount(bookId);
                        // Example: book "John", chapter 3, verse 16 gives the reference "John
                        // 3:16".
                        reference = bookName + " " + chapterNumber + ":" + verseNumber;
                        referenceView.setText(reference);
                        verseView.setText(verseText);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. For a call origin the
        // opened-from-call flag is also cleared, and finishAffinity closes the activities below
        // this one with the same affinity. origin is not restored from saved state, so after
        // recreation without extras the finish() branch runs.
        super.onBackPressed();
        if (origin != null && origin.equals("call")) {
            appUtils.setOpenedFromCall(getApplicationContext(), false);
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Builds the screen in this order: picks a layout, finds views, starts the ad chain chosen by
     * getAdNetwork, fills the verse fields, sets background and animation, then posts the size
     * check that sets the text and ad layouts. The size check runs after layout, so ads that load
     * earlier use the default layouts set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set content view based on android version
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        host = this;
        // Devices below Lollipop get a separate layout and set lowDensity, which later picks the
        // lighter back image.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.everyth_offer);
        } else {
            setContentView(R.layout.solomon_blocka);
            lowDensity = true;
        }
        // Get reference to action bar
        ActionBar actionBar = getSupportActionBar();
        // Style the window
        appUtils.setupWindow(baseContext, getWindow());
        // Get reference to containers
        rootLayout = findViewById(R.id.xspirituNseod);
        // The ad loaders test bannerContainer for null before using it.
        bannerContainer = findViewById(R.id.mwavedEmptyh);
        verseView = findViewById(R.id.acalledDiligen);
        referenceView = findViewById(R.id.ethingsContinu);
        TextView creditView = findViewById(R.id.zarrivedMirro);
        // The credit view shows the package name.
        verseView.setText("");
        referenceView.setText("");
        creditView.setText("");
        creditView.setText(baseContext.getPackageName());
        // Initialize layout sizes
        nativeAdLayoutId = R.layout.governo_comma;
        fbAdLayoutId = R.layout.sheph_store;
        if (actionBar != null) {
            actionBar.hide();
        }
        // Analytics tracking for this activity
        if (analytics != null) {
            analytics.logScreen(this, "After");
        }
        // Check if user purchased the ad removal
        boolean purchased = preferences.getBoolean("isPurchased", false);
        // Ads are requested only when online and neither isPurchased nor noBanner is set in
        // preferences.
        boolean disableBanner = preferences.getBoolean("noBanner", false);
        // The default font size is parsed from a string resource, so that resource must hold an
        // integer.
        fontSize = preferences.getInt("fontSize", Integer.parseInt(baseContext.getString(R.string.gridersRequir)));
        TheseHarlo.pageEnd = 0;
        // Load an ad into the banner container
        if (appUtils.isOnline(baseContext) && !disableBanner && !purchased) {
            // 0 clears the container and starts with Facebook, 1 starts with Facebook, 2 with
            // AdMob native, 3 loads the web ad directly, 4 starts with the AdMob banner; any other
            // value loads no ad. Every start has adStage at 1.
            switch (appUtils.getAdNetwork(baseContext)) {
                case 0:
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                    }
                    loadFacebookNative();
                    break;
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    loadWebAd();
                    break;
                case 4:
                    loadAdmobBanner();
                    break;
            }
        }
        // Get values from bundle
        verseParts = verseStore.getRandomVerse();
        Bundle b = getIntent().getExtras();
        // Launch extras take priority over saved state. Intent extras survive recreation, so a
        // call-origin screen that is rotated gets a new random verse instead of the saved one.
        if (b != null) {
            origin = b.getString("from");
            sourceRef = b.getString("ref");
            if (origin != null && origin.equals("call")) {
                fromCall = true;
                if (verseParts.size() > 0) {
                    verseText = verseParts.get(4);
                    bookName = verseParts.get(3);
                    verseNumber = Integer.parseInt(verseParts.get(0));
                    chapterNumber = Integer.parseInt(verseParts.get(2));
                    bookId = Integer.parseInt(verseParts.get(1));
                    backgroundId = appUtils.pickBackgroundId(baseContext);
                    chapterCount = verseStore.getChapterCount(bookId);
                }
            } else {
                // Get reference to the UI views
                ImageView backImageView = findViewById(R.id.dsypmwOursel);
                // These are the refresh control's views; for a verse passed in by extras they get
                // a different image and label, and tapping them only changes the background
                // because fromCall stays false.
                TextView actionText = findViewById(R.id.qburninRestore);
                // Check if device needs low quality images
                backImageView.setImageResource(lowDensity ? R.drawable.ic_low_image : R.drawable.kingdom_transgr);
                actionText.setText(R.string.mhostsMistre);
                // Set the verse to be displayed
                verseText = b.getString("v_text");
                // Uses the same keys as saved state; a missing int reads as 0 and a missing string
                // as null.
                bookName = b.getString("b_name");
                verseNumber = b.getInt("v_number");
                chapterNumber = b.getInt("c_number");
                bookId = b.getInt("b_id");
                chapterCount = b.getInt("ChapQuant");
                backgroundId = b.getInt("imgBg");
            }
        } else if (savedInstanceState != null) {
            // Reached only when there were no extras; restores every saved field including
            // fromCall, while origin stays null.
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterCount = savedInstanceState.getInt("ChapQuant");
            backgroundId = savedInstanceState.getInt("imgBg");
            sourceRef = savedInstanceState.getString("ref");
            fromCall = savedInstanceState.getBoolean("fromCall");
        } else {
            // With neither extras nor saved state the screen behaves like a call launch for
            // refresh, but origin is null, so back uses finish(). An empty verse list is fetched
            // once more before being read.
            fromCall = true;
            if (verseParts.size() == 0) {
                verseParts = verseStore.getRandomVerse();
            }
            verseText = verseParts.get(4);
            bookName = verseParts.get(3);
            verseNumber = Integer.parseInt(verseParts.get(0));
            chapterNumber = Integer.parseInt(verseParts.get(2));
            bookId = Integer.parseInt(verseParts.get(1));
            backgroundId = appUtils.pickBackgroundId(baseContext);
            chapterCount = verseStore.getChapterCount(bookId);
        }
        // Numbers are joined with no separator: book 43, chapter 3, verse 16 gives the package
        // name followed by "_43316".
        imageKey = getPackageName() + "_" + bookId + chapterNumber + verseNumber;
        // Set the background image
        rootLayout.setBackground(appUtils.getBackgroundDrawable(baseContext, backgroundId));
        // Apply animation
        Animation animSlide = AnimationUtils.loadAnimation(baseContext, R.anim.smoke_sayin);
        // Slide animation on the whole root view.
        rootLayout.startAnimation(animSlide);
        // Check if verse is too long and change font size
        final String verseToDisplay = "\"" + verseText + "\"";
        // Built separately from verseToDisplay, which adds double quotes around the verse text.
        reference = bookName + " " + chapterNumber + ":" + verseNumber;
        // Placeholder only; the runnable below always overwrites textSize before using it.
        textSize = 15;
        // Measures bannerContainer in dp after layout and chooses text size and ad layouts from
        // fixed bands, each upper bound inclusive. Example: 200 dp falls in the 191 to 250 band,
        // giving times_disturb, certai_boundl and size 16; 150 dp gives the smallest layouts and
        // size 10; anything above 550 dp gives 26.
        bannerContainer.post(sizeCheckTask = new Runnable() {
            @Override
            public void run() {
                int bannerHeight = appUtils.pxToDp(baseContext, bannerContainer.getHeight());
                if (bannerHeight <= 150) {
                    nativeAdLayoutId = R.layout.writin_wounde;
                    fbAdLayoutId = R.layout.jacob_begge;
                    textSize = 10;
                } else if (bannerHeight > 150 && bannerHeight <= 190) {
                    nativeAdLayoutId = R.layout.governo_comma;
                    fbAdLayoutId = R.layout.sheph_store;
                    textSize = 14;
                } else if (bannerHeight > 190 && bannerHeight <= 250) {
                    nativeAdLayoutId = R.layout.times_disturb;
                    fbAdLayoutId = R.layout.certai_boundl;
                    textSize = 16;
                } else if (bannerHeight > 250 && bannerHeight <= 350) {
                    nativeAdLayoutId = R.layout.percei_tribut;
                    fbAdLayoutId = R.layout.wilder_reason;
                    textSize = 18;
                } else if (bannerHeight > 350 && bannerHeight <= 450) {
                    nativeAdLayoutId = R.layout.listen_overthr;
                    fbAdLayoutId = R.layout.servant_exultan;
                    textSize = 22;
                } else if (bannerHeight > 450 && bannerHeight <= 550) {
                    nativeAdLayoutId = R.layout.listen_overthr;
                    fbAdLayoutId = R.layout.servant_exultan;
                    textSize = 24;
                } else {
                    textSize = 26;
                    nativeAdLayoutId = R.layout.listen_overthr;
                    fbAdLayoutId = R.layout.servant_exultan;
                }
                // fitTextSize receives the band's base size and the quoted text; its result is
                // applied in sp.
                verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, appUtils.fitTextSize(textSize, verseToDisplay));
                Animation animSlide = AnimationUtils.loadAnimation(baseContext, R.anim.smoke_sayin);
                verseView.startAnimation(animSlide);
                verseView.setText(verseToDisplay);
                referenceView.setText(reference);
            }
        });
        // Perform touch actions on verse and reference
        verseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners read the fields when tapped, so after a refresh the newly drawn
                // verse is the one opened; the verse view and the reference view open the same
                // chapter.
                appUtils.openChapter(host, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });
        referenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUtils.openChapter(host, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases everything that may hold native resources: AdMob native and banner, the
        // WebView, the pending runnable, the banner container's children, then the Facebook ad,
        // its container, listener and media views.
        super.onDestroy();
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (bannerContainer != null) {
            if (sizeCheckTask != null) {
                bannerContainer.removeCallbacks(sizeCheckTask);
            }
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        // The Facebook ad is destroyed and unregistered, then the field is nulled so later
        // callbacks see null.
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
            fbNativeAd.unregisterView();
            fbNativeAd = null;
        }
        if (fbAdContainer != null) {
            fbAdContainer.removeAllViews();
            fbAdContainer = null;
        }
        if (fbAdListener != null) {
            fbAdListener = null;
        }
        if (fbPrimaryMedia != null) {
            fbPrimaryMedia.destroy();
        }
        if (fbSecondaryMedia != null) {
            fbSecondaryMedia.destroy();
        }

    }

    @Override
    public void onPause() {
        // The WebView is paused only when online, matching the online check on resume.
        if (appUtils.isOnline(baseContext)) {
            if (webView != null) {
                webView.onPause();
            }
        }
        if (admobBanner != null) {
            admobBanner.pause();
        }
        // Removing the pending runnable stops the size check or banner sizing from running while
        // paused.
        if (bannerContainer != null) {
            if (sizeCheckTask != null) {
                bannerContainer.removeCallbacks(sizeCheckTask);
            }
        }
        // super.onPause runs after the ad views are paused.
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        // Apply the saved font scale
        String value = "1." + fontSize + "f";
        // The scale string is "1." plus fontSize plus "f", which Float.parseFloat accepts:
        // fontSize 2 gives 1.2, fontSize 15 gives 1.15. fontSize must be a non-negative integer
        // for the string to parse.
        appUtils.applyFontScale(this, this.getResources().getConfiguration(), Float.parseFloat(value));
        // Resume the admob banner
        if (admobBanner != null) {
            admobBanner.resume();
        }
        if (appUtils.isOnline(baseContext)) {
            if (webView != null) {
                webView.onResume();
            }
        }
        // super.onResume runs after the font scale and the ad views are restored.
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in the saved-state branch of onCreate. origin is not
        // saved.
        outState.putInt("ChapQuant", chapterCount);
        outState.putBoolean("fromCall", fromCall);
        outState.putString("v_text", verseText);
        outState.putString("b_name", bookName);
        outState.putInt("v_number", verseNumber);
        outState.putInt("c_number", chapterNumber);
        outState.putInt("b_id", bookId);
        outState.putInt("imgBg", backgroundId);
        // sourceRef is saved so the "ref" value carried in by extras survives recreation through
        // the saved-state branch.
        outState.putString("ref", sourceRef);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
