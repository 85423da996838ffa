/*
 * Runs the theme's home screen: a two-page preview pager with indicator dots, plus share, shuffle,
 * search and apply buttons. On start, a Volley request fetches a JSON config whose four flags
 * decide whether an interstitial loads on back press or on share, and which values are passed to
 * ShuffleDialog. Apply first checks that the launcher package resolves; if it does not, a download
 * dialog is shown. If it does, the launcher is started, an apply broadcast is sent after 500 ms,
 * and at 1000 ms ApplySuccessActivity opens and this activity finishes. Interstitial results
 * return through the InterstitialListener methods, which use two flags to attribute tracking to
 * back or share.
 */
package com.midenix.theme.template;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorlelor.adsdk.AdManager;
import com.dorlelor.adsdk.InterstitialListener;
import com.dorlelor.adsdk.model.Ad;
import com.midenix.search.SoloSearch;
import com.midenix.theme.utils.AdjustUtils;
import com.midenix.theme.utils.ThemeUtils;
import com.midenix.theme.view.DownloadDialog;
import com.midenix.theme.view.MultiViewPager;
import com.midenix.theme.view.ShareDialog;
import com.midenix.theme.view.ShuffleDialog;
import com.theme.waterglass.forsolo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener, InterstitialListener {
	
	private MultiViewPager mViewPager;
	private ImageView mIndicator1View, mIndicator2View, mShuffleBtn, mSearchBtn;
	private Button mApplyBtn;
	private LinearLayout mApplyingLayout, mShareLayout;
	private PreviewAdapter mPreviewAdapter;
	private boolean isSoloRunning;
	private RequestQueue mRequestQueue;
	/**
	 * Each config flag stays false until the response sets it.
	 */
	private boolean mBackShowInterstAd;
	private boolean mShareInterstAd;
	private AdManager mInterstitialAd;
	/**
	 * Marks which action started the current interstitial load, so the listener callbacks can
	 * track it and then clear it.
	 */
	private boolean mIsClickBackLoadAd;
	private boolean mIsShareLoadAd;
	private boolean mShuffDialogAtTop;
	private boolean mShuffDialogBackKeyVaild;
	/**
	 * Base config URL; initData appends the app's version code.
	 */
	public static String THEMEURL = "http://api.theme-config.example/v0/theme/configuration?version_code=";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Adjust.onResume();
		MobclickAgent.onResume(this);
		// Cleared on each resume; onKeyDown sets it again.
		mIsClickBackLoadAd = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// applyTheme shows this overlay and nothing else in this class hides it, so leaving the
		// screen clears it.
		if(mApplyingLayout.getVisibility() == View.VISIBLE) {
			mApplyingLayout.setVisibility(View.GONE);
		}
		MobclickAgent.onPause(this);
		Adjust.onPause();
	}

	private void initView() {
		mShareLayout = (LinearLayout) findViewById(R.id.theme_share_layout);
		mViewPager = (MultiViewPager) findViewById(R.id.preview_pager);
		mApplyBtn = (Button) findViewById(R.id.theme_apply_btn);
		mApplyingLayout = (LinearLayout) findViewById(R.id.applying_progress_layout);
		mIndicator1View = (ImageView) findViewById(R.id.indicator_first);
		mIndicator2View = (ImageView) findViewById(R.id.indicator_second);
		mShuffleBtn = (ImageView) findViewById(R.id.shuffle_button);
		mSearchBtn = (ImageView) findViewById(R.id.home_search);
		if(!"true".equals("true")) {
			mShuffleBtn.setVisibility(View.INVISIBLE);
			mSearchBtn.setVisibility(View.INVISIBLE);
		}
		mPreviewAdapter = new PreviewAdapter();
		mViewPager.setAdapter(mPreviewAdapter);

		mShareLayout.setOnClickListener(this);
		mApplyBtn.setOnClickListener(this);
		mShuffleBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		
		ThemeUtils.animateShuffleView(MainActivity.this, mShuffleBtn, "shuffle_button");
		ThemeUtils.animateShuffleView(MainActivity.this, mSearchBtn, "home_search_button");
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				mIndicator1View.setImageResource(R.drawable.theme_indicator_unselected);
				mIndicator2View.setImageResource(R.drawable.theme_indicator_unselected);
				if(0 == index) {
					mIndicator1View.setImageResource(R.drawable.theme_indicator_selected);
				} else {
					mIndicator2View.setImageResource(R.drawable.theme_indicator_selected);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initData() {
		ThemeUtils.saveShareImageToSDCard(this);
		mRequestQueue = Volley.newRequestQueue(this);
		String url = THEMEURL + ThemeUtils.getVersionCode(this, this.getPackageName());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
			    new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
			            try {
			            	// getBoolean throws when a key is missing or not boolean. Flags read
			            	// before the failing key keep their new values, and the rest stay
			            	// false.
			            	mBackShowInterstAd = response.getBoolean("back_show_interstitial_ad");
			            	mShareInterstAd = response.getBoolean("share_show_interstitial_ad");
			            	mShuffDialogAtTop = response.getBoolean("shuffle_dialog_at_top");
			            	mShuffDialogBackKeyVaild = response.getBoolean("shuffle_dialog_back_key_valid");
			            } catch (JSONException e) {
			                e.printStackTrace();
			            }
			        }
			    }, new Response.ErrorListener() {
			        // On a failed request all flags stay false, so no interstitial loads on back
			        // or share and the shuffle dialog gets false for both options.
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        }
			    });
		mRequestQueue.add(jsonObjectRequest);
	}

	private void loadInterstitialAd() {
		// Every call destroys the previous manager, builds a fresh one and starts a new load. Results
		// come back through this activity's InterstitialListener methods.
		if (null != mInterstitialAd) {
			mInterstitialAd.destroy();
		}
		mInterstitialAd = new AdManager(MainActivity.this,
				Integer.parseInt("1004"),
				Integer.parseInt("1002"),
				"YOUR_FB_INTERSTITIAL_PLACEMENT_ID", true);
		mInterstitialAd.setListener(this);
		mInterstitialAd.loadAd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_share_layout:
			// The share dialog opens whether or not an ad load starts; a loaded ad is shown later
			// from onAdLoaded.
			if (mShareInterstAd && "true".equals("true")) {
				mIsShareLoadAd = true;
				loadInterstitialAd();
			}
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.show();
			break;

		case R.id.shuffle_button:
			ShuffleDialog dialog = new ShuffleDialog(this, mShuffDialogAtTop, mShuffDialogBackKeyVaild);
			dialog.show();
			break;

		case R.id.home_search:
			SoloSearch.launchNewsFeed(this);
			break;

		case R.id.theme_apply_btn:
			if (installedSoloLauncher()) {
				applyTheme();
			} else {
				DownloadDialog mDownloadDialog = new DownloadDialog(this);
				mDownloadDialog.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Set on every key press, not only back. onResume, onAdLoaded and onError clear it.
		mIsClickBackLoadAd = true;
		// A repeat count of zero limits the load to the first back press, not auto-repeats while
		// the key is held. super still runs, so the default back behaviour is kept.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mBackShowInterstAd) {
				MobclickAgent.onEvent(this, "show_interstitial_when_backdown");
				loadInterstitialAd();
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

	private class PreviewAdapter extends PagerAdapter {

		/**
		 * Two pages, matching the two indicator dots.
		 */
		private final int[] PREVIEWS = { R.drawable.theme_preview1, R.drawable.theme_preview2 };
		/**
		 * Views are appended in creation order; destroyItem looks them up by page position in this
		 * list.
		 */
		private List<View> mViews;
		private int mHeight;

		public PreviewAdapter() {
			mViews = new ArrayList<View>();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			mHeight = dm.heightPixels;
		}

		@Override
		public int getCount() {
			return PREVIEWS.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.theme_preview_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.page_item_img);
			FrameLayout pageLayout = (FrameLayout) view.findViewById(R.id.page_layout);
			img.setImageResource(PREVIEWS[position]);
			// page is 75% of the screen height, with a 0.6 width-to-height ratio
			ViewGroup.LayoutParams params = pageLayout.getLayoutParams();
			// For a 1920 px tall screen, the page is 1440 px tall and 864 px wide.
			params.height = (int) (mHeight * 0.75);
			params.width = (int) (mHeight * 0.75 * 0.6);
			pageLayout.setLayoutParams(params);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ThemePreviewActivity.class);
					intent.putExtra("index", position);
					MainActivity.this.startActivity(intent);
				}
			});
			mViews.add(view);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}
	}

	private void applyTheme() {
		mApplyingLayout.setVisibility(View.VISIBLE);
		ThemeUtils.inactiveApplyThemeFlag(this);
		// Captured before starting the launcher. When it was already running, the second runnable
		// brings it forward; otherwise it is started here at once.
		isSoloRunning = ThemeUtils.isSoloLauncherRunning(this);
		if (!isSoloRunning) {
			ThemeUtils.startSoloLauncher(this);
		}
		// Created on the main thread, so both runnables run on it.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ThemeUtils.sendApplyThemeBroadcast(MainActivity.this, MainActivity.this.getPackageName(), MainActivity.this.getResources().getString(R.string.app_name));
			}
		}, 500L);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isSoloRunning) {
					ThemeUtils.startSoloLauncher(MainActivity.this);
				}
				Intent intent = new Intent(MainActivity.this, ApplySuccessActivity.class);
				// finish() closes this screen, so back from the success screen does not return
				// here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		}, 1000L);
	}

	private boolean installedSoloLauncher() {
		Intent intent = new Intent();
		PackageManager pm = getPackageManager();
		// Explicit component; queryIntentActivities returns an empty list when that activity is
		// not installed, giving false.
		intent.setClassName("home.solo.launcher.free", "home.solo.launcher.free.Launcher");
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		return list.size() > 0;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The interstitial is shown as soon as it loads, whichever action requested it.
		if (mInterstitialAd != null) {
			MobclickAgent.onEvent(this, "show_interstitial");
			mInterstitialAd.showInterstitial();
		}
		if (mIsClickBackLoadAd) {
			AdjustUtils.trackEvent("h46ph3");
			mIsClickBackLoadAd = false;
		}
		if (mIsShareLoadAd) {
			AdjustUtils.trackEvent("olgkjq");
			mIsShareLoadAd = false;
		}
	}

	@Override
	public void onClicked() {
		MobclickAgent.onEvent(this, "interstitial_clicked");
		// Click tracking follows the config flags, not which action loaded the ad, so both events
		// can fire for one click.
		if (mShareInterstAd) {
			AdjustUtils.trackEvent("74ngz6");
		}
		if (mBackShowInterstAd) {
			AdjustUtils.trackEvent("s67hv4");
		} 
	}

	@Override
	public void onError() {
		MobclickAgent.onEvent(this, "load_interstitial_erro");
		if (mIsShareLoadAd) {
			AdjustUtils.trackEvent("svmnvu");
		}
		if (mIsClickBackLoadAd) {
			AdjustUtils.trackEvent("svmnvu");
		}
		// Both flags are cleared so the next load starts unattributed.
		mIsShareLoadAd = false;
		mIsClickBackLoadAd = false;
	}

	@Override
	public void onClosed() {
		MobclickAgent.onEvent(this, "interstitial_closed");
	}

	@Override
	protected void onDestroy() {
		// Releases any interstitial manager that is still held.
		if (null != mInterstitialAd) {
			mInterstitialAd.destroy();
		}
		super.onDestroy();
	}
}
