/*
 * Exercises the theme's home screen: the preview pager and its indicators, the full-screen
 * preview, applying with and without the launcher installed, sharing, the shuffle dialog and the
 * back key. Each test calls launch, which restores the server's data files and then overwrites
 * theme-config.properties with the given flags, so the home screen's config request reads those
 * flags. Adjust events are checked through the log lines that Adjust.trackEvent writes.
 */
package com.midenix.theme.template;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.theme.view.DownloadDialog;
import com.midenix.theme.view.ShareDialog;
import com.theme.waterglass.forsolo.R;
import com.theme.waterglass.forsolo.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the home screen with the theme config server answering these flags. */
	private MainActivity launch(String flags) throws Exception {
		StandIn.start();
		// This must come after start, which copies the original files back. An empty string leaves
		// every flag false, since the server parses a missing value as false.
		StandIn.write("theme-config.properties", flags);
		return (MainActivity) StandIn.launchHome();
	}

	private static int imageOf(View view) {
		// Compares drawables by the resource id the Robolectric shadow recorded at creation.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private boolean adjustGot(String token) {
		return ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.equals("event " + token));
	}

	@Test
	public void thePagerShowsTwoPreviewsAndTheIndicatorsFollowIt() throws Exception {
		MainActivity home = launch("");
		ViewPager pager = home.findViewById(R.id.preview_pager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.theme_indicator_unselected, imageOf(home.findViewById(R.id.indicator_first)));
		assertEquals(R.drawable.theme_indicator_selected, imageOf(home.findViewById(R.id.indicator_second)));
	}

	@Test
	public void aTapOnAPageOpensItsPreviewFullScreen() throws Exception {
		MainActivity home = launch("");
		ViewGroup pager = home.findViewById(R.id.preview_pager);
		// Child 1 is the second page, so its full-screen preview must show theme_preview2.
		pager.getChildAt(1).findViewById(R.id.page_item_img).performClick();
		ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ImageView page = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.theme_preview2, imageOf(page));
		page.performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void applyWithTheLauncherSendsTheThemeAndOpensTheResultScreen() throws Exception {
		ActivityInfo launcher = new ActivityInfo();
		launcher.packageName = "home.solo.launcher.free";
		launcher.name = "home.solo.launcher.free.Launcher";
		// Registering the launcher's activity makes it count as installed, which selects the apply
		// path over the download dialog.
		shadowOf(app.getPackageManager()).addOrUpdateActivity(launcher);
		MainActivity home = launch("");
		home.findViewById(R.id.theme_apply_btn).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.applying_progress_layout).getVisibility());
		// The broadcast and the activity starts come only after the looper runs, so one second of
		// looper time is given.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent apply = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("home.solo.launcher.free", apply.getPackage());
		assertEquals(app.getPackageName(), apply.getStringExtra("package_name"));
		assertEquals("Water Glass Theme", apply.getStringExtra("theme_name"));
		// the latest first
		assertEquals(ApplySuccessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The launcher was therefore started before the result screen.
		assertEquals(launcher.name, shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void applyWithoutTheLauncherOffersItFromTheMarket() throws Exception {
		MainActivity home = launch("");
		home.findViewById(R.id.theme_apply_btn).performClick();
		// Without the launcher, apply opens the DownloadDialog, and its positive button opens the
		// launcher's market page.
		AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownloadDialog);
		download.getButton(BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("market://details?id=home.solo.launcher.free", shadowOf(home).getNextStartedActivity().getDataString());

		// With activity checking on, the market intent is unresolvable, so the same path ends in
		// the market_not_found toast.
		shadowOf(app).checkActivities(true);
		home.findViewById(R.id.theme_apply_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(app.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheThemeAndShowsAnInterstitialWhenTheFlagIsOn() throws Exception {
		// The "1." prefix matches the app's version code, so the server answers these values and
		// not its "default." ones.
		MainActivity home = launch("1.share_show_interstitial_ad=true");
		home.findViewById(R.id.theme_share_layout).performClick();
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog);
		share.getButton(BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The send intent is nested as EXTRA_INTENT inside the started intent, as a chooser
		// carries it.
		Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Water Glass Theme market://details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(image.getPath()).length() > 0);
		// The interstitial opens after the share dialog, so a different latest dialog means it has
		// appeared.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(adjustGot("olgkjq"));
	}

	@Test
	public void shuffleOpensWhereTheConfigSaysAndShowsAnAd() throws Exception {
		MainActivity home = launch("1.shuffle_dialog_at_top=true\n1.shuffle_dialog_back_key_valid=false\n");
		home.findViewById(R.id.shuffle_button).performClick();
		Dialog shuffle = ShadowDialog.getLatestDialog();
		assertEquals(Gravity.TOP, shuffle.getWindow().getAttributes().gravity);
		TextView content = shuffle.findViewById(R.id.content);
		// The dialog's ad text fills in asynchronously from ads.json, so the test waits for
		// non-empty content.
		StandIn.waitFor(() -> content.length() > 0);
		assertEquals("Clean your phone in one tap.", content.getText().toString());
		assertEquals("Install", ((TextView) shuffle.findViewById(R.id.button_apply)).getText().toString());
		pressBack(shuffle);
		// shuffle_dialog_back_key_valid is false, so back leaves the dialog open.
		assertTrue(shuffle.isShowing());

		// no entry for version 1: the server answers its default
		home = launch("default.shuffle_dialog_back_key_valid=true\n");
		home.findViewById(R.id.shuffle_button).performClick();
		shuffle = ShadowDialog.getLatestDialog();
		// Only "default." entries apply here; shuffle_dialog_at_top is absent and so false, which
		// gives centered gravity.
		assertEquals(Gravity.CENTER, shuffle.getWindow().getAttributes().gravity);
		pressBack(shuffle);
		assertFalse(shuffle.isShowing());
	}

	// What Android calls on the back key; a dialog's key tracking doesn't run under Robolectric.
	private static void pressBack(Dialog dialog) {
		dialog.onBackPressed();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void theBackKeyLoadsAndShowsAnInterstitialWhenTheFlagIsOn() throws Exception {
		MainActivity home = launch("1.back_show_interstitial_ad=true");
		// Calling onKeyDown directly lets the activity's own handler decide. The interstitial
		// loads before it shows, so the test waits for any dialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(adjustGot("h46ph3"));
	}
}
