/*
 * Forwards scroll changes and touch events to at most one listener, then lets ScrollView handle
 * them as usual. The listener can therefore watch events but never consume or block them.
 */
package com.midenix.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener of scrolls and touch events.
 */
public class MyScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

		void onInterceptTouchEvent(MotionEvent ev);

		void onScrollTouchEvent(MotionEvent ev);
	}

	/**
	 * Null means no listener; setting another one replaces it.
	 */
	private ScrollViewListener mScrollViewListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// super runs first, so the listener sees the updated scroll position.
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The listener sees every event offered for interception, including ones a child ends up
		// handling; the return value stays ScrollView's.
		if (mScrollViewListener != null) {
			mScrollViewListener.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gets only the events that reach this view itself, such as a drag after interception.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
