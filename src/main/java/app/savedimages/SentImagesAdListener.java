/*
 * Fills the ad row of the sent-images grid once the native ad for that row has loaded.
 * ImageAdapter.onBindViewHolder creates one listener for each NativeAd it creates, passing the ad
 * and the row's NativeAdLayout. When that same ad reports it has loaded, onAdLoaded inflates the
 * ad layout into the container, replacing any earlier ad unit there. It then adds an
 * AdOptionsView, copies the ad's texts into the views, and registers the title, media and button
 * for interaction. The stored adapter is not read by any callback here.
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

import app.savedimages.SentImagesFragment.ImageAdapter;

import java.util.ArrayList;

/**
 * Fills one ad row's container once its NativeAd has loaded. The other callbacks only log.
 */
public class SentImagesAdListener implements NativeAdListener {

        public final ImageAdapter adapter;
        /**
         * The only ad this listener acts on. onAdLoaded compares it with the incoming Ad by
         * identity, not by equals.
         */
        public final NativeAd nativeAd;
        /**
         * The row's container, taken from the adapter's NativeAdViewHolder. It supplies the
         * Context for inflation and for the options view, and it receives the inflated ad view.
         */
        public final NativeAdLayout adLayout;

        /**
         * All three fields are final, so a listener stays tied to one ad and one container. A
         * re-bound row gets a new listener.
         */
        public SentImagesAdListener(ImageAdapter adapter, NativeAd nativeAd, NativeAdLayout adLayout) {
            this.adapter = adapter;
            this.nativeAd = nativeAd;
            this.adLayout = adLayout;
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            Log.d("xcxcxc", "Native ad Log : onMediaDownloaded");
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // On error the container is left as it was, with no ad shown in it.
            Log.d("xcxcxc", "Native ad Log : onError - " + error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {

            // Ignores callbacks for any ad other than the one this listener was created for.
            if (nativeAd == null || nativeAd != ad) {
                return;
            }


            // Clears any earlier view registration before the ad is bound to newly inflated views.
            nativeAd.unregisterView();

            // inflate the ad layout into the container, replacing a previously shown ad
            LayoutInflater inflater = LayoutInflater.from(adLayout.getContext());
            // Inflated without attaching, so it can be added after any old ad unit has been
            // removed.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_dacebook_layout, adLayout, false);
            // adView is not attached yet, so a match here can only be an ad unit from an earlier
            // load of this container, such as a recycled row. Only in that case is the container
            // cleared.
            if (adLayout.findViewById(R.id.ad_unit) != null) {
                adLayout.removeAllViews();
            }
            adLayout.addView(adView);

            // Searched in the container only after addView, because this slot sits inside the
            // newly inflated ad layout.
            LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(adLayout.getContext(), nativeAd, adLayout);
            // Emptied first so the choices container never holds more than one options view.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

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
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Only the title, media and call-to-action respond to clicks; the icon, body and
            // labels do not.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            // adView is the whole view tracked for the ad. The media and icon views are passed on
            // their own as the targets for the ad's media and icon, and clicks come only from the
            // list.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);


            Log.d("xcxcxc", "Native ad Log : onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("xcxcxc", "Native ad Log : onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Native ad impression
            Log.d("xcxcxc", "Native ad Log : onLoggingImpression");
        }





    }
