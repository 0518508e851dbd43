/*
 * Renders a loaded native ad into one ad row of the sent-videos grid. The adapter creates one
 * listener per ad-row bind, passing the NativeAd it just created and that row's NativeAdLayout,
 * and the ad library then calls back here. onAdLoaded checks that the ad is its own, then inflates
 * the ad layout into the row. It then adds the ad-choices view, copies the ad's texts into the
 * views and registers the views for clicks.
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

import java.util.ArrayList;

/**
 * Fills one row's ad container when that row's NativeAd has loaded. The other callbacks only log.
 */
public class SentVideosAdListener implements NativeAdListener {

    /**
     * The ad this listener was registered on. onAdLoaded compares the callback's ad with it by
     * reference, not by equals.
     */
    public final NativeAd nativeAd;
    /**
     * The row container of the bound NativeAdViewHolder. Each successful load adds one freshly
     * inflated ad view to it.
     */
    public final NativeAdLayout adLayout;
    public final SentVideosFragment.VideoAdapter adapter;

    /**
     * The adapter calls this before setAdListener and loadAd, so the fields are set before any
     * callback can arrive.
     */
    public SentVideosAdListener(SentVideosFragment.VideoAdapter adapter, NativeAd nativeAd, NativeAdLayout adLayout){
        this.adapter = adapter;
        this.nativeAd = nativeAd;
        this.adLayout = adLayout;
    }

    @Override
    public void onAdLoaded(Ad ad) {


        // Ignores load callbacks for any ad other than the one this listener was built with.
        if (((this.nativeAd == null) || (this.nativeAd != ad)))
            return;

        // Views from any earlier registration are released before the new layout is registered
        // below.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(adLayout.getContext());
        // attachToRoot is false, so the view comes back unattached. It is added to adLayout below,
        // after the optional clearing step.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_dacebook_layout, adLayout, false);
        // Old content is cleared only when a view with id ad_unit is already inside. This covers a
        // recycled row that shows an ad again.
        if (adLayout.findViewById(R.id.ad_unit) != null) {
            adLayout.removeAllViews();
        }
        adLayout.addView(adView);

        // The lookup runs on adLayout after adView has been added, so it also finds the container
        // inside the new layout. The options view goes in at index 0.
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(adLayout.getContext(), nativeAd, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // These lookups run on adView, the layout just inflated, so views from an earlier ad still
        // inside adLayout are never picked up.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Only the text views are filled here. The icon and media views are passed to
        // registerViewForInteraction below instead.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The text is set even when the button is invisible.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Views that react to clicks on the ad
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Only the title, media and call-to-action views react to clicks. The icon and body text
        // do not.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        Log.d("xcxcxc", "Native ad Log : onAdLoaded");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Nothing is inflated on error, so the row's container stays as it was.
        Log.d("xcxcxc", new StringBuilder("Native ad Log : onError - ").append(adError.getErrorMessage()).toString());
    }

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
