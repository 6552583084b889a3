package com.alnofen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnofen.app.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not part of `mvn test`): runs the app against the in-process server from its launcher
 * activity until no other screen comes for two seconds, prints that screen and saves it as target/start.png.
 *
 * mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

	@Test
	public void start() throws Exception {
		launch(SplashActivity.class);
		while (true) {
			Activity shown = front();
			// A new front activity starts a fresh two-second wait; the loop ends only when the
			// front stays the same that long.
			if (!waitUntil(() -> front() != shown, 2000)) {
				break;
			}
		}

		View decor = front().getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(decor, texts);
		System.out.println("Screen: " + front().getClass().getName() + "\nTexts: " + texts);

		// The class's NATIVE graphics mode is what makes draw paint real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", "start.png");
		// target may not exist yet.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality value is ignored for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	// the shown texts, an empty field by its hint
	private static void collectTexts(View v, List<String> texts) {
		if (!v.isShown()) {
			return;
		}
		// TextView covers buttons and fields too; a TextView's own children are never walked.
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// A field with no hint shows as "[null]".
			texts.add(t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
