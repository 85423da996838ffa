package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Audience Network's NativeAdScrollView: a row of the manager's placeholder ads, each
 * a plain box of the type's height.
 */
public class NativeAdScrollView extends HorizontalScrollView {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        // There is one box per count given to the manager, even before loadAds answers; the real
        // view shows the manager's loaded ads.
        for (int i = 1; i <= manager.count; i++) {
            TextView ad = new TextView(context);
            ad.setText("Audience Network ad " + i);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(0xFF90CAF9);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (240 * density), (int) (type.height * density));
            params.rightMargin = (int) (8 * density);
            row.addView(ad, params);
        }
        addView(row);
    }
}
