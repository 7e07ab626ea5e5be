/*
 * Stand-in for the ad network SDK's AdConfig: the ad service is not rebuilt here. It keeps only
 * the members that PictureSelector calls, and the settings go nowhere.
 */
package com.aoksgnwy.sxeuqqsr102628;

public class AdConfig {

    public enum AdType { smartwall }

    public static void setAppId(int appId) {
    }

    public static void setApiKey(String apiKey) {
    }

    public static void setCachingEnabled(boolean enabled) {
    }

    public static void setPlacementId(int placementId) {
    }
}
