/*
 * Launches the activity under Robolectric with native rendering, lets the main looper run its
 * queued work, prints the three labels, then draws the decor view into a bitmap and saves it as a
 * PNG.
 */
package com.zenbenex.moonagephoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher does: prints the texts on the screen and
 * writes the window to target/screen.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the queued main-looper tasks first means the labels and the drawn window show
        // whatever the activity posted during start-up.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.textView_Name, R.id.textView_Age, R.id.textView_Mode}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        View window = activity.getWindow().getDecorView();
        // The size comes from the decor view that setup() has already laid out, so the bitmap
        // matches the simulated window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target folder must
        // already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
