/*
 * Opens order details from rows of the order tab and checks what that screen shows for orders in
 * different states. The details helper selects a sub-tab, taps the row's details view, follows the
 * started OrderDetailsActivity and waits until its number field shows the order id, so each test
 * starts from loaded content. Orders come from Orders.book on the server. The expiry test moves
 * the server clock forward 31 minutes and moves it back in finally, so the shift does not reach
 * later tests.
 */
package com.zenrirel.yituan.order;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.zenrirel.yituan.order.details.OrderDetailsActivity;
import com.zenrirel.yituan.testing.AppTestRunner;
import com.zenrirel.yituan.tool.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订单详情, opened from a row of the 机票订单 tab. */
@RunWith(AppTestRunner.class)
public class OrderDetailsTest {

    /**
     * Set by setUp and used by the details helper to reach the order tab.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Ui.seededMain();
    }

    /**
     * Sub-tab 1 lists orders awaiting payment and 4 ticketed ones, which are the two indexes these
     * tests pass.
     */
    private OrderDetailsActivity details(int tab, String id) {
        // openOrders waits for a non-empty list, so an order booked before this call is already
        // among the loaded rows.
        RecyclerView list = Orders.openOrders(main);
        ((TabLayout) main.findViewById(R.id.order_TabLayout)).getTabAt(tab).select();
        Ui.settle();
        // Orders.row throws if the id is not in the selected sub-tab's data.
        Orders.touch(list, Orders.row(list, id).findViewById(R.id.item_order_details));
        OrderDetailsActivity details = Orders.follow(main, OrderDetailsActivity.class);
        // The number field holds the id only once the details have loaded.
        Ui.waitUntil(() -> id.equals(((TextView) details.findViewById(R.id.order_details_number)).getText().toString()));
        return details;
    }

    @Test
    public void showsAnOrderAwaitingPaymentAndGoesOnToPayWithTheTimeLeft() {
        String id = Orders.book("Y", 1);
        Store.Order order = Orders.store().order(id);
        OrderDetailsActivity details = details(1, id);
        String shown = Ui.texts(details);
        // The price appears as its whole part followed by "|": a TotalPrice of 1230.0 becomes
        // 1230|, and any fraction is dropped by the int cast.
        assertTrue(shown, shown.contains("订单详情") && shown.contains((int) order.TotalPrice + "|") && shown.contains("CZ3100"));
        assertEquals("1", ((TextView) details.findViewById(R.id.order_adult_number)).getText().toString());
        // Passenger names stay hidden until the traveller section is tapped open.
        assertFalse(shown, shown.contains("张三"));
        details.findViewById(R.id.order_traveller_layout).performClick();
        Ui.settle();
        assertTrue(Ui.texts(details).contains("张三"));

        details.findViewById(R.id.order_pay_btn).performClick();
        Ui.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        PayActivity pay = Orders.follow(details, PayActivity.class);
        assertTrue(Ui.texts(pay).contains(id));
        // The pay screen's first countdown digit is 2, as in 29:58, for an order opened just after
        // booking.
        assertEquals("2", ((TextView) pay.findViewById(R.id.pay_time1)).getText().toString());
    }

    @Test
    public void aTicketedOrderShowsTicketNumbersAndNoPayBar() {
        OrdersBean ticketed = null;
        RecyclerView list = Orders.openOrders(main);
        // The loop keeps the last ticketed order in the list. If there is none, ticketed stays
        // null and the details call below throws.
        for (Object o : Orders.data(list)) {
            if (o instanceof OrdersBean && "出票完成".equals(((OrdersBean) o).OrderStatus)) {
                ticketed = (OrdersBean) o;
            }
        }
        OrderDetailsActivity details = details(4, ticketed.OrderID);
        // A ticketed order shows no bottom bar.
        assertFalse(details.findViewById(R.id.order_details_bottom).isShown());
        details.findViewById(R.id.order_traveller_layout).performClick();
        Ui.settle();
        // The first passenger's ticket number is read from the server's copy of the order.
        String ticketNo = Orders.store().order(ticketed.OrderID).passengers.get(0).PsgerTicketNo;
        assertTrue(Ui.texts(details), Ui.texts(details).contains("票号: " + ticketNo));
    }

    @Test
    public void anExpiredOrderOffersToReturnToTheOrderList() {
        String id = Orders.book("Y", 1);
        OrderDetailsActivity details = details(1, id);
        // Moves the server clock past the order's payment time; the details screen, already
        // loaded, still shows the pay button.
        Orders.store().advanceTime(Duration.ofMinutes(31).toMillis());
        try {
            details.findViewById(R.id.order_pay_btn).performClick();
            Ui.waitUntil(() -> details.getFragmentManager().findFragmentByTag("超时") != null);
            assertTrue(Ui.texts(Orders.dialog(details, "超时").getDialog().getWindow().getDecorView())
                    .contains("订单支付时间已超时，是否返回订单列表"));
            // No pay screen is started for an expired order.
            assertNull(shadowOf(details).peekNextStartedActivity());
            Orders.tap(Orders.dialog(details, "超时"), R.id.dialog_Ok);
            // After 确定 the application's Order value is 1 and the details screen finishes.
            assertEquals(1, YTApplication.newInstance().Order);
            assertTrue(details.isFinishing());
        } finally {
            // Undoes the clock shift even if an assertion failed.
            Orders.store().advanceTime(-Duration.ofMinutes(31).toMillis());
        }
    }
}
