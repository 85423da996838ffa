/*
 * Static helpers that reach the launcher app through its package name: they read its version,
 * check whether it runs, start it and broadcast a theme to it. Two kinds of flag live in the
 * private "theme" preferences. The apply flag is set after each broadcast and cleared by
 * inactiveApplyThemeFlag, and each animation key has a flag of its own. saveShareImageToSDCard
 * writes the file that getShareImageFile names and ShareDialog attaches, so it must run before any
 * share.
 */
package com.midenix.theme.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.theme.waterglass.forsolo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The theme's links to the launcher (home.solo.launcher.free), its share image and its settings.
 */
public class ThemeUtils {

	/**
	 * Used as the broadcast target, the process name and the class prefix, so all three change
	 * together.
	 */
	private static final String SOLO_PACKAGE = "home.solo.launcher.free";
	private static final String ACTION_APPLY_THEME = SOLO_PACKAGE + ".APPLY_THEME";
	private static final String KEY_APPLY_THEME = "apply_theme_flag";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("theme", Context.MODE_PRIVATE);
	}

	/**
	 * Returns 0 when the package is not installed, so callers can treat 0 as absent.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static File getShareImageFile(Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable; File then takes the
		// name alone, as a relative path.
		return new File(context.getExternalFilesDir(null), "share.png");
	}

	// The share image is the first preview.
	public static void saveShareImageToSDCard(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_preview1);
		try {
			FileOutputStream out = new FileOutputStream(getShareImageFile(context));
			// Quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Plays once per key: the preference of that name remembers that it played.
	public static void animateShuffleView(Activity activity, View view, String key) {
		SharedPreferences preferences = getPreferences(activity);
		if (!preferences.getBoolean(key, false)) {
			// A full turn in 800 ms. The flag is stored as the animation starts, so leaving the
			// screen mid-turn still counts as played.
			ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).setDuration(800).start();
			preferences.edit().putBoolean(key, true).apply();
		}
	}

	public static void inactiveApplyThemeFlag(Context context) {
		getPreferences(context).edit().putBoolean(KEY_APPLY_THEME, false).apply();
	}

	public static void sendApplyThemeBroadcast(Context context, String packageName, String themeName) {
		Intent intent = new Intent(ACTION_APPLY_THEME);
		// setPackage limits delivery to receivers in the launcher's package.
		intent.setPackage(SOLO_PACKAGE);
		intent.putExtra("package_name", packageName);
		intent.putExtra("theme_name", themeName);
		context.sendBroadcast(intent);
		// The flag is set once the broadcast is sent, whether or not any receiver took it.
		getPreferences(context).edit().putBoolean(KEY_APPLY_THEME, true).apply();
	}

	public static boolean isSoloLauncherRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// The process name must match exactly; a null list counts as not running.
				if (SOLO_PACKAGE.equals(process.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void startSoloLauncher(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// An explicit component, which throws ActivityNotFoundException when the launcher is
		// absent; the exception is not caught here. NEW_TASK lets a non-Activity context start it.
		intent.setClassName(SOLO_PACKAGE, SOLO_PACKAGE + ".Launcher");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
