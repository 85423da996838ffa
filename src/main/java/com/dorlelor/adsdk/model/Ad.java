/*
 * Reads the display fields of one server entry, leaving adsId, platform and weight to AdWeights,
 * and fetches the cover image only when asked.
 */
package com.dorlelor.adsdk.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorlelor.adsdk.util.LogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One ad as the ad server sends it: an entry of its config answer, which also holds the entry's
 * adsId, platform and weight.
 */
public class Ad extends AdWeights {
    private String description;
    private String callToAction;
    private String coverUrl;
    private String clickUrl;

    public Ad(JSONObject jsonObject) {
        super(jsonObject);
        // optString gives "" for a missing key, so these getters never return null.
        this.description = jsonObject.optString("description");
        this.callToAction = jsonObject.optString("callToAction");
        this.coverUrl = jsonObject.optString("coverUrl");
        this.clickUrl = jsonObject.optString("clickUrl");
    }

    public String getDescription() {
        return description;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Loads the cover image off the main thread, then sets it on the view on the main thread.
     */
    public void displayCoverImage(final ImageView imageView) {
        // A new thread is started for each call, because Android forbids network access on the
        // main thread. Views may only be changed on the main thread, hence the post through a
        // main-looper Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(coverUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    LogUtils.i("AdM", "cover image failed: " + e);
                }
            }
        }).start();
    }
}
