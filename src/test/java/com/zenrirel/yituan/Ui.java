package com.zenrirel.yituan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirel.yituan.base.Site;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: run the paused main looper while the stand-in server answers, and read what a screen shows. */
public final class Ui {

    /** The seeded account of the stand-in server's data file. */
    public static final String SEEDED_GUID = "5a1c0f3e-7b2d-4c1e-9a2b-000000000001";
    public static final String SEEDED_PHONE = "13800000000";

    private Ui() {
    }

    /**
     * Starts a test from a clean app state: nobody logged in and no subscribers left on the default EventBus by
     * the activities of earlier tests (both are static and outlive a test).
     */
    public static void freshState() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Site.Exit();
    }

    /** Stores the seeded account's session as a login through LoginActivity does. */
    public static void loginSeeded() {
        Site.writeGuid(SEEDED_GUID);
        Site.writePhone(SEEDED_PHONE);
        Site.writeAccount("demo");
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's thread), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending requests finish: runs the looper for a short while. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every visible text under the view, joined by "|". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
