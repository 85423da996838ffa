package com.dorlelor.adsdk;

/**
 * Listener of an ad shown in the app's own native view.
 */
public interface NativeListener extends BaseListener {
}
