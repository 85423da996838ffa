/*
 * Robolectric tests of AdManager against StandIn, which each test starts and gives an ads.json
 * answer of two entries. load() builds a manager with publisher 7 and slot 9 and records every
 * listener call in order. It returns once the first call has arrived, because loadAd answers
 * asynchronously. The tests then check the stored ad, the call list, the text StandIn.request
 * returns for an event path, and the activity Robolectric recorded.
 */
package com.dorlelor.adsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.dorlelor.adsdk.model.Ad;
import com.dorlelor.adsdk.model.AdWeights;
import com.dorlelor.adsdk.network.TrackUrlBuilder;
import com.dorlelor.adsdk.util.Contants;
import com.dorlelor.adsdk.util.SettingHelper;
import com.theme.waterglass.forsolo.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Listener calls in order of arrival; two tests compare the whole list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The ad handed to onAdLoaded, which stays null if the load failed.
     */
    private Ad loaded;

    private AdManager load() throws Exception {
        // 7 and 9 go into the shared preferences and come back as publisherid and slotid in the
        // impression query.
        AdManager manager = new AdManager(context, 7, 9);
        manager.setListener(new NativeListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                loaded = ad;
                calls.add("loaded");
            }

            @Override
            public void onError() {
                calls.add("error");
            }

            @Override
            public void onClicked() {
                calls.add("clicked");
            }
        });
        manager.loadAd();
        // loadAd returns at once, so the test goes on only after some callback has been recorded.
        StandIn.waitFor(() -> !calls.isEmpty());
        return manager;
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // With weights 20 and 50 the second, heavier entry is chosen, and only that entry has a
        // clickUrl.
        StandIn.write("ads.json", "[{\"adsId\":\"fb-1\",\"platform\":\"facebook\",\"weight\":20,\"description\":\"light\"},"
                + "{\"adsId\":\"ps-1\",\"platform\":\"pingstart\",\"weight\":50,\"description\":\"heavy\","
                + "\"clickUrl\":\"market://details?id=com.example.ad\"}]");
    }

    @Test
    public void loadHandsOnTheHeaviestEntryAndReportsItsImpression() throws Exception {
        load();
        assertEquals("heavy", loaded.getDescription());
        String impression = StandIn.request("/v3/event/impression");
        assertTrue(impression, impression.contains("?platform=pingstart&publisherid=7&slotid=9&adsid=ps-1&deviceid="));
    }

    @Test
    public void anAnswerWithNoEntryGivesOnError() throws Exception {
        // An empty array leaves best null, so only onError runs and no impression is sent.
        StandIn.write("ads.json", "[]");
        load();
        assertEquals(asList("error"), calls);
    }

    @Test
    public void aClickOnARegisteredViewReportsItAndOpensTheAd() throws Exception {
        View view = new View(context);
        // The view is registered after the load, so the click finds mAd set. Robolectric records
        // the started activity instead of launching it.
        load().registerNativeView(view);
        view.performClick();
        assertTrue(StandIn.request("/v3/event/click").contains("adsid=ps-1"));
        assertEquals(asList("loaded", "clicked"), calls);
        assertEquals("market://details?id=com.example.ad", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void trackUrlsAndWeightsFollowTheirRules() throws Exception {
        // Seeds both ad ids directly. No AdManager is built in this test, and the URLs carry
        // publisherid 1004 and slotid 1002.
        SettingHelper.setPreferenceString(context, Contants.KEY_FB_ADSID, "f");
        SettingHelper.setPreferenceString(context, Contants.KEY_PS_ADSID, "p");
        // Order 1 gives platform=facebook with the id from KEY_FB_ADSID, and order 2 gives
        // pingstart with KEY_PS_ADSID.
        String facebook = TrackUrlBuilder.getClickTrackUrl(context, 1);
        assertTrue(facebook, facebook.startsWith("http://api.adnetwork.example/v3/event/click?platform=facebook&publisherid=1004&slotid=1002&adsid=f&deviceid="));
        assertTrue(TrackUrlBuilder.getImpressionUrl(context, 2).contains("/impression?platform=pingstart&publisherid=1004&slotid=1002&adsid=p&deviceid="));
        // Order 3 names no platform and leaves adsid empty, hence the doubled &.
        String other = TrackUrlBuilder.getClickTrackUrl(context, 3);
        assertTrue(other, other.contains("click?publisherid=1004&slotid=1002&&deviceid="));
        // the device id is made once and kept
        assertEquals(facebook.substring(facebook.indexOf("deviceid=")), other.substring(other.indexOf("deviceid=")));
        // With the common track URL emptied the click URL is "", which AdManager.report skips.
        SettingHelper.setPreferenceString(context, Contants.KEY_COMMON_TRACK_URL, "");
        assertEquals("", TrackUrlBuilder.getClickTrackUrl(context, 1));

        // The ad id is read from the key adsId, as in ads.json, so this object sets none of the
        // three fields, and they default to "", "" and 0.
        AdWeights empty = new AdWeights(new JSONObject("{\"adId\":\"x\"}"));
        assertEquals(asList("", "", 0), asList(empty.getAdId(), empty.getPlatform(), empty.getWeight()));
    }
}
