/*
 * Shows the result screen after a theme is applied. The screen has a header that shrinks and fades
 * as the user scrolls, and three ad slots: a single native ad bound into an inflated card, a
 * banner, and a scrollable set of native ads. Scroll callbacks from MyScrollView store the offset
 * and redraw the header, and lifting the finger snaps the header open or closed. onCreate runs
 * initView, then initData, then the ad loads, because each step uses views or managers the step
 * before it set up. onDestroy releases the ad managers and stops the request queue.
 */
package com.midenix.theme.template;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.dorlelor.adsdk.AdManager;
import com.dorlelor.adsdk.BannerListener;
import com.dorlelor.adsdk.NativeListener;
import com.dorlelor.adsdk.model.Ad;
import com.midenix.theme.utils.AdjustUtils;
import com.midenix.theme.view.AnimatedTopLayout;
import com.midenix.theme.view.MyScrollView;
import com.theme.waterglass.forsolo.R;
import com.umeng.analytics.MobclickAgent;

public class ApplySuccessActivity extends FragmentActivity implements View.OnClickListener,
		MyScrollView.ScrollViewListener, NativeAdsManager.Listener {

	private AnimatedTopLayout mResultTopLayout;
	private ImageView mSuccessImg;
	private TextView mResultView;
	private MyScrollView mHomePageScrollView;

	/**
	 * Header height in pixels. Scroll offsets from 0 up to this value drive the header animation;
	 * past it the header keeps its last state.
	 */
	private int mMinHeaderTranslation;
	/**
	 * Last vertical scroll offset, kept so autoAnimate can read it when the finger lifts.
	 */
	private int mTempScrollY;

	private Ad mPolymerAd;
	private AdManager mPolymerManager;
	private AdManager mBannerManager;
	private NativeAdsManager mNativeManager;
	private LinearLayout mNativeAdContainer;
	private LinearLayout mMutilAdsContainer;
	private LinearLayout mBannerAdContainer;
	/**
	 * Set true when a native ad arrives and false on error; setNativeAdLayout binds the card only
	 * while it is true.
	 */
	private boolean isAdLoad;
	private ImageView mAdImage;
	/**
	 * Card inflated once and reused for every native ad; setNativeAdLayout detaches it before
	 * adding it again.
	 */
	private View nativeAdView;

	/**
	 * Current multi-ad view, kept so onAdsLoaded can remove it before adding a replacement.
	 */
	private NativeAdScrollView mAdScrollView;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_success);

		// initView must run first because initData reads mAdImage's layout params.
		initView();
		initData();

		if ("true".equals("true")) {
			loadPSNativeAd();
			loadAudienceMutilAds();
			loadPSBannerAd();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Adjust.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Adjust.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		mResultTopLayout = (AnimatedTopLayout) findViewById(R.id.resultpage_top_diy_layout);
		mSuccessImg = (ImageView) findViewById(R.id.animated_logo);
		mHomePageScrollView = (MyScrollView) findViewById(R.id.homepage_scrollView);
		mResultView = (TextView) mResultTopLayout.findViewById(R.id.animated_text);
		mHomePageScrollView.setScrollViewListener(this);

		mNativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		mMutilAdsContainer = (LinearLayout) findViewById(R.id.mutil_native_ads_container);
		mBannerAdContainer = (LinearLayout) findViewById(R.id.banner_ad_container);
		// 初始化一个自定义的广告容器
		nativeAdView = LayoutInflater.from(this).inflate(R.layout.shuffle_ad_layout, null);
		mAdImage = (ImageView) nativeAdView.findViewById(R.id.ad_image);

		findViewById(R.id.stars).setOnClickListener(this);
	}

	private void initData() {
		// Also the scroll distance over which the header fades from fully shown to hidden.
		mMinHeaderTranslation = getResources().getDimensionPixelSize(R.dimen.animated_top_layout_height);
		if ("true".equals("true")) {
			// 初始化一个队列请求urls
			mRequestQueue = Volley.newRequestQueue(this);
			// Asks for up to 5 ads; results arrive in this activity's onAdsLoaded or onAdError.
			mNativeManager = new NativeAdsManager(this, "YOUR_FB_NATIVE_PLACEMENT_ID", 5);
			mNativeManager.setListener(this);
			mNativeManager.loadAds(NativeAd.MediaCacheFlag.ALL);

			// cover image fills the screen width at a 2:1 ratio
			Display display = getWindow().getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			ViewGroup.LayoutParams params = mAdImage.getLayoutParams();
			params.width = outMetrics.widthPixels;
			// For example, a 1080 px wide screen gives a 1080 x 540 image.
			params.height = outMetrics.widthPixels / 2;
			mAdImage.setLayoutParams(params);

		}
	}

	/**
	 * Builds the native ad manager; its listener stores the loaded ad and binds it into the card
	 * through setNativeAdLayout.
	 */
	protected void loadPSNativeAd() {
		mPolymerManager = new AdManager(ApplySuccessActivity.this, Integer.parseInt("1004"),
				Integer.parseInt("1002"));
		mPolymerManager.setListener(new com.dorlelor.adsdk.NativeListener() {

			@Override
			public void onError() {
				isAdLoad = false;
				MobclickAgent.onEvent(ApplySuccessActivity.this, "resultpage_native_erro");

				AdjustUtils.trackEvent("u4e38s");

			}

			@Override
			public void onClicked() {
				MobclickAgent.onEvent(ApplySuccessActivity.this, "resultpage_native_clicked");
			}

			@Override
			public void onAdLoaded(Ad polymerAd) {
				if (mPolymerManager == null && polymerAd == null) {
					return;
				}
				// isAdLoad must be set before setNativeAdLayout runs, since that method binds
				// nothing while the flag is false.
				isAdLoad = true;
				mPolymerAd = polymerAd;
				setNativeAdLayout();
				MobclickAgent.onEvent(ApplySuccessActivity.this, "resultpage_native_loaded");
			}
		});

		mPolymerManager.loadAd();
	}

	private void loadPSBannerAd() {
		final AdManager bannerManager = new AdManager(ApplySuccessActivity.this, Integer.parseInt("1004"),
				Integer.parseInt("1002"));
		// Kept in a field only so onDestroy can release it; the listener uses the final local.
		mBannerManager = bannerManager;
		bannerManager.setListener(new com.dorlelor.adsdk.BannerListener() {

			@Override
			public void onError() {
				MobclickAgent.onEvent(ApplySuccessActivity.this, "resultpage_banner_erro");
			}

			@Override
			public void onClicked() {

				MobclickAgent.onEvent(ApplySuccessActivity.this, "resultpage_banner_clicked");

			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (bannerManager != null) {
					mBannerAdContainer.setVisibility(View.VISIBLE);
					View bannerAd = bannerManager.getBannerView();
					if (bannerAd != null) {
						mBannerAdContainer.addView(bannerAd);
						MobclickAgent.onEvent(ApplySuccessActivity.this, "resultpage_banner_loaded");
					}
				}
			}
		});
		bannerManager.loadAd();
	}

	/**
	 * Fills the card with the ad's call-to-action and description and loads its cover image. Only
	 * the button is registered with the manager as the ad's view. The container is emptied first
	 * so the single reused card is never added while it still has a parent.
	 */
	private void setNativeAdLayout() {
		if (mPolymerAd != null) {
			mNativeAdContainer.removeAllViews();
			TextView mAdContent = (TextView) nativeAdView.findViewById(R.id.content);
			TextView mAdButton = (TextView) nativeAdView.findViewById(R.id.button_apply);
			if (isAdLoad) {

				String titleForAdButton = mPolymerAd.getAdCallToAction();
				String textForAdBody = mPolymerAd.getDescription();

				mAdContent.setText(textForAdBody);
				mAdButton.setText(titleForAdButton);
				mAdImage.setVisibility(View.VISIBLE);
				mPolymerAd.displayCoverImage(mAdImage);

				mPolymerManager.registerNativeView(mAdButton);
				mNativeAdContainer.addView(nativeAdView);
				mNativeAdContainer.setVisibility(View.VISIBLE);
				AdjustUtils.trackEvent("ymk8cs");
			}
		}
	}

	/**
	 * A second load on the same manager that initData already started; each result goes through
	 * onAdsLoaded.
	 */
	private void loadAudienceMutilAds() {
		mNativeManager.loadAds();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.stars:
			try {
				AdjustUtils.trackEvent("fbldr5");
				// startActivity throws ActivityNotFoundException when no app handles the market
				// URI; the catch turns that into a toast.
				Uri u = Uri.parse("market://details?id=home.solo.launcher.free");
				Intent market = new Intent(Intent.ACTION_VIEW, u);
				startActivity(market);
			} catch (ActivityNotFoundException e) {
				Toast toast = Toast.makeText(this, R.string.market_not_found, Toast.LENGTH_SHORT);
				toast.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Each resource is null-checked because one may never have been created.
		if (null != mPolymerManager) {
			mPolymerManager.destroy();
		}
		if (null != mBannerManager) {
			mBannerManager.destroy();
		}
		if (null != mRequestQueue) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onInterceptTouchEvent(MotionEvent ev) {
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Stored before the range check so autoAnimate still sees the offset when the header is
		// fully collapsed.
		mTempScrollY = y;
		if (y < mMinHeaderTranslation) {
			// The ratio falls from 1 at y = 0 to 0 at y = header height. With a 200 px header and
			// y = 50, ratio = 150 / 200 = 0.75.
			float ratio = (float) (mMinHeaderTranslation - y) / mMinHeaderTranslation;
			mResultTopLayout.setAnimationParams(ratio, ratio);
			mSuccessImg.setAlpha(ratio);
			mResultView.setAlpha(ratio);
		}
	}

	@Override
	public void onScrollTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Only a finger lift triggers the snap; moves and other actions leave the header where
		// scrolling put it.
		case MotionEvent.ACTION_UP:
			autoAnimate();
			break;
		default:
			break;
		}
	}

	// snaps the header fully open or fully closed, whichever half it was released in
	private void autoAnimate() {
		// No snap once the offset is past the header; the content is then scrolled beyond it.
		if (mTempScrollY <= mMinHeaderTranslation) {
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
			valueAnimator.setDuration(200);
			valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// Runs from 0 to 1 over the 200 ms duration.
					float process = (Float) valueAnimator.getAnimatedValue();

					float tempTranslate;
					// Below half the height, the header scrolls back to 0 (open); otherwise it
					// scrolls to the full height (closed). With a 200 px header, y = 60 gives 30
					// at process 0.5, and y = 150 gives 175.
					if (mTempScrollY < (mMinHeaderTranslation / 2)) {
						tempTranslate = mTempScrollY - (mTempScrollY * process);
					} else {
						tempTranslate = mTempScrollY + ((mMinHeaderTranslation - mTempScrollY) * process);
					}

					// Each frame scrolls the view, so onScrollChanged redraws the header along the
					// way.
					mHomePageScrollView.smoothScrollTo(0, (int) tempTranslate);

				}

			});

			valueAnimator.start();
		}
	}

	@Override
	public void onAdError(AdError adError) {
		AdjustUtils.trackEvent("i0urhy");
	}

	@Override
	public void onAdsLoaded() {
		// Removing the old view first means a repeated load replaces the ads instead of stacking a
		// second list.
		if (mAdScrollView != null) {
			mMutilAdsContainer.removeView(mAdScrollView);
		}
		mAdScrollView = new NativeAdScrollView(this, mNativeManager, NativeAdView.Type.HEIGHT_300);
		Resources res = getResources();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns float pixels; the cast truncates them.
		params.topMargin = (int) res.getDimension(R.dimen.card_marginTop);
		params.bottomMargin = (int) res.getDimension(R.dimen.card_marginBottom);
		mAdScrollView.setLayoutParams(params);
		mMutilAdsContainer.addView(mAdScrollView);
		mMutilAdsContainer.setVisibility(View.VISIBLE);
		AdjustUtils.trackEvent("ffe76u");
	}
}
