/*
 * Reports one event to Adjust, identified by the token as given, with nothing else attached.
 */
package com.midenix.theme.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustUtils {

	public static void trackEvent(String token) {
		Adjust.trackEvent(new AdjustEvent(token));
	}
}
