/*
 * Adds nothing to ViewPager; the constructor taking an AttributeSet lets layouts inflate it by
 * this class name.
 */
package com.midenix.theme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's pager of theme previews.
 */
public class MultiViewPager extends ViewPager {

	public MultiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
