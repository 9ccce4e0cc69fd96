/*
 * Covers the 单程 demand flow on the home tab: choosing a budget tier, the order of checks on
 * submit, the traveller checks of the fill screen, posting a demand, and booking or declining an
 * offer the server matches. Each test begins with Ui.freshState. Tests that need an account or
 * saved travellers create them with Home.newUser and Home.traveller before calling open, so the
 * main activity is built afterwards. route chains the Home helpers to fill the tab, and Home.fill
 * presses 提交 to reach FillActivity. The results are checked on screen texts, on toasts, and on the
 * records that AppTestRunner.SERVER's store keeps for the account guid.
 */
package com.zenrirel.yituan.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.center.information.infoadd.AddTravellerActivity;
import com.zenrirel.yituan.home.oneway.FillActivity;
import com.zenrirel.yituan.home.oneway.OneWayFragment;
import com.zenrirel.yituan.home.oneway.RequirementActivity;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.testing.AppTestRunner;
import com.zenrirel.yituan.tool.pay.PayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 单程 low-price demand from the home tab: budget, posting a demand, and booking a matching offer. */
@RunWith(AppTestRunner.class)
public class OneWayDemandTest {
    /**
     * Set by open rather than setUp, so a test can create its account and travellers before the
     * screen exists.
     */
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        Ui.freshState();
    }

    private void open() {
        main = Home.main();
        tab = Home.page(main, OneWayFragment.class).getView();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Route 北京→上海, outbound window in 3 to 5 days, budget tier, passenger counts. */
    private void route(int tier, String adults, String children) {
        // The cities are found by code search, the outbound window runs from day 3 to day 5 from
        // today, tier is the row index in the budget popup, and an empty children string leaves
        // that field blank.
        Home.pickCity(main, tab.findViewById(R.id.start), "PEK");
        Home.pickCity(main, tab.findViewById(R.id.end), "SHA");
        Home.pickDays(main, tab.findViewById(R.id.oneway_fragment_time), 3, 5);
        Home.budget(tab.findViewById(R.id.oneway_fragment_yusuanjia), tier);
        ((EditText) tab.findViewById(R.id.oneway_ed_adult)).setText(adults);
        ((EditText) tab.findViewById(R.id.oneway_ed_child)).setText(children);
    }

    @Test
    public void budgetIsChosenFromTheRoutesPriceTiers() {
        open();
        // With no cities chosen, the budget control shows a toast instead of a popup.
        tab.findViewById(R.id.oneway_fragment_yusuanjia).performClick();
        assertEquals("请选择出发到达城市", Home.toast());

        Home.pickCity(main, tab.findViewById(R.id.start), "PEK");
        Home.pickCity(main, tab.findViewById(R.id.end), "SHA");
        // The expected shop price comes from asking the server directly for the same segment;
        // MinPrice is cut to an int before comparing, so 630.5 would be expected as "630".
        String range = Ui.post("Policy/PriceRange", "{\"VoyageType\":\"1\",\"Segment\":[{\"SegmentNo\":1,"
                + "\"DepartureAirportCode\":\"PEK\",\"ArrivalAirportCode\":\"SHA\"}]}");
        assertEquals((int) JsonParser.parseString(range).getAsJsonObject().getAsJsonObject("Data")
                .getAsJsonObject("PriceRange").get("MinPrice").getAsDouble() + "", text(R.id.oneway_shop_price));

        tab.findViewById(R.id.oneway_fragment_yusuanjia).performClick();
        View pop = Home.popup();
        String tiers = Ui.texts(pop);
        assertTrue(tiers, tiers.contains("低于1120元—约9.0折|成功率 |")
                && tiers.contains("低于500元—约4.0折|成功率 |0|"));
        // Confirming without a ticked row keeps the popup open and asks for a price.
        pop.findViewById(R.id.pop_price_sure).performClick();
        assertEquals("请选择价格", Home.toast());
        RecyclerView rows = pop.findViewById(R.id.ChosePrice_recyclerview);
        // Tier row 1, once confirmed, closes the popup and puts 930 in the budget field.
        Home.tap(rows.findViewHolderForLayoutPosition(1).itemView.findViewById(R.id.chose_price_layout));
        pop.findViewById(R.id.pop_price_sure).performClick();
        Home.frame();
        assertFalse(Home.popupShowing());
        assertEquals("930", text(R.id.oneway_hight_price));
    }

    @Test
    public void postsTheDemandWhenNoOfferMatches() {
        // The account comes first, so the tab opened afterwards belongs to it.
        String guid = Home.newUser();
        open();
        route(4, "1", "");
        // the outbound window's first day is the deadline until another is chosen
        assertEquals(Home.day(3), text(R.id.oneway_stop_time));
        // The deadline is then moved to day 2, which the stored demand's AdvanceDays must show.
        Home.pickDays(main, tab.findViewById(R.id.oneway_stop_layout), 2);
        FillActivity fill = Home.fill(main, tab.findViewById(R.id.oneway_button));
        String shown = Ui.texts(fill);
        assertTrue(shown, shown.contains("北京|") && shown.contains("上海|") && shown.contains("应填成人1人 儿童0人"));
        // The contact phone is filled in from the session's stored phone.
        assertEquals(Site.readPhone(), ((TextView) fill.findViewById(R.id.fill_contactPhone)).getText().toString());

        // a new user has no travellers yet: add one from the popup
        View pop = Home.travellers(fill);
        // Adding a traveller starts AddTravellerActivity from the fill screen; the test builds it
        // from that intent and fills it in by hand.
        pop.findViewById(R.id.popup_traveller_add).performClick();
        Intent add = shadowOf(fill).getNextStartedActivity();
        AddTravellerActivity adding = Robolectric.buildActivity(AddTravellerActivity.class, add).setup().get();
        ((EditText) adding.findViewById(R.id.add_traveller_name)).setText("王小明");
        ((EditText) adding.findViewById(R.id.add_traveller_phone)).setText("13912345678");
        ((EditText) adding.findViewById(R.id.add_traveller_number)).setText(Home.idCard(LocalDate.of(1990, 5, 6)));
        adding.findViewById(R.id.add_traveller_button).performClick();
        // quiet waits until the save request is answered, so the popup list holds 王小明 before
        // choose looks for the row.
        Home.quiet();
        Home.choose(pop, "王小明");
        assertTrue(Ui.texts(fill).contains("王小明|成人|"));

        // With the traveller chosen, submitting posts the demand and opens RequirementActivity;
        // the 500 on it is the budget of tier 4.
        fill.findViewById(R.id.fill_btn).performClick();
        Home.quiet();
        Intent next = shadowOf(fill).getNextStartedActivity();
        RequirementActivity done = Robolectric.buildActivity(RequirementActivity.class, next).setup().get();
        String confirm = Ui.texts(done);
        assertTrue(confirm, confirm.contains("北京|") && confirm.contains("上海|") && confirm.contains("500|")
                && confirm.contains("0%|"));

        // Exactly one demand is stored, with the tier's price, the deadline date, the route and
        // the window's last day as voyage end.
        List<Store.Demand> demands = AppTestRunner.SERVER.store().demands(guid);
        assertEquals(1, demands.size());
        Store.Demand d = demands.get(0);
        assertEquals("500", d.AdultQuoted);
        assertEquals(Home.day(2), d.AdvanceDays);
        assertEquals("PEK", d.voyages.get(0).from);
        assertEquals("SHA", d.voyages.get(0).to);
        assertEquals(Home.day(5), d.voyages.get(0).end);
        assertEquals("王小明", d.passengers.get(0).PsgerName);
    }

    @Test
    public void submitNamesTheFirstMissingField() {
        open();
        View submit = tab.findViewById(R.id.oneway_button);
        // The checks run in a fixed order (passenger count, cities, budget, deadline), and each
        // click shows only the first one missing.
        submit.performClick();
        assertEquals("请填写乘机人人数", Home.toast());
        ((EditText) tab.findViewById(R.id.oneway_ed_adult)).setText("1");
        submit.performClick();
        assertEquals("请选择出发到达城市", Home.toast());
        Home.pickCity(main, tab.findViewById(R.id.start), "PEK");
        Home.pickCity(main, tab.findViewById(R.id.end), "SHA");
        submit.performClick();
        assertEquals("请选择预算价格", Home.toast());
        Home.budget(tab.findViewById(R.id.oneway_fragment_yusuanjia), 0);
        // Clearing first makes the final null prove that the last click started nothing; the
        // picker launches from the earlier steps would otherwise still be queued.
        shadowOf(main).clearNextStartedActivities();
        submit.performClick();
        assertEquals("请选择最迟报价时间", Home.toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fillScreenChecksTheTravellersAgainstTheCountsAndRemovesThem() {
        String guid = Home.newUser();
        // Two adults and one six-year-old child are saved, against a route that asks for one
        // adult.
        Home.traveller(guid, "成人甲", LocalDate.of(1980, 1, 2));
        Home.traveller(guid, "成人乙", LocalDate.of(1985, 3, 4));
        Home.traveller(guid, "儿童丙", LocalDate.now().minusYears(6));
        open();
        route(4, "1", "");
        FillActivity fill = Home.fill(main, tab.findViewById(R.id.oneway_button));
        // Submitting with no traveller chosen is refused.
        fill.findViewById(R.id.fill_btn).performClick();
        assertEquals("请至填写一位乘机人信息", Home.toast());

        View pop = Home.travellers(fill);
        // Confirming the popup with nothing ticked gives its own toast.
        Ui.press(pop.findViewById(R.id.popup_travller_suer));
        assertEquals("亲，您还没有添加任何旅客，请至少添加一位旅客", Home.toast());
        // Two adults exceed the count of 1, so the popup stays open with both still ticked.
        Home.choose(pop, "成人甲", "成人乙");
        assertEquals("成人人数不能超过1人", Home.toast());
        // ticking a row again unticks it: 甲 and 丙 now
        Home.choose(pop, "成人乙", "儿童丙");
        // Adding the child, with a child count of 0, is refused by the flight policy.
        assertEquals("该航班政策不支持儿童", Home.toast());
        // Unticking 丙 leaves only 甲, which matches the counts, so the popup closes.
        Home.choose(pop, "儿童丙");
        assertFalse(Home.popupShowing());
        assertTrue(Ui.texts(fill).contains("成人甲|成人|"));

        // Once the counts are met, the traveller button shows a toast instead of opening the
        // popup.
        fill.findViewById(R.id.fill_traveller).performClick();
        assertEquals("人数已符合订单要求,如需更换乘客信息请先删除对应乘客信息", Home.toast());

        // removed from this order (locally), then deleted from the saved travellers
        RecyclerView chosen = fill.findViewById(R.id.fill_RecyclerView);
        // Removing 甲 from the order empties the chosen list, but only 成人乙 is then deleted on the
        // server, so 2 of the 3 saved travellers remain.
        Home.tap(chosen.getChildAt(0).findViewById(R.id.item_passenger_delete));
        confirm();
        assertEquals(0, chosen.getAdapter().getItemCount());
        pop = Home.travellers(fill);
        RecyclerView saved = pop.findViewById(R.id.popup_traveller_RecyclerView);
        for (int i = 0; i < saved.getChildCount(); i++) {
            if (Ui.texts(saved.getChildAt(i)).contains("成人乙|")) {
                Home.tap(saved.getChildAt(i).findViewById(R.id.passenger_delete));
            }
        }
        confirm();
        assertEquals("删除成功", Home.toast());
        assertFalse(Ui.texts(pop).contains("成人乙|"));
        assertEquals(2, AppTestRunner.SERVER.store().travellers(guid).size());
        assertFalse(AppTestRunner.SERVER.store().travellers(guid).stream().anyMatch(t -> t.PsgerName.equals("成人乙")));
    }

    /**
     * A frame lets the dialog show, and quiet waits for any request that the OK button sends.
     */
    private static void confirm() {
        Home.frame();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Ok).performClick();
        Home.quiet();
    }

    @Test
    public void travellerPopupStopsListeningOnceClosed() {
        Home.newUser();
        open();
        route(4, "1", "");
        FillActivity fill = Home.fill(main, tab.findViewById(R.id.oneway_button));
        View pop = Home.travellers(fill);
        // The open popup has an EventBus subscriber for TravellerBean; cancelling it must
        // unregister that subscriber.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(TravellerBean.class));
        pop.findViewById(R.id.popup_travller_cancle).performClick();
        Home.frame();
        assertFalse(Home.popupShowing());
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(TravellerBean.class));
    }

    /** Two adults and one child within the top budget tier: the server finds an offer, shown in PayPopup. */
    private FillActivity offer(String guid, String... chosen) {
        // All three travellers are saved, but only those named in chosen are ticked; tier 0 is the
        // top budget row, with 2 adults and 1 child.
        Home.traveller(guid, "大人", LocalDate.of(1980, 1, 2));
        Home.traveller(guid, "大人乙", LocalDate.of(1982, 1, 2));
        Home.traveller(guid, "小孩", LocalDate.now().minusYears(5));
        open();
        route(0, "2", "1");
        FillActivity fill = Home.fill(main, tab.findViewById(R.id.oneway_button));
        Home.choose(Home.travellers(fill), chosen);
        // all chosen rows are laid out in the page
        RecyclerView rows = fill.findViewById(R.id.fill_RecyclerView);
        // Every chosen row must have a view holder before fill_btn is pressed, or the order would
        // be sent with fewer travellers than were ticked.
        assertTrue(rows.findViewHolderForAdapterPosition(chosen.length - 1) != null);
        Ui.press(fill.findViewById(R.id.fill_btn));
        return fill;
    }

    /** The passenger types in order, 1 adult and 2 child. */
    private static String types(List<Store.Passenger> passengers) {
        // Joins the PsgerType values in list order, so two adults followed by a child give "112".
        return passengers.stream().map(p -> p.PsgerType + "").collect(Collectors.joining());
    }

    @Test
    public void matchingOfferIsBookedAndOpensPayment() {
        String guid = Home.newUser();
        FillActivity fill = offer(guid, "大人", "大人乙", "小孩");
        View pop = Home.popup();
        String fare = Ui.texts(pop);
        assertTrue(fare, fare.contains("北京|") && fare.contains("上海|") && fare.contains("|70|"));

        // Paying books an order with all three passengers and starts PayActivity, which shows that
        // order's ID.
        pop.findViewById(R.id.pay_pop_pay).performClick();
        Home.quiet();
        Intent pay = shadowOf(fill).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        List<Store.Order> orders = AppTestRunner.SERVER.store().orders(guid);
        assertEquals(1, orders.size());
        assertEquals("112", types(orders.get(0).passengers));
        PayActivity paying = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertTrue(Ui.texts(paying).contains(orders.get(0).OrderID));
    }

    @Test
    public void matchingOfferCanBePostedAsADemandInstead() {
        String guid = Home.newUser();
        FillActivity fill = offer(guid, "大人", "大人乙", "小孩");
        // Choosing apply instead books nothing and stores one demand at the top tier's 1120 per
        // adult.
        Home.popup().findViewById(R.id.pay_pop_apply).performClick();
        Home.quiet();
        Intent next = shadowOf(fill).getNextStartedActivity();
        assertEquals(RequirementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, AppTestRunner.SERVER.store().orders(guid).size());
        assertEquals(1, AppTestRunner.SERVER.store().demands(guid).size());
        assertEquals("1120", AppTestRunner.SERVER.store().demands(guid).get(0).AdultQuoted);
        assertEquals("112", types(AppTestRunner.SERVER.store().demands(guid).get(0).passengers));
    }

    @Test
    public void travellerAddedAfterThePayPopupIsBookedWithTheOthersByType() {
        String guid = Home.newUser();
        // With only 大人 and 小孩 ticked, paying is refused as short of travellers.
        FillActivity fill = offer(guid, "大人", "小孩");
        Home.popup().findViewById(R.id.pay_pop_pay).performClick();
        assertEquals("乘机人人数不足，请补填乘机人", Home.toast());
        Home.frame();
        // Adding 大人乙 and submitting again books the order; the types come out in the order the
        // travellers were ticked, "121", not the "112" of ticking all three at once.
        Home.choose(Home.travellers(fill), "大人乙");
        Ui.press(fill.findViewById(R.id.fill_btn));
        Home.quiet();
        assertEquals("121", types(AppTestRunner.SERVER.store().orders(guid).get(0).passengers));
    }
}
