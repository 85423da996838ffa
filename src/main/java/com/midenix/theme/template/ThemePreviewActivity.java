/*
 * Builds its content in code as a single ImageView, with no layout file.
 */
package com.midenix.theme.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.theme.waterglass.forsolo.R;

/**
 * One preview full screen, chosen by the "index" extra; a tap closes it.
 */
public class ThemePreviewActivity extends Activity {

	/**
	 * Index 0 gives the first preview and 1 the second. A missing extra defaults to 0, and any
	 * other index throws ArrayIndexOutOfBoundsException in onCreate.
	 */
	private final int[] PREVIEWS = { R.drawable.theme_preview1, R.drawable.theme_preview2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView preview = new ImageView(this);
		preview.setImageResource(PREVIEWS[getIntent().getIntExtra("index", 0)]);
		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(preview);
	}
}
