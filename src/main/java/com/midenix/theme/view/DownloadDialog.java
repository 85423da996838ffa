/*
 * One positive button opens the launcher's store page through a market: URI, and a toast is shown
 * when no app can handle it. As with any AlertDialog button, a tap also dismisses the dialog, and
 * the context must be able to host a dialog.
 */
package com.midenix.theme.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.theme.waterglass.forsolo.R;

/**
 * Tells that the theme needs the launcher and offers it from the market.
 */
public class DownloadDialog extends AlertDialog {

	public DownloadDialog(final Context context) {
		super(context);
		setMessage(context.getString(R.string.download_message));
		setButton(BUTTON_POSITIVE, context.getString(R.string.download), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Uri u = Uri.parse("market://details?id=home.solo.launcher.free");
					context.startActivity(new Intent(Intent.ACTION_VIEW, u));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, R.string.market_not_found, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
