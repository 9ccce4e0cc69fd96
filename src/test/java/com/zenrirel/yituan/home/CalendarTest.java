/*
 * Checks that days picked in MyCalendarActivity from the home tabs fill the one-way and round-trip
 * tabs. Home helpers open the main activity, fetch a tab and pick days given as offsets from
 * today. A start and end day set the window labels, and the quote deadline takes the start day. A
 * deadline after the outbound start, or a return that starts before the outbound window ends, is
 * refused with a toast and leaves the earlier value. One test also rebinds a calendar view holder
 * to check that the start tag does not stay on a reused view.
 */
package com.zenrirel.yituan.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.home.backforth.BackFragment;
import com.zenrirel.yituan.home.oneway.OneWayFragment;
import com.zenrirel.yituan.testing.AppTestRunner;
import com.zenrirel.yituan.tool.DateUtils;
import com.zenrirel.yituan.tool.calendar.MyCalendarActivity;
import com.zenrirel.yituan.tool.calendar.adapter.CalendarAdapter;
import com.zenrirel.yituan.tool.calendar.bean.Moondata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Dates of the demand jobs chosen in MyCalendarActivity: travel windows and the quote deadline. */
@RunWith(AppTestRunner.class)
public class CalendarTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Ui.freshState();
        main = Home.main();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** "yyyy-MM-dd" as the tabs label it: "MM月dd日". */
    private static String label(int fromToday) {
        // Drops the year and its dash, turns the month-day dash into 月 and appends 日, giving the
        // tab's "MM月dd日" label.
        return Home.day(fromToday).substring(5).replace("-", "月") + "日";
    }

    /**
     * Returns the index of the first non-header cell whose day text equals day. If there is no
     * such cell, the loop runs past the end and throws.
     */
    private static int cell(List<Moondata> cells, String day) {
        int i = 0;
        while (cells.get(i).isHeader || !day.equals(cells.get(i).t.nianyuerizhou)) {
            i++;
        }
        return i;
    }

    @Test
    public void oneWayWindowAndQuoteDeadline() {
        View tab = Home.page(main, OneWayFragment.class).getView();
        // Picks a window from day 3 to day 5. The calendar finishes once the second day is tapped.
        MyCalendarActivity calendar = Home.pickDays(main, tab.findViewById(R.id.oneway_fragment_time), 3, 5);
        assertTrue(calendar.isFinishing());
        assertEquals(label(3), text(tab, R.id.oneway_fragment_timeOne));
        assertEquals("—" + label(5), text(tab, R.id.oneway_fragment_timeTwo));
        assertEquals("(" + DateUtils.getWeekTwo(Home.day(5)) + ")", text(tab, R.id.oneway_fragment_weekTwo));
        // With no deadline chosen yet, the quote deadline takes the window's start day.
        assertEquals(Home.day(3), text(tab, R.id.oneway_stop_time));

        // the start cell's view rebound, as scrolling does, to a day inside the range or a blank cell keeps no tag
        RecyclerView rv = calendar.findViewById(R.id.calendar_recycler);
        CalendarAdapter adapter = (CalendarAdapter) rv.getAdapter();
        List<Moondata> cells = adapter.getData();
        int start = cell(cells, Home.day(3));
        // Scrolls and runs a frame so the start cell has a view holder to rebind.
        rv.scrollToPosition(start);
        Home.frame();
        BaseViewHolder holder = (BaseViewHolder) rv.findViewHolderForAdapterPosition(start);
        // Each round first binds the start cell, which must show the tag, then binds another cell
        // into the same holder, which must hide it. This covers both a day inside the range and a
        // blank cell.
        for (int other : new int[]{cell(cells, Home.day(4)), cell(cells, "")}) {
            adapter.onBindViewHolder(holder, start);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.calen_tag).getVisibility());
            adapter.onBindViewHolder(holder, other);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.calen_tag).getVisibility());
        }

        // A deadline on day 1 is before the outbound start on day 3, so it is taken.
        Home.pickDays(main, tab.findViewById(R.id.oneway_stop_layout), 1);
        assertEquals(Home.day(1), text(tab, R.id.oneway_stop_time));

        // Day 4 is after the outbound start on day 3, so it is refused and day 1 stays.
        Home.pickDays(main, tab.findViewById(R.id.oneway_stop_layout), 4);
        assertEquals("报价截止时间不能晚于去程时间", Home.toast());
        assertEquals(Home.day(1), text(tab, R.id.oneway_stop_time));
    }

    @Test
    public void roundTripOutboundAndReturnWindows() {
        View tab = Home.page(main, BackFragment.class).getView();
        // The outbound window hides its placeholder, and the quote deadline takes the outbound
        // start day.
        Home.pickDays(main, tab.findViewById(R.id.back_fragment_timeOne_layout), 2, 4);
        assertEquals(label(2) + "|" + label(4), text(tab, R.id.back_time1) + "|" + text(tab, R.id.back_time2));
        assertEquals(View.GONE, tab.findViewById(R.id.bac_timeGo_gone).getVisibility());
        assertEquals(Home.day(2), text(tab, R.id.back_stop_time));

        // A return starting on day 3 begins before the outbound window ends on day 4, so it is
        // refused and the return placeholder stays visible.
        Home.pickDays(main, tab.findViewById(R.id.back_fragment_timeTwo_layout), 3, 6);
        assertEquals("返程时间不能早于去程时间", Home.toast());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bac_timeTo_gone).getVisibility());

        // A return from day 6 to day 8 starts after the outbound window ends, so it fills both
        // labels and hides the placeholder.
        Home.pickDays(main, tab.findViewById(R.id.back_fragment_timeTwo_layout), 6, 8);
        assertEquals(label(6) + "|" + label(8), text(tab, R.id.back_time3) + "|" + text(tab, R.id.back_time4));
        assertEquals(View.GONE, tab.findViewById(R.id.bac_timeTo_gone).getVisibility());
    }
}
