package com.zenrirel.yituan.flight;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.tool.calendar.MyCalendarActivity;
import com.zenrirel.yituan.tool.calendar.bean.Moondata;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.cityList.CityPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the flight screens: pick a city or a date, tap a list row, let frames and answers come. */
final class FlightUi {

    private FlightUi() {
    }

    /** Runs a second of frames, drawing every window so that view animations play (popups slide in and out). */
    static void frames() {
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            List<View> shown = new ArrayList<>(windows());
            for (View root : shown.subList(Math.max(0, shown.size() - 2), shown.size())) {
                Object info = ReflectionHelpers.getField(root, "mAttachInfo");
                if (info != null && root.getWidth() > 0) {
                    ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
        Ui.settle();
    }

    /** Picks the airport in the CityPickerActivity that the launcher just started, by its code in the search box. */
    static void pickCity(Activity launcher, String code) {
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, request.intent).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText(code);
        ListView results = picker.findViewById(R.id.listview_search_result);
        for (int i = 0; i < results.getCount(); i++) {
            if (code.equals(((CityClass) results.getItemAtPosition(i)).AirportCode)) {
                results.performItemClick(null, i, i);
                break;
            }
        }
        next(launcher, CityPickerActivity.class);
        ShadowActivity picked = shadowOf(picker);
        shadowOf(launcher).receiveResult(request.intent, picked.getResultCode(), picked.getResultIntent());
        Ui.settle();
    }

    /** Taps a day (or the first and last day of a range) in the MyCalendarActivity that the launcher just started. */
    static void pickDate(Activity launcher, LocalDate... picks) {
        MyCalendarActivity calendar = Robolectric.buildActivity(MyCalendarActivity.class, next(launcher, MyCalendarActivity.class)).setup().get();
        RecyclerView days = calendar.findViewById(R.id.calendar_recycler);
        List<?> data = ((BaseQuickAdapter<?, ?>) days.getAdapter()).getData();
        for (LocalDate day : picks) {
            int position = -1;
            for (int i = 0; i < data.size(); i++) {
                Moondata m = (Moondata) data.get(i);
                if (!m.isHeader && day.toString().equals(m.t.nianyuerizhou)) {
                    position = i;
                }
            }
            days.scrollToPosition(position);
            tap(row(days, position).findViewById(R.id.day_item));
        }
    }

    /** The texts of one view of every row of a list. */
    static List<String> column(RecyclerView list, int id) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(id) != null) {
                out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    /** Presses Back while a popup is on top. */
    static void back(View window) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames();
    }

    /** Confirms the dialog fragment shown under that tag. */
    static void confirm(Activity activity, String tag) {
        activity.getFragmentManager().executePendingTransactions();
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog()
                .findViewById(R.id.dialog_Ok).performClick();
        Ui.settle();
    }

    /** The intent of the latest start of that screen (earlier starts of other screens are passed over). */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The row views of a list. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on a view inside a list row (the lists take child clicks from touches). */
    static void tap(View child) {
        View parent = child;
        while (!(parent instanceof RecyclerView)) {
            parent = (View) parent.getParent();
        }
        Ui.touch((RecyclerView) parent, child);
    }

    /** The root views of the windows shown, the last on top. */
    static List<View> windows() {
        return ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance"), "mViews");
    }

    /** The content of the window shown last (a popup over the screen). */
    static View topWindow() {
        return windows().get(windows().size() - 1);
    }
}
