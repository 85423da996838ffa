/*
 * Callback contract for ad events: a loaded ad, an error, and a click.
 */
package com.dorlelor.adsdk;

import com.dorlelor.adsdk.model.Ad;

public interface BaseListener {
    void onAdLoaded(Ad ad);
    void onError();
    void onClicked();
}
