/*
 * Renders one com.facebook.ads native ad into the NativeAdLayout it was given, once that ad
 * reports it has loaded. onAdLoaded inflates the ad row and puts the AdChoices options view in its
 * container. It then copies the ad's text fields into the row and registers the row, so the SDK
 * can draw the media and icon and track taps. The other callbacks only log under the "xcxcxc" tag.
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
 * Fills the ad placeholder row once its NativeAd finishes loading. The other callbacks only log.
 */
public class AllStoriesAdListener implements NativeAdListener {

    public final AllStoriesFragment.StoryAdapter adapter;
    public final  NativeAd nativeAd;
    public final NativeAdLayout adLayout;

    public AllStoriesAdListener(AllStoriesFragment.StoryAdapter adapter, NativeAd nativeAd, NativeAdLayout adLayout) {
        this.adapter = adapter;
        this.nativeAd = nativeAd;
        this.adLayout = adLayout;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onMediaDownloaded");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Nothing is drawn on error, so the layout keeps whatever it already held.
        Log.d("xcxcxc", "Native ad Log : onError - "+adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for any other ad are ignored, so a late load cannot fill the wrong container.
        if (nativeAd != ad){
            return;
        }
        // Drops earlier view bindings before the newly inflated view is registered.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(adLayout.getContext());
        // Inflated without attaching, so any old content can be removed before the new row is
        // added.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_dacebook_layout, adLayout, false);
        // Clears an earlier ad view, if any, so a second load replaces content instead of stacking
        // it.
        if (adLayout.findViewById(R.id.ad_unit) != null) {
            adLayout.removeAllViews();
        }
        adLayout.addView(adView);

        // Looked up after the new row is added, so it finds that row's container.
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(adLayout.getContext(), nativeAd, adLayout);
        // Emptied first so only one options view is shown.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // These ids must exist in the inflated row, or the setText calls below throw
        // NullPointerException.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space, so the layout does not shift when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The text is set even when the button is hidden, so the view always holds the ad's
        // current value.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title, media and button respond to taps. The icon is passed for display but is
        // not clickable.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Registration comes last, after all views are filled. The SDK loads the media and icon
        // into the views passed here.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        Log.d("xcxcxc", "Native ad Log : onAdLoaded");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onLoggingImpression");
    }
}
