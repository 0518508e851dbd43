/*
 * Handles SDK callbacks for one NativeAd that VideoAdapter in ReceivedVideosFragment created and
 * loaded while binding an ad row. After a successful load, onAdLoaded inflates the ad layout into
 * that row's NativeAdLayout, fills the advertiser name, body, social context, call-to-action and
 * sponsored label, and registers the views for interaction. The fields are fixed in the
 * constructor, and a new listener is made for every load.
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
 * Fills one ad row's NativeAdLayout once its NativeAd has loaded. The other callbacks only log.
 */
public class ReceivedVideosAdListener implements NativeAdListener {
    public final ReceivedVideosFragment.VideoAdapter adapter;
    /**
     * The ad this listener was built for; onAdLoaded compares the callback's Ad to it by
     * reference.
     */
    public final NativeAd nativeAd;
    /**
     * The ad row's container, also held by AdViewHolder; a recycled row may still show an ad
     * layout from an earlier load.
     */
    public final NativeAdLayout adLayout;

    public ReceivedVideosAdListener(ReceivedVideosFragment.VideoAdapter adapter, NativeAd nativeAd, NativeAdLayout adLayout) {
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
        // Only logs; the container keeps whatever it showed before, either nothing or an earlier
        // ad.
        Log.d("xcxcxc", "Native ad Log : onError - " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the one this listener was built for.
        if (nativeAd == null || nativeAd != ad) {
            return; // Return if no ad is loaded.
        }
        // Clears any earlier interaction registration before the new view is registered below.
        nativeAd.unregisterView();

        // inflate the ad view into the container
        LayoutInflater inflater = LayoutInflater.from(adLayout.getContext());
        // Inflated without attaching, so it is added only after any old ad layout has been
        // removed.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_dacebook_layout, adLayout, false);
        // An earlier ad view left in this container, for instance from an earlier bind, is cleared
        // so that ad views do not stack.
        if (adLayout.findViewById(R.id.ad_unit) != null) {
            adLayout.removeAllViews();
        }
        adLayout.addView(adView);

        // add the AdOptions view
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        // The choices container is emptied first so it holds only one options view.
        AdOptionsView adOptionsView = new AdOptionsView(adLayout.getContext(), nativeAd, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Looked up in adView, the freshly inflated layout; each id must exist with this view
        // type, or the calls below throw a NullPointerException.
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
        // INVISIBLE keeps the button's space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // views that react to clicks on the ad
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Only the title, media and call-to-action react to clicks; the body and social context do
        // not.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        Log.d("xcxcxc", "Native ad Log : onAdLoaded");
    }
    /**
     * Click handling is done by the SDK through the views registered in onAdLoaded; this callback
     * only logs.
     */
    @Override
    public void onAdClicked(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("xcxcxc", "Native ad Log : onLoggingImpression");
    }
}
