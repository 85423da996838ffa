package com.facebook.ads;

import java.util.EnumSet;

/**
 * Stand-in for Audience Network's native ad: only its media cache flags.
 */
public class NativeAd {
    public enum MediaCacheFlag {
        ICON, IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.of(ICON, IMAGE);
    }
}
