/*
 * Application class that sets up process-wide services before any activity runs. It starts crash
 * reporting through Fabric and Crashlytics, the Audience Network SDK, an empty StrictMode VM
 * policy and AppCompat vector support, and it builds lists of devices that should receive test
 * ads.
 */
package com.talrezo.statusdownloader.statussaver;

import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.RequestConfiguration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());


        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);

        // A VM policy built with no detections replaces whatever VM policy was active, so no
        // VM-level StrictMode checks apply afterwards.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
                .build();
        StrictMode.setVmPolicy(policy);
        // Lets AppCompat inflate vector drawables from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Devices registered with AdSettings.addTestDevices receive Audience Network test ads
        // instead of live ones.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("fac6a473-222b-4ddb-9d2f-3f390f037d41");
        testDeviceIds.add("adb4e960-4650-4604-bca5-10ca1ad1abe1");
        testDeviceIds.add("1129e877-b860-495f-8dff-36bdea4c61ab");
        testDeviceIds.add("c199f2b1-cb12-4ab8-9537-3b75990f34f0");


        AdSettings.addTestDevices(testDeviceIds);

        List<String> admobTestDeviceIds = new ArrayList<>();
        // test devices here
        admobTestDeviceIds.add("632E6D6C68B252252421CA485884492C");
        admobTestDeviceIds.add("F0527BDFC285554079D0E02C8E36E1A7");
        admobTestDeviceIds.add("E5842BD7BDF3819C39F45283FB32E530");

        //test devices listed above

        RequestConfiguration.Builder requestConfigurationBuilder = new RequestConfiguration.Builder();
        requestConfigurationBuilder.setTestDeviceIds(admobTestDeviceIds);
        requestConfigurationBuilder.build();



    }
}
