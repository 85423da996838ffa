package com.adjust.sdk;

/**
 * Stand-in for Adjust's event: its token alone.
 */
public class AdjustEvent {
    final String token;

    public AdjustEvent(String token) {
        this.token = token;
    }
}
