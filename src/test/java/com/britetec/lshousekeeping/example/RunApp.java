/*
 * Waits until the home screen's visible text contains the more-services tile, then gives later
 * replies half a second more before printing and drawing. texts walks the view tree depth-first,
 * so the printed lines follow layout order. The screenshot is the decor view drawn into a bitmap,
 * and the server is stopped at the end.
 */
package com.britetec.lshousekeeping.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a run (README): the server of stubs/, then the app through its own launcher
 * (LSApplication, MainActivity) in Robolectric; prints the texts on the home screen and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends WithServer {

	@Test
	public void run() throws Exception {
		System.out.println("server: " + SERVER.baseUrl());
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View content = activity.findViewById(android.R.id.content);
		waitFor(() -> texts(content, new StringBuilder()).indexOf("更多服务") >= 0);
		// Half a second of wall time lets replies that come after the tile text settle before the
		// final read.
		Thread.sleep(500);
		waitFor(() -> true);
		System.out.println(texts(content, new StringBuilder()));
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the write fails if the target folder
		// does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
		SERVER.stop();
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Any TextView subclass, such as an EditText, is printed too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
