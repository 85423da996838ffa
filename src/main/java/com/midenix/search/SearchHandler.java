/*
 * Drives the search screen's loading, result and empty states from posted messages, calling back
 * into the SearchActivity passed to its constructor. Each message code maps to one UI change.
 * Messages run on the looper of the thread that created the handler, and for these view calls that
 * must be the UI thread.
 */
package com.midenix.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.midenix.search.card.entry.CardEntry;

final class SearchHandler extends Handler {
    private SearchActivity activity;


    SearchHandler(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }


    @Override public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 0 shows the loading view, 1 hides it and shows a card, 2 hides it, 4 may show the
        // empty state, and 5 restarts the search. Codes not listed, such as 3, are ignored.
        switch (msg.what) {
            case 0:
                activity.showEmptyView(false);

                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 1:
                activity.loadingView.setVisibility(View.GONE);
                activity.showEmptyView(false);

                // A code 1 message with a null obj only hides the loading view; a non-null obj
                // must be a CardEntry, or the cast throws.
                if (msg.obj != null) {
                    activity.showCard((CardEntry) msg.obj);
                }
                break;
            case 2:
                activity.loadingView.setVisibility(View.GONE);
                activity.showEmptyView(false);

                break;
            case 4:

                // nothing was added to the result list: show the empty state
                if (activity.resultContainer.getChildCount() == 0) {
                    activity.loadingView.setVisibility(View.GONE);
                    activity.showEmptyView(true);
                }
                break;
            case 5:

                activity.startSearch();
                break;
        }
    }


}
