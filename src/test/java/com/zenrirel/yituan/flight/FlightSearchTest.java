/*
 * Drives the flight search screens against flights served by the test server. It covers one-way
 * and round-trip searches from AirSearchActivity into AirListActivity, the list's date strip, its
 * filter and sort popups, failed searches, and the path on to AirDetailsActivity and
 * ReservationActivity. Each screen is built from the intent the previous one started, taken
 * through FlightUi.next, and asynchronous loads are awaited with Ui.waitUntil. The static helpers
 * read the list back as text so the tests can compare names, prices and times. Two tests hold the
 * Store's monitor in a synchronized block to keep the server from answering until the block ends.
 */
package com.zenrirel.yituan.flight;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.home.flightcustom.AirSearchActivity;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.home.flightcustom.searchlist.AirListActivity;
import com.zenrirel.yituan.home.flightcustom.searchlist.bean.FlightsSearch;
import com.zenrirel.yituan.home.flightcustom.searchlist.details.AirDetailsActivity;
import com.zenrirel.yituan.home.hot.reservation.ReservationActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FlightSearchTest {

    @Before
    public void setUp() {
        Ui.freshState();
    }

    /** Drawer 低价查询 → one-way page → pick cities and a date → the flight list of that date. */
    static AirListActivity searchOneWay(String from, String to, LocalDate day) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.left_search_layout).performClick();
        AirSearchActivity search = Robolectric.buildActivity(AirSearchActivity.class,
                FlightUi.next(main, AirSearchActivity.class)).setup().get();
        search.findViewById(R.id.search_fragmentOne_button).performClick();
        // Search before any choice is refused at once, so the latest toast can be read without
        // waiting.
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.search_fragmentOne_start).performClick();
        FlightUi.pickCity(search, from);
        search.findViewById(R.id.search_fragmentOne_end).performClick();
        FlightUi.pickCity(search, to);
        search.findViewById(R.id.search_fragmentOne_button).performClick();
        assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.search_fragmentOne_timeLayout).performClick();
        FlightUi.pickDate(search, day);
        search.findViewById(R.id.search_fragmentOne_button).performClick();
        AirListActivity list = Robolectric.buildActivity(AirListActivity.class,
                FlightUi.next(search, AirListActivity.class)).setup().get();
        // Waits until the list shows anything, either rows or the empty-result message.
        Ui.waitUntil(() -> !shown(list).isEmpty());
        return list;
    }

    static String shown(AirListActivity list) {
        // A frame first, so the RecyclerView has laid out the rows whose texts are read.
        FlightUi.frames();
        return Ui.texts(list.findViewById(R.id.air_RecyclerView));
    }

    /**
     * Two digits each for month and day: 5 March gives "03月05日", as the date strip shows it.
     */
    static final String SHOWN_DAY = "%02d月%02d日";

    static String day(LocalDate d) {
        return String.format(SHOWN_DAY, d.getMonthValue(), d.getDayOfMonth());
    }

    static RecyclerView rows(AirListActivity list) {
        return list.findViewById(R.id.air_RecyclerView);
    }

    static String middle(AirListActivity list) {
        // The middle cell of the date strip holds the current search day. Callers use startsWith
        // because the cell may show more after the day.
        return ((TextView) list.findViewById(R.id.air_timeTwo)).getText().toString();
    }

    /** Taps a bottom cell (筛选 / 时间 / 票价) and returns the popup it opens. */
    static View popup(AirListActivity list, int cell) {
        list.findViewById(cell).performClick();
        FlightUi.frames();
        // The popup lives in its own window, so its views are looked up from the top window and
        // not from the activity.
        return FlightUi.topWindow();
    }

    static void sort(AirListActivity list, int cell, int choice) {
        ((ViewGroup) popup(list, cell).findViewById(R.id.popup_hotspot_anima)).getChildAt(choice).performClick();
        FlightUi.frames();
    }

    /** In the filter popup: a category on the left, then options on the right, then 确定. */
    static void filter(AirListActivity list, int category, int... options) {
        View window = popup(list, R.id.air_shaixuan);
        RecyclerView left = window.findViewById(R.id.ari_hotel_left_RecyclerView);
        RecyclerView right = window.findViewById(R.id.ari_hotel_right_RecyclerView);
        // Each option tap toggles a choice within the category. Choices in different categories
        // combine, as filtersCombineAndNoLimitPassesAll shows.
        FlightUi.tap(FlightUi.row(left, category).findViewById(R.id.item_district_layout));
        for (int option : options) {
            FlightUi.tap(FlightUi.row(right, option).findViewById(R.id.item_district_layout));
        }
        window.findViewById(R.id.popup_ari_hotel_sure).performClick();
        FlightUi.frames();
    }

    static List<String> prices(AirListActivity list) {
        List<String> out = new ArrayList<>();
        for (String p : FlightUi.column(rows(list), R.id.item_air_TicketPrice)) {
            // Zero-padding to six digits makes string order match numeric order: 980 becomes
            // 000980 and sorts before 001200. parseInt requires each price cell to show a whole
            // number.
            out.add(String.format("%06d", Integer.parseInt(p)));
        }
        return out;
    }

    static List<String> sorted(List<String> values, boolean descending) {
        List<String> out = new ArrayList<>(values);
        out.sort(descending ? Comparator.reverseOrder() : Comparator.naturalOrder());
        return out;
    }

    @Test
    public void searchesOneWayAndMovesTheDate() {
        LocalDate day = LocalDate.now().plusDays(4);
        AirListActivity list = searchOneWay("PEK", "SHA", day);
        // The strip shows the day before the search day, then the search day, after the route
        // 北京—上海.
        assertTrue(Ui.texts(list).startsWith("返回|北京—上海|" + day(day.minusDays(1)) + "|" + day(day)));
        assertEquals(Arrays.asList("中国国航CA1501", "东方航空MU5102", "海南航空HU7605"),
                FlightUi.column(rows(list), R.id.item_air_AirName));
        list.findViewById(R.id.air_timeThree).performClick();
        // The next-day tap reloads the list. Both the new day and three rows must appear before
        // moving on, and the app-wide SearchOneWaytimeOne must then hold that day in ISO form.
        Ui.waitUntil(() -> middle(list).startsWith(day(day.plusDays(1))) && prices(list).size() == 3);
        assertEquals(day.plusDays(1).toString(), YTApplication.newInstance().SearchOneWaytimeOne);
        list.findViewById(R.id.air_timeOne).performClick();
        Ui.waitUntil(() -> middle(list).startsWith(day(day)) && prices(list).size() == 3);
        list.findViewById(R.id.air_timeTwo).performClick();
        // Tapping the middle cell opens the calendar; a day six later must become the new search
        // day.
        FlightUi.pickDate(list, day.plusDays(6));
        Ui.waitUntil(() -> middle(list).startsWith(day(day.plusDays(6))) && prices(list).size() == 3);
    }

    @Test
    public void theDateStripHasNoYesterday() {
        LocalDate today = LocalDate.now();
        AirListActivity list = searchOneWay("PEK", "CAN", today);
        TextView previous = list.findViewById(R.id.air_timeOne);
        // Searched for today, the previous-day cell has this colour, and the tap that follows must
        // leave the day unchanged.
        assertEquals(0xffff3131, previous.getCurrentTextColor());
        previous.performClick();
        Ui.settle();
        assertTrue(middle(list).startsWith(day(today)));
        list.findViewById(R.id.air_timeThree).performClick();
        Ui.waitUntil(() -> middle(list).startsWith(day(today.plusDays(1))));
        // Once the search day is tomorrow the cell takes this other colour and moving back to
        // today works.
        assertEquals(0xff999999, previous.getCurrentTextColor());
        previous.performClick();
        Ui.waitUntil(() -> middle(list).startsWith(day(today)));
    }

    /** The found flights of a one-way search asked of the server directly: flight number → price. */
    static Map<String, Double> oneWayPrices(String from, String to, LocalDate day) {
        Map<String, Double> out = new HashMap<>();
        // Sends the body of a one-way search, VoyageType "1" with one segment at midnight of the
        // day, and maps FlightNo to TicketPrice from Data.FlightList. If a flight number appears
        // twice, the later price is kept.
        String answer = Ui.post("Policy/SearchFlightList", "{\"SearchFlight\":{\"VoyageType\":\"1\",\"Segment\":[{\"SegmentNo\":1,"
                + "\"DepartureDate\":\"" + day + " 00:00:00\",\"DepartureAirportCode\":\"" + from + "\",\"ArrivalAirportCode\":\"" + to + "\"}]}}");
        for (JsonElement f : JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("Data").getAsJsonArray("FlightList")) {
            out.put(f.getAsJsonObject().get("FlightNo").getAsString(), f.getAsJsonObject().get("TicketPrice").getAsDouble());
        }
        return out;
    }

    /** 搜索 refuses with the toast and starts nothing. */
    private static void refuses(Activity screen, View search, String toast) {
        search.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refusal must not start any activity, on top of showing the toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Drawer 低价查询 → 往返 tab, 搜索 refused until cities and dates are chosen → the round trips found. */
    static AirListActivity searchRoundTrip(String from, String to, LocalDate out, LocalDate back) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.left_search_layout).performClick();
        AirSearchActivity search = Robolectric.buildActivity(AirSearchActivity.class,
                FlightUi.next(main, AirSearchActivity.class)).setup().get();
        ((ViewPager) search.findViewById(R.id.air_search_ViewPager)).setCurrentItem(1);
        Ui.settle();
        View go = search.findViewById(R.id.search_fragmentTwo_button);
        refuses(search, go, "请选择出发城市");
        search.findViewById(R.id.search_fragmentTwo_star).performClick();
        FlightUi.pickCity(search, from);
        refuses(search, go, "请选择到达城市");
        search.findViewById(R.id.search_fragmentTwo_end).performClick();
        FlightUi.pickCity(search, to);
        refuses(search, go, "请选择出发日期");
        search.findViewById(R.id.search_fragmentTwo_timeOneLayout).performClick();
        // Picking two dates selects the outbound and return days as a range.
        FlightUi.pickDate(search, out, back);
        TextView backDay = search.findViewById(R.id.search_fragmentTwo_timeTwo);
        // The return day is shown as an em dash followed by the ISO date.
        assertEquals("—" + back, backDay.getText().toString());
        // a one-way date (a single-day pick) leaves the round trip's dates alone
        search.findViewById(R.id.search_fragmentOne_timeLayout).performClick();
        FlightUi.pickDate(search, out.plusDays(1));
        assertEquals("—" + back, backDay.getText().toString());
        go.performClick();
        Intent intent = FlightUi.next(search, AirListActivity.class);
        // "2" is the voyage type the list receives for a round trip; each listed flight carries it
        // too.
        assertEquals("2", intent.getStringExtra("VoyageType"));
        AirListActivity list = Robolectric.buildActivity(AirListActivity.class, intent).setup().get();
        Ui.waitUntil(() -> !shown(list).isEmpty());
        return list;
    }

    @Test
    public void searchesRoundTripsWithAReturnOnTheReturnDate() {
        LocalDate out = LocalDate.now().plusDays(5);
        // Two return days, three and four days after departure, check that the return leg follows
        // the chosen date.
        for (LocalDate back : new LocalDate[]{out.plusDays(3), out.plusDays(4)}) {
            AirListActivity list = searchRoundTrip("CTU", "SHA", out, back);
            assertTrue(Ui.texts(list).startsWith("返回|成都—上海|" + day(out.minusDays(1)) + "|" + day(out)));
            assertEquals(Arrays.asList("四川航空3U8961", "东方航空MU5402"), FlightUi.column(rows(list), R.id.item_air_AirName));
            // each outbound flight with the cheapest return flight of the return date, priced for both legs
            Map<String, Double> outbound = oneWayPrices("CTU", "SHA", out);
            // The cheapest return on the return date is added to every outbound fare.
            double cheapestBack = Collections.min(oneWayPrices("SHA", "CTU", back).values());
            for (Object row : ((BaseQuickAdapter<?, ?>) rows(list).getAdapter()).getData()) {
                FlightsSearch f = (FlightsSearch) row;
                assertEquals(2, f.VoyageType);
                // The policy id joins P, the flight number, the outbound date as yyyyMMdd, a word
                // character, an underscore and word characters, then the return date and a final
                // word character, all separated by dots.
                assertTrue(f.PolicyId, f.PolicyId.matches("P\\." + f.FlightNo + "\\." + out.format(BASIC_ISO_DATE) + "\\.\\w_\\w+\\."
                        + back.format(BASIC_ISO_DATE) + "\\.\\w"));
                // For example, an outbound fare of 800 plus a cheapest return of 600 must show
                // 1400, within 0.001.
                assertEquals(outbound.get(f.FlightNo) + cheapestBack, f.TicketPrice, 0.001);
            }
        }
    }

    @Test
    public void filtersCombineAndNoLimitPassesAll() {
        AirListActivity list = searchOneWay("PEK", "SHA", LocalDate.now().plusDays(3));
        View window = popup(list, R.id.air_shaixuan);
        // the sheet is laid out over the whole screen, status bar included
        assertTrue((((WindowManager.LayoutParams) window.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0);
        // Cancel closes the sheet without applying anything, so all three flights remain for the
        // first filter.
        window.findViewById(R.id.popup_ari_hotel_cancle).performClick();
        FlightUi.frames();
        filter(list, 0, 1);   // 起飞时间 06:00-12:00
        assertEquals(Arrays.asList("中国国航CA1501", "东方航空MU5102"), FlightUi.column(rows(list), R.id.item_air_AirName));
        filter(list, 1, 0);   // 航空公司 不限
        // 不限 in another category keeps the earlier departure-time filter, so two flights remain.
        assertEquals(2, prices(list).size());
        filter(list, 3, 0);   // 降落机场 不限
        assertEquals(2, prices(list).size());
        filter(list, 1, 1);   // 航空公司 中国国航
        assertEquals(Arrays.asList("中国国航CA1501"), FlightUi.column(rows(list), R.id.item_air_AirName));
        filter(list, 0, 0);   // 起飞时间 不限
        assertEquals(Arrays.asList("中国国航CA1501"), FlightUi.column(rows(list), R.id.item_air_AirName));
        filter(list, 1, 3);   // 航空公司 中国国航 + 海南航空
        assertEquals(Arrays.asList("中国国航CA1501", "海南航空HU7605"), FlightUi.column(rows(list), R.id.item_air_AirName));
        // the next day lists every flight, and a sort then keeps them all
        list.findViewById(R.id.air_timeThree).performClick();
        Ui.waitUntil(() -> prices(list).size() == 3);
        sort(list, R.id.air_price, 0);
        // Sorting must keep every one of the three flights of the new day.
        assertEquals(3, prices(list).size());
    }

    @Test
    public void sortsByPriceAndByTime() {
        AirListActivity list = searchOneWay("PEK", "SHA", LocalDate.now().plusDays(2));
        sort(list, R.id.air_price, 0);
        assertEquals("从低到高", ((TextView) list.findViewById(R.id.air_priceTV)).getText().toString());
        // Prices must already be in ascending order: sorting a copy changes nothing.
        assertEquals(sorted(prices(list), false), prices(list));
        sort(list, R.id.air_price, 1);
        assertEquals(sorted(prices(list), true), prices(list));
        sort(list, R.id.air_time, 1);
        assertEquals("从晚到早", ((TextView) list.findViewById(R.id.air_timeTV)).getText().toString());
        // The three departure times listed from late to early.
        assertEquals(Arrays.asList("15:20", "10:00", "08:00"), FlightUi.column(rows(list), R.id.item_air_timeGo));
        sort(list, R.id.air_time, 0);
        assertEquals(Arrays.asList("08:00", "10:00", "15:20"), FlightUi.column(rows(list), R.id.item_air_timeGo));
    }

    @Test
    public void emptyAndFailedSearchesShowNoOldFlights() {
        LocalDate day = LocalDate.now().plusDays(6);
        AirListActivity none = searchOneWay("SZX", "SYX", day);
        // A route with no flights shows only the empty-result message.
        assertEquals("没有搜索到相应航班|", shown(none));

        AirListActivity list = searchOneWay("PEK", "SHA", day);
        Store store = AppTestRunner.SERVER.store();
        // A 300 ms read timeout makes the stalled request fail quickly. The finally block sets it
        // back to 60000 so that later tests get the usual timeout.
        OkGo.getInstance().setReadTimeOut(300);
        try {
            synchronized (store) {   // the server stops answering
                list.findViewById(R.id.air_timeThree).performClick();
                Ui.waitUntil(() -> list.findViewById(R.id.cuowu_anniu) != null);
            }
            // The failed load must not leave the previous day's rows behind.
            assertEquals(0, prices(list).size());
            list.findViewById(R.id.cuowu_anniu).performClick();
            // The error button retries the same day. Once the lock is released, the server answers
            // and three rows return.
            Ui.waitUntil(() -> prices(list).size() == 3);
            synchronized (store) {
                list.findViewById(R.id.air_timeThree).performClick();
                Ui.waitUntil(() -> list.findViewById(R.id.cuowu_anniu) != null);
            }
            // a sort or a filter after the failed search brings back no flights of the day before
            sort(list, R.id.air_price, 0);
            // Sorting after the second failure has no data to reorder, so only the no-match
            // message shows.
            assertEquals("没有删选到您想要的航班数据|", shown(list));
            filter(list, 0, 1);
            assertEquals("没有删选到您想要的航班数据|", shown(list));
        } finally {
            OkGo.getInstance().setReadTimeOut(60000);
        }
        // Being the top window proves the sort and filter popups are closed.
        assertEquals(list.getWindow().getDecorView(), FlightUi.topWindow());   // the popups closed
        // Two successful or failed moves to the next day leave the search day two days on.
        assertTrue(middle(list).startsWith(day(day.plusDays(2))));
    }

    @Test
    public void showsCabinsOfAFlightAndReservesOne() {
        LocalDate day = LocalDate.now().plusDays(7);
        AirListActivity list = searchOneWay("PEK", "SHA", day);
        FlightUi.tap(FlightUi.row(rows(list), 0).findViewById(R.id.air_seek_click));
        AirDetailsActivity details;
        synchronized (AppTestRunner.SERVER.store()) {   // 高端出行 tapped before the details answer
            details = Robolectric.buildActivity(AirDetailsActivity.class, FlightUi.next(list, AirDetailsActivity.class)).setup().get();
            ((TabLayout) details.findViewById(R.id.air_details_TabLayout)).getTabAt(1).select();
        }
        RecyclerView cabins = details.findViewById(R.id.air_details_RecyclerView);
        Ui.waitUntil(() -> cabins.getAdapter().getItemCount() > 0);
        String head = Ui.texts(details);
        // The header shows flight, month-day, departure time and airport, then arrival time and
        // airport.
        assertTrue(head, head.contains("中国国航CA1501  |  " + day.toString().substring(5) + "||08:00|北京首都机场T3|10:15||上海虹桥机场T2"));
        // Tab 1 lists four cabins, while tab 0 lists a single cabin.
        assertEquals(4, cabins.getAdapter().getItemCount());
        ((TabLayout) details.findViewById(R.id.air_details_TabLayout)).getTabAt(0).select();
        assertEquals(Arrays.asList("特价经济舱 不得退改"), FlightUi.column(cabins, R.id.item_air_details_biaozhun));
        FlightUi.tap(FlightUi.row(cabins, 0).findViewById(R.id.item_air_details_btn));
        ReservationActivity booking = Robolectric.buildActivity(ReservationActivity.class,
                FlightUi.next(details, ReservationActivity.class)).setup().get();
        // The booking screen loads asynchronously; its bottom bar becoming visible marks that it
        // has filled in.
        Ui.waitUntil(() -> booking.findViewById(R.id.reservation_bottom).getVisibility() == View.VISIBLE);
        String shown = Ui.texts(booking);
        assertTrue(shown, shown.contains("北京") && shown.contains("上海") && shown.contains("中国国航CA1501"));
    }
}
