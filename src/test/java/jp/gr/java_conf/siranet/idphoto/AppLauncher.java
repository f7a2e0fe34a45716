/*
 * Runs as a test so that Robolectric can host the app. It launches MainActivity as a device would,
 * draws the decor view into a bitmap of the window's size, writes it as a PNG to
 * target/screenshot.png, and prints the absolute path.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as Android does and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @After
    public void endProcess() {
        AppHost.endProcess();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.launch().get();
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view paints every view of the window into the bitmap.
        window.draw(new Canvas(shot));
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
