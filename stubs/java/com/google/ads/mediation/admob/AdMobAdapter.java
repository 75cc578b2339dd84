// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter: the app only names this class
// as the key of the network extras bundle ("npa") that it adds to an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
