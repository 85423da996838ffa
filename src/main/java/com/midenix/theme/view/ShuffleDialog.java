/*
 * Starts loading its ad in the constructor with ids 1004 and 1002, so the result may arrive before
 * or after show(). onAdLoaded fills views that setContentView has already created. The ad button
 * is registered with the AdManager, which reports the click and opens the ad.
 */
package com.midenix.theme.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.adsdk.AdManager;
import com.dorlelor.adsdk.NativeListener;
import com.dorlelor.adsdk.model.Ad;
import com.theme.waterglass.forsolo.R;

/**
 * Shows one native ad in shuffle_ad_layout, at the top of the window or centred. The back key
 * closes it only when backKeyValid; a failed load closes it.
 */
public class ShuffleDialog extends Dialog {

	/**
	 * When false, the back key does nothing; the dialog then closes only through dismiss(),
	 * including the one on a failed load.
	 */
	private boolean mBackKeyValid;
	private AdManager mAdManager;

	public ShuffleDialog(Context context, boolean atTop, boolean backKeyValid) {
		super(context);
		mBackKeyValid = backKeyValid;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuffle_ad_layout);
		getWindow().setGravity(atTop ? Gravity.TOP : Gravity.CENTER);
		mAdManager = new AdManager(context, 1004, 1002);
		mAdManager.setListener(new NativeListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				TextView adButton = (TextView) findViewById(R.id.button_apply);
				ImageView adImage = (ImageView) findViewById(R.id.ad_image);
				((TextView) findViewById(R.id.content)).setText(ad.getDescription());
				adButton.setText(ad.getAdCallToAction());
				adImage.setVisibility(View.VISIBLE);
				ad.displayCoverImage(adImage);
				mAdManager.registerNativeView(adButton);
			}

			@Override
			public void onError() {
				// A failed or empty load closes the dialog instead of leaving it with empty views.
				dismiss();
			}

			// Nothing happens here, so the dialog stays open after a click.
			@Override
			public void onClicked() {
			}
		});
		mAdManager.loadAd();
	}

	@Override
	public void onBackPressed() {
		if (mBackKeyValid) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		// Dialog.onStop runs when the dialog is dismissed. After destroy(), clicks on the ad
		// button do nothing, and this instance never loads an ad again.
		mAdManager.destroy();
		super.onStop();
	}
}
