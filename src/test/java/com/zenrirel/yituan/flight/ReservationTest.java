/*
 * Books flights end to end against the test server's store, with the seeded user logged in before
 * each test. openBooking goes from a search result list through the flight details to
 * ReservationActivity and waits until the booking is filled. The tests then choose or add
 * travellers in a popup, check the price breakdown, request a code and pay. Each outcome is
 * checked on screen and in the store. Travellers are found by name through the adapter's data, so
 * a row's position is the index of that name.
 */
package com.zenrirel.yituan.flight;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.center.information.infoadd.AddTravellerActivity;
import com.zenrirel.yituan.home.flightcustom.searchlist.AirListActivity;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.AirDetailsActivity;
import com.zenrirel.yituan.home.hot.reservation.ReservationActivity;
import com.zenrirel.yituan.home.hot.reservation.adapter.ReservationAdapter;
import com.zenrirel.yituan.home.oneway.bean.FlightListBean;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.tool.pay.PayActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ReservationTest {

    /**
     * The store is shared by the server for all tests, so order counts are read just before paying
     * and compared after, whatever orders it already holds.
     */
    private final Store store = AppTestRunner.SERVER.store();

    @Before
    public void setUp() {
        Ui.freshState();
        // With the seeded user logged in, the booking's contact fields are filled with that user's
        // details and the traveller popup lists their travellers.
        Ui.loginSeeded();
    }

    /** Found flights → first flight → 高端出行 → its cheapest cabin (a discounted economy fare) → the booking, loaded. */
    static ReservationActivity openBooking(AirListActivity list) {
        // Taps the click area of the first found flight. The details screen is then built from the
        // intent that this tap started.
        FlightUi.tap(FlightUi.row(FlightSearchTest.rows(list), 0).findViewById(R.id.air_seek_click));
        AirDetailsActivity details = Robolectric.buildActivity(AirDetailsActivity.class,
                FlightUi.next(list, AirDetailsActivity.class)).setup().get();
        RecyclerView cabins = details.findViewById(R.id.air_details_RecyclerView);
        // The tab is selected only after the cabins have loaded, so that row 0 below is the first
        // cabin of tab 1.
        Ui.waitUntil(() -> cabins.getAdapter().getItemCount() > 0);
        ((TabLayout) details.findViewById(R.id.air_details_TabLayout)).getTabAt(1).select();
        FlightUi.tap(FlightUi.row(cabins, 0).findViewById(R.id.item_air_details_btn));
        ReservationActivity booking = Robolectric.buildActivity(ReservationActivity.class,
                FlightUi.next(details, ReservationActivity.class)).setup().get();
        // Waits for both the bottom bar and a filled contact phone, so callers can read contact
        // and price fields straight away.
        Ui.waitUntil(() -> booking.findViewById(R.id.reservation_bottom).getVisibility() == View.VISIBLE
                && text(booking, R.id.reservation_contactPhone).length() > 0);
        return booking;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(ReservationActivity booking, int id) {
        // Looks the view up from the decor view so that the View overload above serves activities
        // as well as popup windows.
        return text(booking.getWindow().getDecorView(), id);
    }

    static List<String> names(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (Object bean : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            // The names keep adapter order, so an index here is the adapter position row()
            // expects.
            out.add(((TravellerBean) bean).PsgerName);
        }
        return out;
    }

    /** Taps a view of the row of that traveller. */
    static void tapTraveller(RecyclerView rows, String name, int id) {
        // The name must be in the list's data, because row() is given its index.
        FlightUi.tap(FlightUi.row(rows, names(rows).indexOf(name)).findViewById(id));
    }

    static View openTravellers(ReservationActivity booking) {
        // The popup slides in, and frames() lets its animation run and its window attach before
        // topWindow is read.
        booking.findViewById(R.id.reservation_traveller).performClick();
        FlightUi.frames();
        View pop = FlightUi.topWindow();
        RecyclerView rows = pop.findViewById(R.id.popup_traveller_RecyclerView);
        Ui.waitUntil(() -> names(rows).size() > 0);
        return pop;
    }

    @Test
    public void booksForChosenTravellersUpToPayment() {
        ReservationActivity booking = openBooking(FlightSearchTest.searchOneWay("PEK", "CTU", LocalDate.now().plusDays(8)));
        assertEquals("张三", text(booking, R.id.reservation_contactName));
        // With no traveller chosen, paying and opening the price details each give a toast and
        // stop there.
        booking.findViewById(R.id.reservation_pay).performClick();
        assertEquals("请至填写一位乘机人信息", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.reservation_detail).performClick();
        assertEquals("请至少选择一位成人类型乘机人", ShadowToast.getTextOfLatestToast());

        View pop = openTravellers(booking);
        RecyclerView rows = pop.findViewById(R.id.popup_traveller_RecyclerView);
        // Three travellers are ticked. The people count below shows two adults and one child, and
        // only 张小明 is later removed to bring the child count to zero.
        tapTraveller(rows, "张三", R.id.passenger_layout);
        tapTraveller(rows, "张小明", R.id.passenger_layout);
        tapTraveller(rows, "李四", R.id.passenger_layout);
        pop.findViewById(R.id.popup_travller_suer).performClick();
        FlightUi.frames();
        assertEquals("成人2人  儿童1人", text(booking, R.id.reservation_people));
        assertEquals(3, FlightUi.column(booking.findViewById(R.id.reservation_traveller_RecyclerView), R.id.item_passenger_name).size());
        // The total is kept so the price popup's total can be compared with it.
        String total = text(booking, R.id.reservation_total_price);

        booking.findViewById(R.id.reservation_detail).performClick();
        FlightUi.frames();
        View prices = FlightUi.topWindow();
        assertEquals("优惠", text(prices, R.id.adult_fee_tv));
        assertEquals("优惠", text(prices, R.id.child_fee_tv));
        // the child row's fees: no airport fee and the child fuel fee, 10 in the stand-in's data
        assertEquals("10", text(prices, R.id.child_jijian_price));
        // The popup's total has to match the booking's total for the same travellers.
        assertEquals(total, text(prices, R.id.total_price));
        prices.findViewById(R.id.pricedetail_guanbi).performClick();
        FlightUi.frames();

        // The delete button is in the booking's own traveller list, and the deletion only happens
        // after the dialog tagged 删除旅客 is confirmed.
        tapTraveller(booking.findViewById(R.id.reservation_traveller_RecyclerView), "张小明", R.id.item_passenger_delete);
        FlightUi.confirm(booking, "删除旅客");
        assertEquals("成人2人  儿童0人", text(booking, R.id.reservation_people));

        booking.findViewById(R.id.reservation_btn_yanzhengma).performClick();
        // The code request shows its toast and turns the button into a countdown, and the store
        // records a code for the seeded phone.
        Ui.waitUntil(() -> "验证码发送成功,请查看".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(booking, R.id.reservation_btn_yanzhengma).endsWith("秒后重新获取"));
        assertNotNull(store.lastCode(Ui.SEEDED_PHONE));

        int orders = store.orders(Ui.SEEDED_GUID).size();
        FlightUi.frames();
        // Paying creates exactly one order for the seeded user, finishes the booking and starts
        // PayActivity with the order data.
        booking.findViewById(R.id.reservation_pay).performClick();
        Ui.waitUntil(booking::isFinishing);
        assertEquals(orders + 1, store.orders(Ui.SEEDED_GUID).size());
        Intent pay = FlightUi.next(booking, PayActivity.class);
        assertNotNull(pay.getSerializableExtra("OrderData"));
    }

    @Test
    public void booksARoundTripFoundBySearchWithBothLegs() {
        // The return date is two days after the outbound date, so the two legs can be told apart
        // by date in the store.
        LocalDate out = LocalDate.now().plusDays(6), back = out.plusDays(2);
        ReservationActivity booking = openBooking(FlightSearchTest.searchRoundTrip("CTU", "SHA", out, back));
        String shown = Ui.texts(booking);
        // The whole screen text is passed as the failure message, so a miss shows what was listed.
        assertTrue(shown, shown.contains("去程|" + FlightSearchTest.day(out)) && shown.contains("返程|" + FlightSearchTest.day(back)));
        // a leg whose times are missing is listed without them
        RecyclerView legs = booking.findViewById(R.id.reservation_Air_RecyclerView);
        FlightListBean bare = new FlightListBean();
        bare.FlightNo = "CA0000";
        ((ReservationAdapter) legs.getAdapter()).getData().add(bare);
        legs.getAdapter().notifyDataSetChanged();
        assertTrue(FlightUi.column(legs, R.id.item_reservation_code).get(2).endsWith("CA0000"));
        View pop = openTravellers(booking);
        tapTraveller(pop.findViewById(R.id.popup_traveller_RecyclerView), "张三", R.id.passenger_layout);
        pop.findViewById(R.id.popup_travller_suer).performClick();
        FlightUi.frames();
        int orders = store.orders(Ui.SEEDED_GUID).size();
        booking.findViewById(R.id.reservation_pay).performClick();
        Ui.waitUntil(booking::isFinishing);
        FlightUi.next(booking, PayActivity.class);
        List<Store.Order> all = store.orders(Ui.SEEDED_GUID);
        assertEquals(orders + 1, all.size());
        // Picks the order with two legs whose second leg is on the return date, then checks its
        // first leg is on the outbound date.
        Store.Order booked = all.stream().filter(o -> o.legs.size() == 2 && o.legs.get(1).date.equals(back)).findFirst().get();
        assertEquals(out, booked.legs.get(0).date);
    }

    @Test
    public void travellerPopupAddsAndDeletesAndLetsGoWhenClosed() {
        ReservationActivity booking = openBooking(FlightSearchTest.searchOneWay("PEK", "CTU", LocalDate.now().plusDays(9)));
        View pop = openTravellers(booking);
        RecyclerView rows = pop.findViewById(R.id.popup_traveller_RecyclerView);
        pop.findViewById(R.id.popup_traveller_add).performClick();
        Intent intent = FlightUi.next(booking, AddTravellerActivity.class);
        // The "Pop" extra marks that the add screen was opened from the popup.
        assertTrue(intent.getBooleanExtra("Pop", false));
        AddTravellerActivity add = Robolectric.buildActivity(AddTravellerActivity.class, intent).setup().get();
        // A random character in the name keeps this traveller from matching one left in the store
        // by an earlier run.
        String name = "周" + "甲乙丙丁戊己庚辛壬癸".charAt(new Random().nextInt(10)) + "测";
        ((EditText) add.findViewById(R.id.add_traveller_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_traveller_number)).setText(Ui.idCard(LocalDate.of(1992, 5, 10), new Random().nextInt(1000), false));
        ((EditText) add.findViewById(R.id.add_traveller_phone)).setText("13612345678");
        add.findViewById(R.id.add_traveller_button).performClick();
        // The popup's list gains the new name without being reopened, and the store holds the new
        // traveller.
        Ui.waitUntil(() -> names(rows).contains(name));
        assertTrue(store.travellers(Ui.SEEDED_GUID).stream().anyMatch(t -> name.equals(t.PsgerName)));

        // Deleting from the popup row also needs the 删除旅客 dialog to be confirmed. Afterwards the
        // name is gone from both the list and the store.
        tapTraveller(rows, name, R.id.passenger_delete);
        FlightUi.confirm(booking, "删除旅客");
        Ui.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(names(rows).contains(name));
        assertFalse(store.travellers(Ui.SEEDED_GUID).stream().anyMatch(t -> name.equals(t.PsgerName)));

        // closed by 取消 or by Back, the popup no longer hears of added travellers
        pop.findViewById(R.id.popup_travller_cancle).performClick();
        FlightUi.frames();
        // Closing with 取消 leaves no EventBus subscriber for TravellerBean. Reopening and pressing
        // Back must leave none as well.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(TravellerBean.class));
        FlightUi.back(openTravellers(booking));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(TravellerBean.class));
    }
}
