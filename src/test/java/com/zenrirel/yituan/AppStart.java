/*
 * Opens the app's launcher activity under Robolectric for a person to look at rather than to
 * check. main runs this class's one test through JUnit with the custom runner. The test lets the
 * paused main looper run for about a second and prints the server port, the activity class and
 * each visible non-empty text. When native graphics mode was chosen, it also lays the window out
 * at 1080 by 1920 and saves it as a PNG. The system properties are set in main, before JUnit
 * builds the runner, so the Robolectric environment it sets up sees them.
 */
package com.zenrirel.yituan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server and opens the manifest's launcher activity under Robolectric, prints what
 * the first screen shows and, where native graphics run, saves target/start.png.
 * mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.zenrirel.yituan.AppStart
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Turns off Robolectric's preinstrumented Android jars; it is set before runClasses so the
        // runner created for this class picks it up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String arch = System.getProperty("os.arch");
        // Native graphics is only asked for on 64-bit x86 hosts; elsewhere the texts are still
        // printed but the screenshot is skipped, because open checks this same property.
        if ("amd64".equals(arch) || "x86_64".equals(arch)) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        // Runs the single @Test here; each failure's stack trace is printed and the exit code is 1
        // on any failure and 0 on success, so a script can tell the outcome.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Fifty rounds of idling the main looper with 20 ms real sleeps, about one second, give
        // server answers that arrive on other threads time to be posted and handled before the
        // screen is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = controller.get().getWindow().getDecorView();
        System.out.println("Server: " + AppTestRunner.SERVER.port() + "  Screen: " + controller.get().getClass().getName());
        print(root);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // Exact measure specs make the decor view exactly the bitmap's size; without measure
            // and layout the views could keep zero size and draw nothing.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start.png");
            // PNG is lossless, so the quality 100 has no effect; the path is relative to the
            // working directory, so the target directory must already exist or opening the stream
            // throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, so texts inside GONE or
        // INVISIBLE sections are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out here, unlike Ui.texts, which adds a separator for every visible
        // TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
