/*
 * Covers paying for an order from the order tab through the pay screen, the result screen, order
 * details and the passenger fill-in screen. setUp keeps MainActivity's controller in home so that
 * payNow can pause and stop it once another screen starts, and tests restart it on return, as a
 * real task would. payNow refreshes the 等待支付 sub-tab, taps the row's button and waits for a
 * started activity or a toast; pay then follows into PayActivity. Payment succeeds only while
 * PaySwitch.paid is true, and that and each server clock shift are reset in finally.
 */
package com.zenrirel.yituan.order;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PaySwitch;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.home.HomeFragment;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.zenrirel.yituan.order.details.OrderDetailsActivity;
import com.zenrirel.yituan.testing.AppTestRunner;
import com.zenrirel.yituan.tool.pay.PayActivity;
import com.zenrirel.yituan.tool.pay.PaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order from the 机票订单 tab: passengers first if missing, the pay screen, its result and abandoning it. */
@RunWith(AppTestRunner.class)
public class PayTest {

    /**
     * Kept so tests can stop the main screen while another screen is in front and restart it
     * afterwards.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;
    /**
     * Loaded once in setUp; payNow refreshes it instead of reopening the tab.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        Ui.freshState();
        Ui.loginSeeded();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        list = Orders.openOrders(main);
    }

    /** 立即支付 on the order's row under 等待支付; the screen that opens next. */
    private void payNow(String id) {
        ((TabLayout) main.findViewById(R.id.order_TabLayout)).getTabAt(1).select();
        Ui.settle();
        // The pull makes an order booked after setUp's load appear.
        Orders.pull(main.findViewById(R.id.order_SwipeRefreshLayout));
        // Assumes every row on this sub-tab is an OrdersBean; the cast throws for any other item.
        Ui.waitUntil(() -> Orders.data(list).stream().anyMatch(o -> id.equals(((OrdersBean) o).OrderID)));
        Orders.touch(list, Orders.row(list, id).findViewById(R.id.item_order_btn));
        // Either outcome ends the wait: an expired order or missing passengers show a toast, and
        // the latter also starts a screen.
        Ui.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        // Puts the main screen in the background, matching the restart().start().resume() calls
        // tests make on returning.
        home.pause().stop();
    }

    private PayActivity pay(String id) {
        payNow(id);
        return Orders.follow(main, PayActivity.class);
    }

    /** A tap on a button that drops a second tap within a second (of real time). */
    private static void click(View v) {
        // Ui.press stands for the tap, and settling lets the click's effects run before the caller
        // continues.
        Ui.press(v);
        Ui.settle();
    }

    private static String digits(PayActivity pay) {
        // Joins the four countdown digit views into minutes and seconds, for example 2, 9, 5, 8
        // into "2958".
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.pay_time1, R.id.pay_time2, R.id.pay_time3, R.id.pay_time4}) {
            s.append(((TextView) pay.findViewById(id)).getText());
        }
        return s.toString();
    }

    private PaySuccessActivity payAndWait(PayActivity pay) {
        click(pay.findViewById(R.id.pay_button));
        // Waits for the result screen to be started before following into it.
        Ui.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return Orders.follow(pay, PaySuccessActivity.class);
    }

    @Test
    public void notPaidShowsTheFailureAndLooksUpTheUnpaidOrders() {
        String id = Orders.book("Y", 1);
        PayActivity pay = pay(id);
        String shown = Ui.texts(pay);
        assertTrue(shown, shown.contains(id) && shown.contains((int) Orders.store().order(id).TotalPrice + "|"));
        // Right after opening, the countdown reads 29:xx or exactly 30:00.
        assertTrue(digits(pay), digits(pay).startsWith("29") || digits(pay).equals("3000"));

        // PaySwitch.paid is not set here, so the payment fails.
        PaySuccessActivity result = payAndWait(pay);
        assertTrue(Ui.texts(result), Ui.texts(result).contains("支付失败"));
        assertFalse(result.findViewById(R.id.pay_layout).isShown());
        // A failed payment leaves the order awaiting payment on the server.
        assertEquals("等待支付", Orders.store().order(id).OrderStatus);

        result.findViewById(R.id.look_order).performClick();
        // 查看订单 finishes both the result screen and the pay screen.
        assertTrue(result.isFinishing() && pay.isFinishing());
        home.restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.waitUntil(() -> Orders.data(list).stream().anyMatch(o -> id.equals(((OrdersBean) o).OrderID)));
        // The order tab comes back on sub-tab 1, listing only orders awaiting payment.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.order_TabLayout)).getSelectedTabPosition());
        assertTrue(Orders.data(list).stream().allMatch(o -> "等待支付".equals(((OrdersBean) o).OrderStatus)));
    }

    @Test
    public void paidShowsTheSuccessThenTheTicketingOrdersAndGoesHome() {
        String id = Orders.book("Y", 1);
        PayActivity pay = pay(id);
        PaySuccessActivity result;
        try {
            // Set only for this payment and reset in finally, so later tests pay unsuccessfully
            // again.
            PaySwitch.paid(true);
            result = payAndWait(pay);
        } finally {
            PaySwitch.paid(false);
        }
        assertTrue(Ui.texts(result), Ui.texts(result).contains("支付成功"));
        assertEquals(((TextView) pay.findViewById(R.id.pay_price)).getText(),
                ((TextView) result.findViewById(R.id.pay_success_price)).getText());
        // The test marks the order paid on the server itself before the list is checked.
        Orders.store().markPaid(id);

        result.findViewById(R.id.look_order).performClick();
        home.restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.waitUntil(() -> Orders.data(list).stream().anyMatch(o -> id.equals(((OrdersBean) o).OrderID)));
        // After a successful payment the order tab opens on sub-tab 2, with the order shown as
        // being ticketed.
        assertEquals(2, ((TabLayout) main.findViewById(R.id.order_TabLayout)).getSelectedTabPosition());
        assertEquals("航空公司正在出票", Orders.text(Orders.row(list, id), R.id.item_order_chupiao));

        // 返回首页 from a result screen
        PayActivity again = pay(Orders.book("Y", 1));
        // 返回首页 on the result screen sends the main screen back to the home tab.
        payAndWait(again).findViewById(R.id.back_home).performClick();
        home.restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
    }

    @Test
    public void theCountdownRunsOutAndThePayButtonThenOffersToOrderAgain() {
        PayActivity pay = pay(Orders.book("Y", 1));
        // One minute of looper time brings the countdown to 28:xx.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(digits(pay), digits(pay).startsWith("28"));
        // Thirty more minutes run it to 0000 and raise the expiry toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("0000", digits(pay));
        assertEquals("此订单已超过支付时限，请重新下单。", ShadowToast.getTextOfLatestToast());

        // Once the time is up, the pay button shows the 超时 dialog instead of starting a payment.
        click(pay.findViewById(R.id.pay_button));
        assertNull(shadowOf(pay).peekNextStartedActivity());
        Orders.tap(Orders.dialog(pay, "超时"), R.id.dialog_Ok);
        assertEquals(1, YTApplication.newInstance().Order);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anOrderThatExpiredOnTheServerCannotBePaid() {
        String id = Orders.book("Y", 1);
        PayActivity pay = pay(id);
        // Only the server clock moves; the pay screen's own countdown still shows time left.
        Orders.store().advanceTime(Duration.ofMinutes(31).toMillis());
        try {
            // The first tap asks the server, which refuses with the expiry toast; the second tap
            // then brings up the 超时 dialog.
            click(pay.findViewById(R.id.pay_button));
            Ui.waitUntil(() -> "此订单已超过支付时限，请重新下单。".equals(ShadowToast.getTextOfLatestToast()));
            click(pay.findViewById(R.id.pay_button));
            assertTrue(Orders.dialog(pay, "超时").getDialog().isShowing());
            assertNull(shadowOf(pay).peekNextStartedActivity());

            // from the list, an expired order does not reach the pay screen
            ShadowToast.reset();
            // The main screen is brought back so payNow can tap the same order from the list.
            home.restart().start().resume();
            payNow(id);
            Ui.waitUntil(() -> "此订单已超过支付时限，请重新下单。".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(main).peekNextStartedActivity());
        } finally {
            // Undoes the clock shift even if an assertion failed.
            Orders.store().advanceTime(-Duration.ofMinutes(31).toMillis());
        }
    }

    @Test
    public void theAbandonAndTimeoutDialogsOutliveARotation() {
        payNow(Orders.book("Y", 1));
        // Builds PayActivity from the started intent with its own controller, so it can be
        // recreated; getNextStartedActivity also takes the intent off the queue.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        pay.get().findViewById(R.id.pay_back).performClick();
        // Thirty-one minutes run out the countdown while the abandon dialog is still open.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(31));
        click(pay.get().findViewById(R.id.pay_button));
        // Both dialogs must come back after recreation, and are found again by tag on the new
        // instance.
        pay.recreate();
        Ui.settle();
        assertTrue(Orders.dialog(pay.get(), "取消支付").getDialog().isShowing());
        assertTrue(Orders.dialog(pay.get(), "超时").getDialog().isShowing());
    }

    @Test
    public void refusesWithoutAPaymentMethodAndWhenTheOrderIsNoLongerPayable() {
        String id = Orders.book("Y", 1);
        PayActivity pay = pay(id);
        pay.findViewById(R.id.pay_weixin_layout).performClick();
        // Choosing WeChat Pay only shows a toast.
        assertEquals("暂不支持微信支付", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.pay_zhifubao_layout).performClick();
        // After one tap on the Alipay row the pay button still reports that no method is chosen.
        click(pay.findViewById(R.id.pay_button));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.pay_zhifubao_layout).performClick();
        // An order already paid on the server can no longer be paid, so the second attempt ends
        // with a toast and starts no screen.
        Orders.store().markPaid(id);
        click(pay.findViewById(R.id.pay_button));
        Ui.waitUntil(() -> "订单处理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void abandoningAPaymentAsksFirstThenShowsTheOrder() {
        String id = Orders.book("Y", 1);
        PayActivity pay = pay(id);
        pay.findViewById(R.id.pay_back).performClick();
        Ui.settle();
        assertTrue(Ui.texts(Orders.dialog(pay, "取消支付").getDialog().getWindow().getDecorView()).contains("您确定要放弃支付吗？"));
        // 确定 in the abandon dialog keeps the pay screen open.
        Orders.tap(Orders.dialog(pay, "取消支付"), R.id.dialog_Ok);
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.pay_back).performClick();
        Ui.settle();
        // 取消 in the abandon dialog leaves the pay screen and opens the order's details.
        Orders.tap(Orders.dialog(pay, "取消支付"), R.id.dialog_Cancel);
        assertTrue(pay.isFinishing());
        OrderDetailsActivity details = Orders.follow(pay, OrderDetailsActivity.class);

        // paying from the details screen and pressing the hardware back key returns there
        Ui.waitUntil(() -> details.findViewById(R.id.order_details_bottom).isShown());
        // The bottom bar, and so the pay button, shows once the details have loaded.
        click(details.findViewById(R.id.order_pay_btn));
        Ui.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        PayActivity fromDetails = Orders.follow(details, PayActivity.class);
        // A full back key press, down then up, brings up the same abandon dialog.
        fromDetails.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fromDetails.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Ui.settle();
        assertFalse(fromDetails.isFinishing());
        Orders.tap(Orders.dialog(fromDetails, "取消支付"), R.id.dialog_Cancel);
        assertTrue(fromDetails.isFinishing());
        // Leaving a pay screen opened from details starts no new screen, so the details screen
        // underneath is shown again.
        assertNull(shadowOf(fromDetails).peekNextStartedActivity());
    }

    @Test
    public void missingPassengersAreFilledInAndPaymentFollows() {
        // Booking for two adults with only 张三 listed triggers the missing-passenger path.
        String id = Orders.book("Y", 2);
        payNow(id);
        assertEquals("乘客人数不足,请补填乘机人信息", ShadowToast.getTextOfLatestToast());
        FillPassengerActivity fill = Orders.follow(main, FillPassengerActivity.class);
        Ui.waitUntil(() -> Ui.texts(fill).contains("应填成人2人 儿童0人"));
        assertTrue(Ui.texts(fill).contains("张三"));
        fill.findViewById(R.id.fill_Passenger_btn).performClick();
        // Submitting with one adult out of two is refused with a toast.
        assertEquals("成人人数不符合订单要求", ShadowToast.getTextOfLatestToast());

        fill.findViewById(R.id.fill_Passenger_traveller).performClick();
        // The traveller picker is a popup window, found through the application shadow's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView travellers = popup.getContentView().findViewById(R.id.popup_traveller_RecyclerView);
        Ui.waitUntil(() -> Ui.texts(travellers).contains("李四"));
        // Only laid-out children are searched; 李四's row is tapped, and the loop stops at the first
        // match.
        for (int i = 0; i < travellers.getChildCount(); i++) {
            View row = travellers.getChildAt(i);
            if (Ui.texts(row).contains("李四")) {
                Orders.touch(travellers, row.findViewById(R.id.passenger_layout));
                break;
            }
        }
        click(popup.getContentView().findViewById(R.id.popup_travller_suer));
        assertTrue(Ui.texts(fill.findViewById(R.id.fill_Passenger_RecyclerView2)).contains("李四"));

        fill.findViewById(R.id.fill_Passenger_btn).performClick();
        // Submitting the full passenger list saves 李四 on the server as the second passenger and
        // goes on to the pay screen.
        Ui.waitUntil(() -> shadowOf(fill).peekNextStartedActivity() != null);
        assertEquals(2, Orders.store().order(id).passengers.size());
        assertEquals("李四", Orders.store().order(id).passengers.get(1).PsgerName);
        PayActivity pay = Orders.follow(fill, PayActivity.class);
        assertTrue(Ui.texts(pay).contains(id));
        // The fill-in screen finishes once it has started the pay screen.
        assertTrue(fill.isFinishing());
    }
}
