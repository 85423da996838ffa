/*
 * Drives the search screen end to end under Robolectric. Three launcher activities are registered
 * with the shadow package manager, the home screen's search button records an intent, and
 * SearchActivity is built from that intent. Queries are typed and submitted with the search editor
 * action. Results arrive asynchronously, so each check pumps the main looper through
 * StandIn.waitFor before it reads resultContainer.
 */
package com.midenix.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.midenix.search.lib.R;
import com.theme.waterglass.forsolo.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void aQueryListsTheMatchingAppsAsCards() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only Calculator and Calendar contain "cal", so the query "CAL" must give exactly two
		// cards in that order. This also shows that the match ignores case.
		for (String label : new String[] { "Calculator", "Calendar", "Camera" }) {
			ResolveInfo info = new ResolveInfo();
			info.nonLocalizedLabel = label;
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.example." + label.toLowerCase();
			info.activityInfo.name = info.activityInfo.packageName + ".Main";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
		}
		StandIn.start();
		View home = StandIn.launchHome().getWindow().getDecorView();
		home.findViewById(com.theme.waterglass.forsolo.R.id.home_search).performClick();
		// The click only records the intent on the application shadow; building the activity from
		// getNextStartedActivity is what actually runs it.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		EditText query = search.findViewById(R.id.solo_search_edit);

		query.setText("CAL");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The test waits on the loading view as well as the count so the assertions never read a
		// list that is still being filled.
		StandIn.waitFor(() -> search.resultContainer.getChildCount() == 2 && search.loadingView.getVisibility() == View.GONE);
		TextView first = (TextView) search.resultContainer.getChildAt(0);
		assertEquals("Calculator", first.getText().toString());
		assertEquals("Calendar", ((TextView) search.resultContainer.getChildAt(1)).getText().toString());
		first.performClick();
		assertEquals("com.example.calculator.Main", shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		query.setText("zzz");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.waitFor(() -> search.findViewById(R.id.solo_search_no_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, search.resultContainer.getChildCount());

		// A query of a single space counts as empty and gets the toast instead of a search.
		query.setText(" ");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(getMainLooper()).idle();
		assertEquals(search.getString(R.string.solo_search_query_cannot_empty), ShadowToast.getTextOfLatestToast());
	}
}
