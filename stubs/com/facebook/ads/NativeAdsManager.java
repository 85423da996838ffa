package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

/**
 * Stand-in for Audience Network's NativeAdsManager: it asks no network; a load makes the asked
 * number of plain placeholder ads and answers onAdsLoaded on the main thread.
 */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    final int count;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Ignores the flags and placement id and never calls onAdError, which the real manager calls
     * when a load fails.
     */
    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> flags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }
}
