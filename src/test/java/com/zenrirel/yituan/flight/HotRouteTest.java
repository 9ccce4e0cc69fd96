/*
 * Drives the hot-routes screen as a user would, through Robolectric. openHot goes from the main
 * activity's drawer to HotActivity and waits until rows are bound. The tests then sort and filter
 * the list, tap the banner, and pick a route's date in a popup that leads to the booking screen.
 * The helpers rows and routes read the same RecyclerView. routes reads the adapter's data, while
 * FlightUi.column reads bound views, so each test chooses which one it checks.
 */
package com.zenrirel.yituan.flight;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.center.set.LoginActivity;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.bean.ReservationBean;
import com.zenrirel.yituan.home.hot.HotActivity;
import com.zenrirel.yituan.home.hot.NewActivity;
import com.zenrirel.yituan.home.hot.bean.HotCityBean;
import com.zenrirel.yituan.home.hot.reservation.ReservationActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class HotRouteTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test opens the hot screen from the state Ui.freshState
        // sets up and sees the same three routes.
        Ui.freshState();
    }

    /** Drawer 特价机票 → the hot routes, loaded. */
    static HotActivity openHot() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.left_hot_layout).performClick();
        // Robolectric does not start the activity the drawer asked for. FlightUi.next asserts that
        // HotActivity was started, skipping any earlier starts of other screens, and its intent
        // builds the screen here.
        HotActivity hot = Robolectric.buildActivity(HotActivity.class, FlightUi.next(main, HotActivity.class)).setup().get();
        // column only reads rows that have a view holder, so this waits both for the data to load
        // and for the list to be laid out.
        Ui.waitUntil(() -> !FlightUi.column(rows(hot), R.id.item_hot_CityTo).isEmpty());
        return hot;
    }

    static RecyclerView rows(HotActivity hot) {
        return hot.findViewById(R.id.hot_RecyclerView);
    }

    /** The routes listed, as "from-to". */
    static List<String> routes(HotActivity hot) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data, not the row views, so rows off screen count too. The order is
        // the adapter's current one after any sort or filter.
        for (Object bean : ((BaseQuickAdapter<?, ?>) rows(hot).getAdapter()).getData()) {
            out.add(((HotCityBean) bean).DepartureCity + "-" + ((HotCityBean) bean).ArrivalCity);
        }
        return out;
    }

    @Test
    public void listsSortsAndFiltersHotRoutes() {
        HotActivity hot = openHot();
        assertEquals(Arrays.asList("北京-三亚", "上海-成都", "北京-广州"), routes(hot));
        // every row is laid out inside the page, the last one reached by scrolling it; a pull at its top still starts a refresh
        assertEquals(Arrays.asList("北京", "上海", "北京"), FlightUi.column(rows(hot), R.id.item_hotCityGo));
        ScrollView page = hot.findViewById(R.id.hot_scrollView);
        // Scrolling the outer page by its content's height brings the third row (position 2) into
        // view. row() then scrolls the list and returns that row's view.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        assertTrue(FlightUi.row(rows(hot), 2).getGlobalVisibleRect(new Rect()));
        page.scrollTo(0, 0);
        // The page is back at its top, so a drag of 600 on it has to reach the SwipeRefreshLayout
        // and start a refresh, not scroll the page.
        Ui.finger(page, 600);
        assertTrue(((SwipeRefreshLayout) hot.findViewById(R.id.hot_SwipeRefreshLayout)).isRefreshing());
        // The date sort moves 北京-广州 first, and the discount button below restores the first order,
        // so the two buttons give different orders of the same rows.
        hot.findViewById(R.id.hot_date).performClick();
        assertEquals(Arrays.asList("北京-广州", "北京-三亚", "上海-成都"), routes(hot));
        assertEquals("广州", FlightUi.column(rows(hot), R.id.item_hot_CityTo).get(0));
        hot.findViewById(R.id.hot_discount).performClick();
        assertEquals(Arrays.asList("北京-三亚", "上海-成都", "北京-广州"), routes(hot));
        hot.findViewById(R.id.hot_city_layout).performClick();
        // pickCity uses the CityPickerActivity that the click started. It chooses PEK from the
        // search results and hands the result back to hot, which then lists only routes from 北京.
        FlightUi.pickCity(hot, "PEK");
        Ui.waitUntil(() -> routes(hot).equals(Arrays.asList("北京-三亚", "北京-广州")));
        assertEquals("北京", ((TextView) hot.findViewById(R.id.hot_city_Go)).getText().toString());
        hot.findViewById(R.id.hot_city_layout2).performClick();
        // The second layout sets the arrival city, which works with the departure filter still
        // set: from 北京 to 三亚 leaves one route.
        FlightUi.pickCity(hot, "SYX");
        Ui.waitUntil(() -> routes(hot).equals(Arrays.asList("北京-三亚")));
        hot.findViewById(R.id.hot_city_layout2).performClick();
        FlightUi.pickCity(hot, "CTU");
        // No route goes from 北京 to 成都, so the list's only text is its empty message.
        Ui.waitUntil(() -> Ui.texts(rows(hot)).equals("没有查询到航班信息|"));
    }

    @Test
    public void aBannerTapOpensItsImage() {
        HotActivity hot = openHot();
        // The banner's first child wraps the ViewPager. The loop clicks the page whose left edge
        // equals the pager's scroll offset, which is the page on screen.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) hot.findViewById(R.id.hot_convenientBanner)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent intent = FlightUi.next(hot, NewActivity.class);
        assertTrue(intent.getStringExtra("aaa").startsWith("http://"));
        NewActivity image = Robolectric.buildActivity(NewActivity.class, intent).setup().get();
        assertTrue(Ui.texts(image).contains("热门推荐"));
        assertEquals("bbb", image.findViewById(R.id.imageview).getTransitionName());
    }

    @Test
    public void choosesADateOfARouteAndOpensTheBooking() {
        HotActivity hot = openHot();
        // Tapping a row's layout opens a popup window. topWindow returns it because it is the last
        // window root.
        FlightUi.tap(FlightUi.row(rows(hot), 0).findViewById(R.id.item_hot_layout));
        View pop = FlightUi.topWindow();
        assertEquals("三亚", ((TextView) pop.findViewById(R.id.popup_hot_cityTo)).getText().toString());
        RecyclerView dates = pop.findViewById(R.id.ChoseTime_recyclerview);
        Ui.waitUntil(() -> FlightUi.column(dates, R.id.item_pop_hot_name).size() == 4);
        // Confirming before a date is picked only shows a toast, so the FlightUi.next call below
        // finds the start made after a date is chosen.
        pop.findViewById(R.id.pop_hot_sure).performClick();
        assertEquals("请选择航段日期", ShadowToast.getTextOfLatestToast());
        FlightUi.tap(FlightUi.row(dates, 1).findViewById(R.id.item_pop_hot_layout));
        pop.findViewById(R.id.pop_hot_sure).performClick();
        Intent intent = FlightUi.next(hot, ReservationActivity.class);
        ReservationBean bean = (ReservationBean) intent.getSerializableExtra("ReservationBean");
        // The policy id is "H.B001." plus the picked date as yyyyMMdd. The row at position 1 is
        // five days from today, so that date is the one expected.
        assertEquals("H.B001." + LocalDate.now().plusDays(5).format(DateTimeFormatter.BASIC_ISO_DATE), bean.PolicyId);
        ReservationActivity booking = Robolectric.buildActivity(ReservationActivity.class, intent).setup().get();
        // The bottom bar becomes visible only once the booking has loaded its flight, so price and
        // flight texts are read after it.
        Ui.waitUntil(() -> booking.findViewById(R.id.reservation_bottom).getVisibility() == View.VISIBLE);
        assertEquals("850", ((TextView) booking.findViewById(R.id.reservation_price)).getText().toString());
        assertTrue(Ui.texts(booking).contains("海南航空HU7179"));
        // nobody is logged in: choosing travellers asks for a login first
        booking.findViewById(R.id.reservation_traveller).performClick();
        // setUp logs nobody in, so the traveller button starts LoginActivity, and next asserts
        // that start.
        FlightUi.next(booking, LoginActivity.class);
    }
}
