/*
 * Checks the screen shown after a theme is applied: its three ad slots, the collapsing header on
 * its scroll view and the rating button. setUp starts the StandIn server and waits until every ad
 * container has a child, so each test sees the ads from ads.json already loaded. Scroll offsets
 * are derived from the header's dimension resource rather than from fixed pixels.
 */
package com.midenix.theme.template;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenix.theme.view.MyScrollView;
import com.theme.waterglass.forsolo.R;
import com.theme.waterglass.forsolo.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplySuccessActivityTest {
	private ApplySuccessActivity screen;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		screen = Robolectric.buildActivity(ApplySuccessActivity.class).setup().get();
		ViewGroup card = screen.findViewById(R.id.native_ad_container);
		ViewGroup row = screen.findViewById(R.id.mutil_native_ads_container);
		ViewGroup banner = screen.findViewById(R.id.banner_ad_container);
		StandIn.waitFor(() -> card.getChildCount() > 0 && row.getChildCount() > 0 && banner.getChildCount() > 0);
	}

	@Test
	public void itFillsItsThreeAdSlotsFromTheAdServers() {
		View card = screen.findViewById(R.id.native_ad_container);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("Clean your phone in one tap.", ((TextView) card.findViewById(R.id.content)).getText().toString());
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.mutil_native_ads_container)).getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.banner_ad_container).getVisibility());
	}

	@Test
	public void theHeaderShrinksAndFadesOnScrollAndSnapsOnRelease() {
		MyScrollView page = screen.findViewById(R.id.homepage_scrollView);
		int header = screen.getResources().getDimensionPixelSize(R.dimen.animated_top_layout_height);
		// At a quarter of the header height, text alpha and logo scale both read 0.75, so both
		// fall linearly from 1 as the page scrolls.
		page.scrollTo(0, header / 4);
		assertEquals(0.75f, screen.findViewById(R.id.animated_text).getAlpha(), 0.01f);
		assertEquals(0.75f, screen.findViewById(R.id.animated_logo).getScaleX(), 0.01f);
		// A release above halfway snaps the page back to 0; a release at three quarters (below)
		// snaps it to the full header height.
		release(page);
		assertEquals(0, page.getScrollY());

		page.scrollTo(0, header * 3 / 4);
		release(page);
		assertEquals(header, page.getScrollY());
	}

	private static void release(MyScrollView page) {
		page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The snap is animated, so 500 ms of looper time runs before the position is read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void theStarsButtonOpensTheMarketOrSaysThereIsNone() {
		screen.findViewById(R.id.stars).performClick();
		assertEquals("market://details?id=home.solo.launcher.free", shadowOf(screen).getNextStartedActivity().getDataString());
		// With activity checking on, the market intent resolves to nothing, so the second click
		// shows the market_not_found toast instead.
		shadowOf(screen.getApplication()).checkActivities(true);
		screen.findViewById(R.id.stars).performClick();
		assertEquals(screen.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
	}
}
