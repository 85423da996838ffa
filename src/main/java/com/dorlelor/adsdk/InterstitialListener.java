/*
 * Adds a close callback to the base ad events for interstitial ads.
 */
package com.dorlelor.adsdk;

public interface InterstitialListener extends BaseListener{
    void onClosed();
}
