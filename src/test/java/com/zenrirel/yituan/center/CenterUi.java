package com.zenrirel.yituan.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the centre tests: started screens, finger gestures, dialogs and toasts. */
final class CenterUi {

    private CenterUi() {
    }

    static Store store() {
        return AppTestRunner.SERVER.store();
    }

    /** The main screen on the 个人中心 tab. */
    static MainActivity centreTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.main_center);
        frames();
        return main;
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
