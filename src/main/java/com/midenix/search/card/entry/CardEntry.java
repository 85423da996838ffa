/*
 * Made on the search thread and read when its card is built and tapped. Both fields are set once
 * in the constructor, and the class has no setters.
 */
package com.midenix.search.card.entry;

import android.content.Intent;

/**
 * One search result: the title of its card and the Intent that a tap on it starts.
 */
public class CardEntry {
    private String title;
    private Intent intent;

    public CardEntry(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }
}
