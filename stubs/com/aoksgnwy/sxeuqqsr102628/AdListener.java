/*
 * Stand-in for the ad network SDK's AdListener: the callbacks that PictureSelector implements.
 * The stand-in Main never calls them, as it has no ad server.
 */
package com.aoksgnwy.sxeuqqsr102628;

public interface AdListener {

    enum ErrorType { NETWORK_FAILURE }

    void onAdCached(AdConfig.AdType adType);

    void onAdClicked();

    void onAdClosed();

    void onAdExpanded();

    void onAdLoaded();

    void onAdLoading();

    void onError(ErrorType errorType, String message);
}
