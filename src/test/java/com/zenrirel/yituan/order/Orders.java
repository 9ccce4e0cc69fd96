package com.zenrirel.yituan.order;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.order.adapter.OrderAdapter;
import com.zenrirel.yituan.order.bean.DemendsBean;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.zenrirel.yituan.testing.AppTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Orders the tests make on the stand-in server for the seeded account, and the ways to reach them on screen. */
final class Orders {

    private static final String PSGER_ZHANG = "{\"PsgerName\":\"张三\",\"PsgerType\":1,\"PsgerCardType\":\"1\","
            + "\"PsgerCardID\":\"110101199003071234\",\"PsgerPhone\":\"13800000000\"}";
    private static final String PURCHASER = "{\"Guid\":\"" + Ui.SEEDED_GUID + "\",\"Contacts\":\"张三\","
            + "\"ContactPhone\":\"13800000000\",\"ContactEmail\":\"\"}";

    private Orders() {
    }

    static Store store() {
        return AppTestRunner.SERVER.store();
    }

    /** A one-way order for 张三, booked as a booking screen does: cabin R waits for review, Y for payment. */
    static String book(String cabin, int adults) {
        String policy = "P.CZ3100." + LocalDate.now().plusDays(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "." + cabin;
        return created("Order/CreatrOrder", "{\"CreateOrder\":{\"Purchaser\":" + PURCHASER + ",\"PolicyId\":\"" + policy
                + "\",\"AdultCount\":" + adults + ",\"ChildCount\":0,\"PsgerList\":[" + PSGER_ZHANG + "]}}");
    }

    /** A low-price demand (waits for review). */
    static String demand() {
        String day = LocalDate.now().plusDays(8).toString();
        return created("Order/CreatrDemand", "{\"Demands\":{\"Purchaser\":" + PURCHASER + ",\"DemandTicketPrice\":700,"
                + "\"AdultCount\":1,\"ChildCount\":0,\"VoyageType\":\"1\",\"AdvanceDays\":\"2\",\"PsgerList\":[" + PSGER_ZHANG
                + "],\"VoyageList\":[{\"DepartureAirportCode\":\"PEK\",\"ArrivalAirportCode\":\"SHA\",\"DemandSDate\":\""
                + day + "\",\"DemandEDate\":\"" + day + "\"}]}}");
    }

    private static String created(String path, String json) {
        String body = Ui.post(path, json);
        String id = body.replaceAll("(?s).*\"OrderId\":\"([A-Z0-9]+)\".*", "$1");
        assertEquals(body, true, id.matches("[A-Z]{2}\\d+"));
        return id;
    }

    /** The 机票订单 tab of the main screen, loaded. */
    static RecyclerView openOrders(MainActivity main) {
        main.findViewById(R.id.main_order).performClick();
        Ui.waitUntil(() -> main.findViewById(R.id.order_RecyclerView) != null
                && !data(main.findViewById(R.id.order_RecyclerView)).isEmpty());
        return main.findViewById(R.id.order_RecyclerView);
    }

    @SuppressWarnings("unchecked")
    static List<Object> data(RecyclerView list) {
        return ((OrderAdapter) list.getAdapter()).getData();
    }

    /** The shown row of the order or demand with this id (scrolled to). */
    static View row(RecyclerView list, String id) {
        List<Object> data = data(list);
        for (int i = 0; i < data.size(); i++) {
            Object o = data.get(i);
            String oid = o instanceof OrdersBean ? ((OrdersBean) o).OrderID : ((DemendsBean) o).OrderID;
            if (oid.equals(id)) {
                list.scrollToPosition(i);
                Ui.settle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertNotNull("row " + id + " not laid out", holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + id + " in " + data.size());
    }

    /** A finger tap on a view inside a list (the lists report child clicks from touches). */
    static void touch(RecyclerView list, View target) {
        // past the double-tap window of an earlier tap
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        Ui.touch(list, target);
    }

    /** A finger pulling the list down from its top (pull to refresh). */
    static void pull(View layout) {
        float x = layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(now, now + i * 20, action, x, 20 + i * 60, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        // Robolectric draws no frames, so the spinner's settle animation never ends by itself; its end (which starts
        // the refresh) is the framework's View.onAnimationEnd call, made here
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View spinner = ((ViewGroup) layout).getChildAt(i);
            if (spinner.getAnimation() != null) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        Ui.settle();
    }

    static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.isShown() ? ((android.widget.TextView) v).getText().toString() : "";
    }

    /** The activity the given one started last, started in its turn. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Ui.open(next);
        Ui.settle();
        return activity;
    }

    /** The showing dialog fragment (OrderDialog / PayDialog) with this tag. */
    static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        return d;
    }

    /** Taps 确定 (dialog_Ok) or 取消 (dialog_Cancel) of a dialog fragment. */
    static void tap(DialogFragment dialog, int buttonId) {
        dialog.getDialog().findViewById(buttonId).performClick();
        Ui.settle();
    }
}
