package com.valnetor.contactbackup.contactrestore.Utils;

/**
 * App-wide values. The ad unit ids and keys are filled by FireBaseInitializeApp at startup; the
 * addresses name the app's backend on this machine.
 */
public class Constant
{
    public static String admob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String ad_mob_rectangle_banner_ad_id;
    public static String Inapp_PublicKey;
    public static String firebase_key;

    public static String privacy_policy_url = "http://localhost:8080/privacy_policy.html";
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static String remove_ads_sku = "remove_ads";

    // Screen flags: ads allowed (cleared after an interstitial), a navigation inside the app.
    public static boolean adAllowed = true;
    public static boolean navigationFlag = false;
    public static boolean internalNavigation = false;

    // Backend: one "::"-separated line of ad unit ids; the device token post.
    public static String adUnitIdsUrl = "http://localhost:8080/ad_unit_ids";
    public static String deviceTokenUrl = "http://localhost:8080/device_token";
}
