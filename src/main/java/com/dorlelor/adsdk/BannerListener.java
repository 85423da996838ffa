package com.dorlelor.adsdk;

/**
 * Listener of an ad shown as a banner view.
 */
public interface BannerListener extends BaseListener {
}
