/*
 * Checks the order tab's combined list of orders and demands: counts, status sub-tabs, row labels
 * and buttons, cancel, delete and book again. setUp only resets state and logs the seeded account
 * in, so each test can change server data before open builds MainActivity and loads the list; tab
 * and row lookups then work on the shared main and list fields. Rows hold either an OrdersBean or
 * a DemendsBean, and the status and id helpers read the matching field of each. Cancel and delete
 * confirm through a dialog fragment found by tag.
 */
package com.zenrirel.yituan.order;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.home.HomeFragment;
import com.zenrirel.yituan.order.bean.DemendsBean;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 机票订单 tab: orders and demands by state, their buttons, cancel, delete, book again. */
@RunWith(AppTestRunner.class)
public class OrderListTest {

    private MainActivity main;
    /**
     * Both fields are set by open, and each test calls it before using them
     * (anAccountWithoutOrdersIsToldSo sets only main).
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        Ui.freshState();
        Ui.loginSeeded();
    }

    /**
     * Must run after any server change that the first load is meant to show.
     */
    private void open() {
        main = Robolectric.setupActivity(MainActivity.class);
        list = Orders.openOrders(main);
    }

    private void tab(int i) {
        ((TabLayout) main.findViewById(R.id.order_TabLayout)).getTabAt(i).select();
        // Settling lets the list rebind to the selected sub-tab's rows before they are read.
        Ui.settle();
    }

    private static String status(Object o) {
        // Any item that is not an OrdersBean is cast to DemendsBean, so any other item type throws
        // ClassCastException here and in id.
        return o instanceof OrdersBean ? ((OrdersBean) o).OrderStatus : ((DemendsBean) o).DemandStatusDesc;
    }

    private static String id(Object o) {
        return o instanceof OrdersBean ? ((OrdersBean) o).OrderID : ((DemendsBean) o).OrderID;
    }

    @Test
    public void listsEveryStateOnItsSubTabWithItsButtonAndPullRefreshes() {
        // a first visit uses up the start's tab request: a later main screen's tab still loads by itself
        Orders.openOrders(Robolectric.setupActivity(MainActivity.class));
        Store.Demand answered = Orders.store().demand(Orders.demand());
        answered.DemandStatusDesc = "等待支付";
        open();
        Store store = Orders.store();
        // The first sub-tab shows every live order and demand: for example, 6 orders and 2 demands
        // with one order deleted give 7 rows.
        long live = store.orders(Ui.SEEDED_GUID).stream().filter(o -> !o.deleted).count()
                + store.demands(Ui.SEEDED_GUID).stream().filter(d -> !d.deleted).count();
        assertEquals(live, Orders.data(list).size());
        // sub-tab: status it lists, label and button (or note) a row of it shows
        String[][] tabs = {{"等待支付", "等待支付", "立即支付"}, {"等待出票", "等待出票", "航空公司正在出票"},
                {"等待审核", "等待审核", "取消"}, {"出票完成", "出票完成", "再订一张"}, {"取消订单", "已取消", "删除订单"}};
        // Sub-tabs 1 to 5 map to rows 0 to 4 of the table, whose columns are the listed status,
        // the state label and the button or note text.
        for (int i = 1; i <= 5; i++) {
            tab(i);
            // Each sub-tab needs a row; the demand set to 等待支付 above guarantees one under the
            // first.
            assertFalse(tabs[i - 1][0], Orders.data(list).isEmpty());
            for (Object o : Orders.data(list)) {
                assertEquals(tabs[i - 1][0], status(o));
            }
            View row = Orders.row(list, id(Orders.data(list).get(0)));
            assertEquals(tabs[i - 1][1], Orders.text(row, R.id.item_order_state));
            assertTrue(Ui.texts(row), Ui.texts(row).contains(tabs[i - 1][2]));
        }
        // After the loop the cancelled sub-tab is selected, and its first row hides its price, so
        // text returns "".
        assertEquals("", Orders.text(Orders.row(list, id(Orders.data(list).get(0))), R.id.item_order_price));

        // an order booked meanwhile shows after pulling the list down
        tab(1);
        String id = Orders.book("Y", 1);
        // Scrolling to the top comes first because a pull only refreshes from the list's top; the
        // new order is expected as the first row.
        list.scrollToPosition(0);
        Orders.pull(main.findViewById(R.id.order_SwipeRefreshLayout));
        Ui.waitUntil(() -> id.equals(id(Orders.data(list).get(0))));
        View row = Orders.row(list, id);
        // The price is the server's TotalPrice with its fraction dropped.
        assertEquals((int) store.order(id).TotalPrice + "", Orders.text(row, R.id.item_order_price));
        assertEquals("立即支付", Orders.text(row, R.id.item_order_btn));
        // a demand awaiting payment shows its own price, not a recycled row's
        assertEquals(answered.AdultQuoted, Orders.text(Orders.row(list, answered.OrderID), R.id.item_order_price));
        // Keeps the demand out of the live counts of later tests that use the same server.
        answered.deleted = true;
    }

    @Test
    public void anAccountWithoutOrdersIsToldSo() {
        // An unknown guid has no orders or demands.
        Site.writeGuid(UUID.randomUUID().toString());
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_order).performClick();
        Ui.waitUntil(() -> main.findViewById(R.id.order_RecyclerView) != null
                && Ui.texts(main.findViewById(R.id.order_RecyclerView)).contains("您还没有相应的订单信息哟"));
        tab(2);
        // Tab 2 shows the same empty-state text as the first tab.
        assertTrue(Ui.texts(main.findViewById(R.id.order_RecyclerView)).contains("您还没有相应的订单信息哟"));
    }

    @Test
    public void cancelsAnOrderUnderReviewThenDeletesIt() {
        // Cabin R books an order that waits for review.
        String id = Orders.book("R", 1);
        open();
        tab(3);
        Orders.touch(list, Orders.row(list, id).findViewById(R.id.item_order_btn));
        // The dialog's tag is the row's status text.
        OrderDialog dialog = (OrderDialog) Orders.dialog(main, "等待审核");
        // 取消 in the dialog leaves the server status unchanged.
        Orders.tap(dialog, R.id.dialog_Cancel);
        assertEquals("等待审核", Orders.store().order(id).OrderStatus);

        Orders.touch(list, Orders.row(list, id).findViewById(R.id.item_order_btn));
        Orders.tap(Orders.dialog(main, "等待审核"), R.id.dialog_Ok);
        // The cancel must reach the server and drop the row from the 等待审核 tab before the toast is
        // checked.
        Ui.waitUntil(() -> "取消订单".equals(Orders.store().order(id).OrderStatus)
                && Orders.data(list).stream().noneMatch(o -> id.equals(id(o))));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        tab(5);
        View row = Orders.row(list, id);
        // A cancelled order's note reads 用户取消订单.
        assertEquals("用户取消订单", Orders.text(row, R.id.item_order_chupiao));
        Orders.touch(list, row.findViewById(R.id.item_order_btn));
        // The delete dialog for this order is still found under the tag 等待审核, and the toast
        // expected after it is 需求单已删除.
        Orders.tap(Orders.dialog(main, "等待审核"), R.id.dialog_Ok);
        Ui.waitUntil(() -> Orders.store().order(id).deleted && Orders.data(list).stream().noneMatch(o -> id.equals(id(o))));
        assertEquals("需求单已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelsADemandUnderReviewThenDeletesIt() {
        String id = Orders.demand();
        open();
        tab(3);
        View row = Orders.row(list, id);
        // A demand under review shows a note instead of a price.
        assertEquals("需求已推送至航空公司待处理", Orders.text(row, R.id.item_order_chupiao));
        Orders.touch(list, row.findViewById(R.id.item_order_btn));
        Orders.tap(Orders.dialog(main, "等待审核"), R.id.dialog_Ok);
        Ui.waitUntil(() -> "取消订单".equals(Orders.store().demand(id).DemandStatusDesc)
                && Orders.data(list).stream().noneMatch(o -> id.equals(id(o))));

        tab(5);
        Orders.touch(list, Orders.row(list, id).findViewById(R.id.item_order_btn));
        // For the cancelled demand the delete dialog is found under the tag 已取消.
        Orders.tap(Orders.dialog(main, "已取消"), R.id.dialog_Ok);
        Ui.waitUntil(() -> Orders.store().demand(id).deleted && Orders.data(list).stream().noneMatch(o -> id.equals(id(o))));
    }

    @Test
    public void booksAgainFromATicketedOrderOnTheHomeTab() {
        open();
        tab(4);
        // Takes the first order in the ticketed tab; demands are skipped because rebooking is
        // tested on orders.
        Object ticketed = Orders.data(list).stream().filter(o -> o instanceof OrdersBean).findFirst().get();
        Orders.touch(list, Orders.row(list, id(ticketed)).findViewById(R.id.item_order_btn));
        // Idling for a second lets the switch to the home tab finish before the visible fragments
        // are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
        assertFalse(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OrderFragment && f.isVisible()));
    }
}
