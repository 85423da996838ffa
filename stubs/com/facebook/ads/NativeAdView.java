package com.facebook.ads;

/**
 * Stand-in for Audience Network's native ad view: only its types, each a height in dp.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }
}
