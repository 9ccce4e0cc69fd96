package com.zenrirel.yituan;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: run the paused main looper while the stand-in server answers, and read what a screen shows. */
public final class Ui {

    /** The seeded account of the stand-in server's data file. */
    public static final String SEEDED_GUID = "5a1c0f3e-7b2d-4c1e-9a2b-000000000001";
    public static final String SEEDED_PHONE = "13800000000";
    private static final Random RANDOM = new Random();
    private static final Map<View, Long> pressed = new WeakHashMap<>();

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

    /** A phone number no account has yet. */
    public static String freePhone() {
        String phone;
        do {
            phone = "139" + (10000000 + RANDOM.nextInt(89999999));
        } while (AppTestRunner.SERVER.store().account(phone) != null);
        return phone;
    }

    /** Registers a new account on the server (set-up, not through the screens) and returns its phone. */
    public static String newAccount(String password) {
        Store store = AppTestRunner.SERVER.store();
        String phone = freePhone();
        post("Basic/SendCode?phone=" + phone, "");
        post("User/PhoneRegister?Phone=" + phone + "&PassWord=" + password + "&Code=" + store.lastCode(phone), "");
        assertNotNull(store.account(phone));
        return phone;
    }

    /** A new account (password pass123), stored as the session the way LoginActivity stores it. */
    public static Store.Account loginNew() {
        Store.Account a = AppTestRunner.SERVER.store().account(newAccount("pass123"));
        Site.writeGuid(a.Guid);
        Site.writePhone(a.Phone);
        Site.writeAccount(a.Account);
        return a;
    }

    /** Posts to the stand-in server directly (test data and cross-checks), returning the answer. */
    public static String post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("site.http") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A clean start (freshState) with the seeded account logged in, on the main screen. */
    public static MainActivity seededMain() {
        freshState();
        loginSeeded();
        return Robolectric.setupActivity(MainActivity.class);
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

    /** The next activity the screen started (waits for the server's answer that starts it). */
    public static Intent started(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds the activity the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger put down in the middle of the view (its top for a drag), moved down by dy and lifted. */
    public static void finger(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + (dy == 0 ? view.getHeight() / 2f : 10);
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20 && dy != 0; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 20f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A finger tap on a view inside a list (the lists report child clicks from touches), then settles. */
    public static void touch(RecyclerView list, View target) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            e.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Presses a button that ignores a second press within a second of wall-clock time (NoDoubleClickListener). */
    public static void press(View v) {
        Long last = pressed.get(v);
        long wait = last == null ? 0 : last + 1001 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        pressed.put(v, System.currentTimeMillis());
    }

    /** An 18-digit identity card number of someone born on that day (checksum right unless spoilt). */
    public static String idCard(LocalDate birth, int sequence, boolean spoil) {
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", sequence);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt((sum + (spoil ? 1 : 0)) % 11);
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
