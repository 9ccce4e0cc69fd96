package com.zenrirel.yituan.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the centre tests: fresh accounts, started screens, finger gestures, dialogs and toasts. */
final class CenterUi {
    private static final Random RANDOM = new Random();

    private CenterUi() {
    }

    static Store store() {
        return AppTestRunner.SERVER.store();
    }

    /** A phone number no account has yet. */
    static String freePhone() {
        String phone;
        do {
            phone = "139" + (10000000 + RANDOM.nextInt(89999999));
        } while (store().account(phone) != null);
        return phone;
    }

    /** Registers a new account on the server (set-up, not through the screens) and returns its phone. */
    static String newAccount(String password) {
        String phone = freePhone();
        post("Basic/SendCode", "phone", phone);
        post("User/PhoneRegister", "Phone", phone, "PassWord", password, "Code", store().lastCode(phone));
        assertNotNull(store().account(phone));
        return phone;
    }

    /** A new account (password pass123), stored as the session the way LoginActivity stores it. */
    static Store.Account loginNew() {
        Store.Account a = store().account(newAccount("pass123"));
        Site.writeGuid(a.Guid);
        Site.writePhone(a.Phone);
        Site.writeAccount(a.Account);
        return a;
    }

    private static void post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder().add("Sign", "123").add("RequestID", "1");
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        try {
            new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("site.http") + path)
                    .post(form.build()).build()).execute().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets frames (layout) and delayed posts run. */
    static void frames() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Builds the activity the intent names, as the system would start it, and lets it lay out. */
    static <T extends Activity> T open(Intent intent) {
        T activity = Ui.open(intent);
        frames();
        return activity;
    }

    static <T extends Activity> T next(Activity from) {
        return open(Ui.started(from));
    }

    /** Ui.finger between frames. */
    static void finger(View view, int dy) {
        frames();
        Ui.finger(view, dy);
        frames();
    }

    static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view showing this text in the latest dialog. */
    static void clickInDialog(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no " + text + " in the dialog", view);
        view.performClick();
        frames();
    }

    /** Turns the (first) wheel of the latest picker dialog to the row and confirms. */
    static void pick(int row) {
        ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof NumberPicker))
                .setValue(row);
        clickInDialog("确定");
    }

    /** Waits for the toast (then forgets it, so that the next call waits for a new one). */
    static void toast(String text) {
        Ui.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Clicks the view and waits for the toast it brings. */
    static void answers(Activity activity, int id, String toast) {
        click(activity, id);
        toast(toast);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
