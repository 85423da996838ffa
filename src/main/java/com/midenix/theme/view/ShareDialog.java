/*
 * The positive button opens a chooser for ACTION_SEND. The text is the app name plus this
 * package's store link, and the stream is the share image as a PNG. The receiving app reads that
 * file, so saveShareImageToSDCard must have written it first.
 */
package com.midenix.theme.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.midenix.theme.utils.ThemeUtils;
import com.theme.waterglass.forsolo.R;

/**
 * Shares the theme: its name, its market link and the share image saved at start.
 */
public class ShareDialog extends AlertDialog {

	public ShareDialog(final Context context) {
		super(context);
		setMessage(context.getString(R.string.share_message));
		setButton(BUTTON_POSITIVE, context.getString(R.string.share), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
						+ " market://details?id=" + context.getPackageName());
				// Uri.fromFile gives a file: URI to the path whether or not the file exists.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ThemeUtils.getShareImageFile(context)));
				context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
			}
		});
	}
}
