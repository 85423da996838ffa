/*
 * Reads the query on the main thread and scans launcher activities on a worker thread. Each match
 * goes as a CardEntry in a numbered message to SearchHandler, which is built with this activity.
 * The IME search key also goes through the handler instead of calling startSearch directly, and
 * the worker thread only sends messages and never touches a view.
 */
package com.midenix.search;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenix.search.card.entry.CardEntry;
import com.midenix.search.lib.R;

/**
 * Searches the installed apps by label and lists the matches as cards. SearchHandler moves the
 * screen between its loading, result and empty states.
 */
public class SearchActivity extends Activity {
    /**
     * Package-private, unlike the other views, so classes in this package such as SearchHandler
     * can reach them.
     */
    View loadingView;
    ViewGroup resultContainer;
    private View emptyView;
    private EditText searchEdit;
    private final SearchHandler handler = new SearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solo_search_activity_main);
        searchEdit = (EditText) findViewById(R.id.solo_search_edit);
        loadingView = findViewById(R.id.solo_search_loading_bar);
        resultContainer = (ViewGroup) findViewById(R.id.solo_search_card_container_ll);
        emptyView = findViewById(R.id.solo_search_no_data_layout);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the EditText keeps its default handling
                // for them.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                handler.sendEmptyMessage(5);
                return true;
            }
        });
    }

    void showEmptyView(boolean show) {
        // GONE rather than INVISIBLE, so the hidden empty view takes no space.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showCard(final CardEntry entry) {
        TextView card = new TextView(this);
        card.setText(entry.getTitle());
        card.setTextColor(Color.BLACK);
        card.setBackgroundColor(Color.WHITE);
        // Padding and margins are raw pixels, not dp. The margins leave no bottom gap, so stacked
        // cards are spaced by their 16 px top margins alone.
        card.setPadding(32, 32, 32, 32);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent already carries NEW_TASK and the matched activity's explicit
                // component.
                startActivity(entry.getIntent());
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(16, 16, 16, 0);
        resultContainer.addView(card, params);
    }

    void startSearch() {
        // Trimmed and lowercased so that matching ignores case: "  Cam " becomes "cam", which
        // matches the label "Camera".
        final String query = searchEdit.getText().toString().trim().toLowerCase();
        // An empty query only shows a toast; the old results stay and no message is sent.
        if (query.isEmpty()) {
            Toast.makeText(this, R.string.solo_search_query_cannot_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Old cards are removed before the worker starts, so a new search begins from an empty
        // list.
        resultContainer.removeAllViews();
        handler.sendEmptyMessage(0);
        final PackageManager pm = getPackageManager();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent apps = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                for (ResolveInfo info : pm.queryIntentActivities(apps, 0)) {
                    String label = info.loadLabel(pm).toString();
                    // Substring match on the lowercased label, against the lowercased query.
                    if (label.toLowerCase().contains(query)) {
                        // Copying apps keeps ACTION_MAIN and the launcher category, and the class
                        // name then pins the exact activity.
                        Intent intent = new Intent(apps).setClassName(info.activityInfo.packageName, info.activityInfo.name)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Message 1 carries the CardEntry as its obj, one message per match.
                        handler.obtainMessage(1, new CardEntry(label, intent)).sendToTarget();
                    }
                }
                // These are sent after the loop from the same thread to the same handler, so they
                // arrive after every card message. When nothing matched, they are the only
                // messages after 0.
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(4);
            }
        }).start();
    }
}
