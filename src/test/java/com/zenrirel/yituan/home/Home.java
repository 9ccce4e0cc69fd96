package com.zenrirel.yituan.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.home.oneway.FillActivity;
import com.zenrirel.yituan.tool.calendar.MyCalendarActivity;
import com.zenrirel.yituan.tool.calendar.bean.Moondata;
import com.zenrirel.yituan.tool.cityList.CityPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import okhttp3.Dispatcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the home tab's demand jobs as a user takes them, shared by the tests of this package. */
final class Home {
    private static int cards = (int) (System.nanoTime() % 9000000);

    private Home() {
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Opens the city picker from the control, searches the keyword and takes the first match. */
    static CityPickerActivity pickCity(MainActivity main, View control, String keyword) {
        CityPickerActivity picker = openPicker(main, control);
        ((EditText) picker.findViewById(R.id.et_search)).setText(keyword);
        ListView results = picker.findViewById(R.id.listview_search_result);
        frame();
        results.performItemClick(results.getChildAt(0), 0, 0);
        deliver(main, picker);
        return picker;
    }

    static CityPickerActivity openPicker(MainActivity main, View control) {
        shadowOf(main).clearNextStartedActivities();
        control.performClick();
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        frame();
        return picker;
    }

    /** Hands the picker's result back to the screen that asked for it, as the system does on finish. */
    static void deliver(MainActivity main, CityPickerActivity picker) {
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        quiet();
    }

    /** Opens the calendar from the control and taps the days (counted from today) one after another. */
    static MyCalendarActivity pickDays(MainActivity main, View control, int... days) {
        shadowOf(main).clearNextStartedActivities();
        control.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("no calendar opened", intent);
        MyCalendarActivity calendar = Robolectric.buildActivity(MyCalendarActivity.class, intent).setup().get();
        RecyclerView rv = calendar.findViewById(R.id.calendar_recycler);
        @SuppressWarnings("unchecked")
        List<Moondata> cells = ((BaseQuickAdapter<Moondata, ?>) rv.getAdapter()).getData();
        for (int d : days) {
            String date = day(d);
            int pos = -1;
            for (int i = 0; i < cells.size(); i++) {
                if (!cells.get(i).isHeader && date.equals(cells.get(i).t.nianyuerizhou)) {
                    pos = i;
                }
            }
            rv.scrollToPosition(pos);
            frame();
            RecyclerView.ViewHolder holder = rv.findViewHolderForLayoutPosition(pos);
            assertNotNull(date, holder);
            tap(holder.itemView.findViewById(R.id.day_item));
        }
        quiet();
        return calendar;
    }

    /** Opens the budget popup from the control, taps the tier row and confirms. */
    static void budget(View control, int row) {
        control.performClick();
        View pop = popup();
        RecyclerView tiers = pop.findViewById(R.id.ChosePrice_recyclerview);
        tap(tiers.findViewHolderForLayoutPosition(row).itemView.findViewById(R.id.chose_price_layout));
        pop.findViewById(R.id.pop_price_sure).performClick();
        frame();
    }

    /** Presses 提交 on a tab and opens the fill screen it starts, once its lookups are answered. */
    static FillActivity fill(MainActivity main, View submit) {
        shadowOf(main).clearNextStartedActivities();
        submit.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("not started, toast: " + toast(), intent);
        FillActivity fill = Robolectric.buildActivity(FillActivity.class, intent).setup().get();
        quiet();
        return fill;
    }

    /** Opens the traveller popup of the fill screen once its list has arrived. */
    static View travellers(FillActivity fill) {
        fill.findViewById(R.id.fill_traveller).performClick();
        quiet();
        return popup();
    }

    /** Ticks the travellers of these names in the popup and confirms. */
    static void choose(View pop, String... names) {
        RecyclerView rows = pop.findViewById(R.id.popup_traveller_RecyclerView);
        for (String name : names) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (Ui.texts(rows.getChildAt(i)).contains(name + "|")) {
                    tap(rows.getChildAt(i).findViewById(R.id.passenger_layout));
                }
            }
        }
        Ui.press(pop.findViewById(R.id.popup_travller_suer));
        frame();
    }

    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** A finger tap in the middle of the view, through its window. */
    static void tap(View v) {
        Ui.finger(v, 0);
        frame();
    }

    /** The content of the popup shown last. */
    static View popup() {
        frame();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static boolean popupShowing() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
    }

    /** Lets the screens draw a frame and run their animations. */
    static void frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Waits until every request sent so far, and those their answers send, has been answered. */
    static void quiet() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 3; i++) {
            Ui.waitUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
            frame();
        }
    }

    /** A new account as the session, named as a person (the fill screen's contact field, filled with it, drops digits). */
    static String newUser() {
        String guid = Ui.loginNew().Guid;
        Site.writeAccount("新用户");
        return guid;
    }

    /** Saves a frequent traveller for the account (an 身份证 number of the birth date). */
    static void traveller(String guid, String name, LocalDate birth) {
        Ui.post("User/InsertUsedTraveller", "{\"Sign\":\"123\",\"RequestID\":\"1\",\"UsedTraveller\":{\"ID\":0,"
                + "\"PsgerName\":\"" + name + "\",\"PsgerCardType\":\"1\",\"PsgerPhone\":\"13900000000\","
                + "\"PsgerCardID\":\"" + idCard(birth) + "\",\"AccountGuid\":\"" + guid + "\"}}");
    }

    static String idCard(LocalDate birth) {
        return Ui.idCard(birth, cards++ % 1000, false);
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
