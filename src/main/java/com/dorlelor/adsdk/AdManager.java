/*
 * Fetches a JSON array of ad entries with Volley, keeps the heaviest entry as mAd, and renders it
 * in one of three ways: a full-screen Dialog, a banner LinearLayout, or the caller's own view
 * wired to mClickListener. The constructor and loadAd write the publisher, slot and ad ids through
 * SettingHelper, and TrackUrlBuilder builds the impression and click URLs from those same
 * preferences, so each write must come before its report. Every report is a fire-and-forget GET on
 * this manager's own RequestQueue. Until loadAd succeeds, the show, banner and click paths do
 * nothing or return null.
 */
package com.dorlelor.adsdk;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorlelor.adsdk.model.Ad;
import com.dorlelor.adsdk.network.TrackUrlBuilder;
import com.dorlelor.adsdk.util.Contants;
import com.dorlelor.adsdk.util.LogUtils;
import com.dorlelor.adsdk.util.SettingHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one ad from the ad server and hands it to the listener; shows it as an interstitial, a
 * banner or the app's own native view, and reports its impression and clicks to TrackUrlBuilder's
 * URLs. Every listener call comes on the main thread, and none after destroy().
 */
public class AdManager {
    private Context mContext;
    private RequestQueue mRequestQueue;
    private BaseListener mListener;
    private Ad mAd;
    private Dialog mInterstitialDialog;

    /**
     * Shared by the action button of built views and by every registered native view. It does
     * nothing while mAd is null, which is before a load finishes or after destroy(). The click is
     * reported before the URL is opened, and onClicked still fires when no app handles the URL.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAd == null) {
                return;
            }
            report(TrackUrlBuilder.getClickTrackUrl(mContext, getOrder(mAd)));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAd.getClickUrl()));
                // NEW_TASK is needed because mContext may be an application context, and Android
                // refuses to start an activity from one without this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.i("AdM", "no app opens " + mAd.getClickUrl());
            }
            if (mListener != null) {
                mListener.onClicked();
            }
        }
    };

    public AdManager(Context context, int appId, int slotId) {
        this(context, appId, slotId, Contants.ADID_FACEBOOK, false);
    }

    /**
     * Each AdManager makes its own RequestQueue, which destroy() stops. The preferences are shared
     * by every AdManager in the process, so the ids written by the latest constructor are the ones
     * all track URLs carry.
     */
    public AdManager(Context context, int appId, int slotId, String fbPlacementId, boolean isInterstitial) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
        // TrackUrlBuilder reads the publisher and slot ids under these keys.
        SettingHelper.setPreferenceInt(context, "PS_AID", appId);
        SettingHelper.setPreferenceInt(context, "PS_SID", slotId);
        SettingHelper.setPreferenceString(context, Contants.KEY_FB_ADSID, fbPlacementId);
    }

    public void setListener(BaseListener listener) {
        mListener = listener;
    }

    /**
     * Asks the ad server for its entries and takes the one of highest weight.
     */
    public void loadAd() {
        String url = TrackUrlBuilder.getBuildUrl(Contants.POLYMER_FACEBOOK, Contants.POLYMER_ADMOB);
        mRequestQueue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Ad best = null;
                // Array elements that are not objects are skipped. The strict > keeps the earlier
                // entry on a tie: with weights 20 and 50 the second entry wins, while with 50 and
                // 50 the first one stays.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject entry = response.optJSONObject(i);
                    Ad ad = entry == null ? null : new Ad(entry);
                    if (ad != null && (best == null || ad.getWeight() > best.getWeight())) {
                        best = ad;
                    }
                }
                // An empty array, or one with no object entries, is reported as an error rather
                // than a load.
                if (best == null) {
                    onLoadError();
                    return;
                }
                int order = getOrder(best);
                // The chosen id must be stored before the impression URL below is built, because
                // TrackUrlBuilder reads it back from this key.
                SettingHelper.setPreferenceString(mContext, order == Contants.FACEBOOK_ORDER
                        ? Contants.KEY_FB_ADSID : Contants.KEY_PS_ADSID, best.getAdId());
                mAd = best;
                if (mListener != null) {
                    mListener.onAdLoaded(best);
                }
                // The impression is sent here, right after the listener gets the ad, whether or
                // not the app ever shows it.
                report(TrackUrlBuilder.getImpressionUrl(mContext, order));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadError();
            }
        }));
    }

    private void onLoadError() {
        if (mListener != null) {
            mListener.onError();
        }
    }

    /**
     * Shows the loaded ad full screen; closing it calls onClosed of an InterstitialListener.
     */
    public void showInterstitial() {
        if (mAd == null) {
            return;
        }
        // A new Dialog is made on each call, and the field keeps only the latest one, which the
        // close button and destroy() dismiss. A Dialog needs a window token, so mContext should be
        // an Activity here.
        mInterstitialDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mInterstitialDialog.setContentView(buildAdView(true));
        mInterstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs for the close button, the back key and destroy(). destroy() clears
                // mListener first, so the app gets no onClosed then.
                if (mListener instanceof InterstitialListener) {
                    ((InterstitialListener) mListener).onClosed();
                }
            }
        });
        mInterstitialDialog.show();
    }

    /**
     * A view of the loaded ad, or null before an ad is loaded.
     */
    public View getBannerView() {
        // Each call builds a fresh horizontal view, which the caller then places.
        return mAd == null ? null : buildAdView(false);
    }

    /**
     * A click on the view reports the click and opens the ad.
     */
    public void registerNativeView(View view) {
        // Registering before the load completes is allowed; clicks are ignored until mAd is set.
        view.setOnClickListener(mClickListener);
    }

    public void destroy() {
        // Clearing the listener and the ad before dismissing keeps both the dismiss callback and
        // later clicks from reaching the app.
        mListener = null;
        mAd = null;
        mRequestQueue.stop();
        if (mInterstitialDialog != null) {
            mInterstitialDialog.dismiss();
        }
    }

    private View buildAdView(boolean interstitial) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(interstitial ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        if (interstitial) {
            ImageView cover = new ImageView(mContext);
            cover.setAdjustViewBounds(true);
            mAd.displayCoverImage(cover);
            layout.addView(cover);
        }
        TextView description = new TextView(mContext);
        description.setText(mAd.getDescription());
        description.setTextColor(Color.DKGRAY);
        description.setPadding(24, 24, 24, 24);
        // In the banner the text gets width 0 and weight 1, so it takes whatever width the button
        // leaves.
        layout.addView(description, new LinearLayout.LayoutParams(
                interstitial ? ViewGroup.LayoutParams.MATCH_PARENT : 0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button action = new Button(mContext);
        action.setText(mAd.getAdCallToAction());
        action.setOnClickListener(mClickListener);
        layout.addView(action);
        // The Close button exists only in the interstitial, which showInterstitial builds after
        // assigning mInterstitialDialog, so the field is set by the time the button is tapped.
        if (interstitial) {
            Button close = new Button(mContext);
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInterstitialDialog.dismiss();
                }
            });
            layout.addView(close);
        }
        return layout;
    }

    private static int getOrder(Ad ad) {
        // Any other platform, including a missing one, maps to PINGSTART_ORDER. Calling equals on
        // the literal also tolerates null.
        return "facebook".equals(ad.getPlatform()) ? Contants.FACEBOOK_ORDER : Contants.PINGSTART_ORDER;
    }

    private void report(String url) {
        // An empty URL sends nothing. Failures are dropped because the error listener is null.
        if (!TextUtils.isEmpty(url)) {
            mRequestQueue.add(new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, null));
        }
    }
}
