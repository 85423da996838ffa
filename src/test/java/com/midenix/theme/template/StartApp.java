/*
 * Captures the launched home screen as a PNG and prints its visible texts and four flag fields.
 * StandIn.start is not called here, so the server address must already be in the proxy properties.
 * launchHome returns only after the config request finishes, so the printed flags hold the
 * server's answer.
 */
package com.midenix.theme.template;

import static com.theme.waterglass.forsolo.StandIn.field;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.theme.waterglass.forsolo.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README, ./start): launches the manifest's launcher activity in Robolectric as
 * Android would, waits for the theme config answer, writes target/home.png and prints the texts on
 * the screen and the four flags that arrived. ./start runs the stand-in server first and hands its
 * address on as http.proxyHost and http.proxyPort. Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = StandIn.launchHome();
		View screen = activity.getWindow().getDecorView();
		// setup has already measured and laid out the decor view, and the NATIVE graphics mode
		// makes draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/home.png");
		printTexts(screen);
		// The names are read by reflection and must equal the activity's declared fields exactly,
		// or field throws.
		for (String flag : new String[] { "mBackShowInterstAd", "mShareInterstAd", "mShuffDialogAtTop", "mShuffDialogBackKeyVaild" }) {
			System.out.println("Flag " + flag + " = " + field(activity, flag));
		}
	}

	private static void printTexts(View view) {
		// Hidden texts are skipped, and groups are walked depth first in child order.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("Text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
