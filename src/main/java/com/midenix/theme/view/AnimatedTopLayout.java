/*
 * Scaling the children rather than the layout keeps the header's own bounds and background fixed
 * while its content shrinks.
 */
package com.midenix.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The result screen's header, whose content shrinks and fades as the page scrolls.
 */
public class AnimatedTopLayout extends LinearLayout {

	public AnimatedTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Applies the same values to each direct child around that child's own pivot: (0.5, 0.2) draws
	 * every child at half size and 20% opacity.
	 */
	public void setAnimationParams(float scale, float alpha) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setScaleX(scale);
			getChildAt(i).setScaleY(scale);
			getChildAt(i).setAlpha(alpha);
		}
	}
}
