/*
 * Puts one Facebook native ad into one grid row of the saved-images screen. ImageAdapter in
 * ReceivedImagesFragment creates a NativeAd and this listener together each time an ad row is
 * bound, then calls loadAd. When the SDK reports the load, onAdLoaded inflates the ad layout into
 * the row's NativeAdLayout, fills its texts and button, and registers the clickable views. The
 * three fields are set once in the constructor, and each load gets its own listener.
 */
package app.savedimages;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.talrezo.statusdownloader.statussaver.R;

import app.savedimages.ReceivedImagesFragment.ImageAdapter;
import app.util.FileUtils;

import java.util.ArrayList;

/**
 * Fills one ad container when its own NativeAd loads. The other callbacks only log.
 */
public class ReceivedImagesAdListener implements NativeAdListener {
    public final ImageAdapter adapter;
    /**
     * The one ad this listener serves; onAdLoaded compares the callback's Ad to it by reference,
     * not by content.
     */
    public final NativeAd nativeAd;
    /**
     * The row's container, also held by AdViewHolder; a recycled row can still hold an ad layout
     * from an earlier load when this one completes.
     */
    public final NativeAdLayout adLayout;

    public ReceivedImagesAdListener(ImageAdapter adapter, NativeAd nativeAd, NativeAdLayout adLayout) {
        this.adapter = adapter;
        this.nativeAd = nativeAd;
        this.adLayout = adLayout;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (nativeAd == null || nativeAd != ad) {
            // Ignore ads other than the one this listener was created for
        } else {
            // Detaches views from any earlier registration before the ad is bound to the newly
            // inflated layout.
            nativeAd.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(adLayout.getContext());
            // Inflated without attaching, so it is added only after any old ad layout has been
            // removed below.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_dacebook_layout, adLayout, false);
            // An existing ad_unit means this container was filled before, so it is cleared to
            // avoid stacking two ad layouts.
            if (adLayout.findViewById(R.id.ad_unit) != null) {
                adLayout.removeAllViews();
            }
            adLayout.addView(adView);
            // Searched from adLayout after addView, so ids inside the newly added layout can
            // already be found.
            LinearLayout adChoicesContainer = (LinearLayout) adLayout.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(adLayout.getContext(), nativeAd, adLayout);
            // Cleared first so a reused container holds only one options view.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            // Each id must exist in the inflated layout with this view type; a missing id gives
            // null and the setText calls below throw a NullPointerException.
            AdIconView adIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
            TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            TextView adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
            Button callToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
            adTitle.setText(nativeAd.getAdvertiserName());
            adBody.setText(nativeAd.getAdBodyText());
            adSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // between ads with and without a call to action.
            callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            // Views that react to clicks on the ad
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(adMedia);
            clickableViews.add(callToAction);
            // Only the title, media and button respond to clicks; the icon is shown but not in the
            // clickable list.
            nativeAd.registerViewForInteraction(adView, adMedia, adIcon, clickableViews);
            Log.d("xcxcxc", "Native ad Log : onAdLoaded");
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Errors are only logged, and the container keeps whatever it held before.
        Log.d("xcxcxc", FileUtils.newBuilder("Native ad Log : onError - ").append(adError.getErrorMessage()).toString());
    }

    /**
     * Clicks are handled by the SDK through the views registered in onAdLoaded; this callback only
     * logs.
     */
    @Override
    public void onAdClicked(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onMediaDownloaded");
    }
}
