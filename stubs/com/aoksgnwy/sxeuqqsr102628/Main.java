/*
 * Stand-in for the ad network SDK's Main: the ad service is not rebuilt here. It has no ad
 * server, so starting ads does nothing and no ad is ever cached: showCachedAd always throws.
 */
package com.aoksgnwy.sxeuqqsr102628;

import android.app.Activity;

public class Main {

    public Main(Activity activity, AdListener listener) {
    }

    public void start360BannerAd(Activity activity) {
    }

    public void startInterstitialAd(AdConfig.AdType adType, AdListener listener) {
    }

    public void showCachedAd(AdConfig.AdType adType, Activity activity) throws Exception {
        throw new Exception("No cached ad: the stand-in has no ad server");
    }
}
