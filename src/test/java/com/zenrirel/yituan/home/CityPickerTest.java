/*
 * Drives the city picker opened from the one-way tab's start and end controls, picking a city from
 * the hot grid, the side letter bar, the search box and the recent-picks grid. Each pick follows
 * the same path: Home.openPicker builds the picker from the intent the tab started, the test acts
 * on its views, and Home.deliver hands the result back to the main activity. The checks read the
 * tab's city texts and the airport codes stored in the SqlUtils tables "city" (domestic) and
 * "city2" (international). setUp builds a new main activity for every test, so the fields never
 * carry over between tests.
 */
package com.zenrirel.yituan.home;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.home.oneway.OneWayFragment;
import com.zenrirel.yituan.testing.AppTestRunner;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.zenrirel.yituan.tool.cityList.CityPickerActivity;
import com.zenrirel.yituan.tool.sql.SqlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Choosing the route's cities in CityPickerActivity from the one-way tab; recent picks kept in city.db. */
@RunWith(AppTestRunner.class)
public class CityPickerTest {
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        Ui.freshState();
        main = Home.main();
        tab = Home.page(main, OneWayFragment.class).getView();
    }

    /**
     * Collects the airport code of every row that QueryAll returns for the table, in the order it
     * returns them, so comparing toString checks both which picks were stored and their order,
     * e.g. "[PEK, CAN]".
     */
    private static List<String> recent(String table) {
        List<String> codes = new ArrayList<>();
        for (CityClass c : new SqlUtils(RuntimeEnvironment.getApplication()).QueryAll(table)) {
            codes.add(c.AirportCode);
        }
        return codes;
    }

    /**
     * A frame must run after setText so the result list can update; when the empty view is visible
     * the result is "", which lets the "xyz" search assert on no match.
     */
    private static String search(CityPickerActivity picker, String keyword) {
        ((EditText) picker.findViewById(R.id.et_search)).setText(keyword);
        Home.frame();
        return picker.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE ? ""
                : Ui.texts(picker.findViewById(R.id.listview_search_result));
    }

    /**
     * The row counts among the laid-out children of the all-city list; in these tests row 0 holds
     * the recent picks and row 1 the hot cities, which is why the first pick, made with no recents
     * yet, uses row 1.
     */
    private static GridView grid(CityPickerActivity picker, int row) {
        ListView all = picker.findViewById(R.id.listview_all_city);
        return all.getChildAt(row).findViewById(R.id.gridview_hot_city);
    }

    @Test
    public void domesticCitiesFromHotGridLettersSearchAndRecentPicks() {
        CityPickerActivity picker = Home.openPicker(main, tab.findViewById(R.id.start));
        String shown = Ui.texts(picker);
        assertTrue(shown, shown.contains("国内|国际/港澳台|") && shown.contains("热门城市|北京|上海|"));
        GridView hot = grid(picker, 1);
        // The first hot cell is 北京, so the tab's start shows it and PEK becomes the first stored
        // recent code.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        Home.deliver(main, picker);
        assertEquals("北京", ((TextView) tab.findViewById(R.id.start)).getText().toString());
        assertEquals("[PEK]", recent("city").toString());

        picker = Home.openPicker(main, tab.findViewById(R.id.end));
        // After one pick the recent row at index 0 already holds 北京.
        assertTrue(Ui.texts(grid(picker, 0)).contains("北京|"));
        View bar = picker.findViewById(R.id.side_letter_bar);
        // The touch lands at 8.5/28 of the bar's height, which is the middle of the ninth slot:
        // with a height of 560 the y is 170, between the slot's 160 and 180, so it never rests on
        // a slot border.
        long t = SystemClock.uptimeMillis();
        // "G" is the ninth of the 28 entries (最近, 热门, A..Z)
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 8.5f / 28, 0));
        Home.frame();
        ListView all = picker.findViewById(R.id.listview_all_city);
        // After the jump, the first visible row of the full list starts with the G header, and the
        // overlay repeats the letter.
        assertTrue(Ui.texts(all.getChildAt(0)).startsWith("G|"));
        assertEquals("G", ((TextView) picker.findViewById(R.id.tv_letter_overlay)).getText().toString());

        // The same city is found by its Chinese name and by its initials; the lowercase "can"
        // matches the airport code, and 广州 comes first.
        assertTrue(search(picker, "成都").contains("成都  "));
        assertTrue(search(picker, "cd").contains("成都  "));
        assertEquals("", search(picker, "xyz"));
        assertTrue(search(picker, "can").startsWith("广州  广州白云机场 CAN|"));
        ListView results = picker.findViewById(R.id.listview_search_result);
        results.performItemClick(results.getChildAt(0), 0, 0);
        Home.deliver(main, picker);
        assertEquals("广州", ((TextView) tab.findViewById(R.id.end)).getText().toString());
        // Once both cities are set, the tab's shop price is no longer "0".
        assertNotEquals("0", ((TextView) tab.findViewById(R.id.oneway_shop_price)).getText().toString());
        // A new pick is added after the earlier ones in the table.
        assertEquals("[PEK, CAN]", recent("city").toString());

        // a recent pick chosen again is not stored twice
        picker = Home.openPicker(main, tab.findViewById(R.id.start));
        // The grid shows the newest pick first (广州 before 北京), the reverse of the table order;
        // tapping 北京 at index 1 must leave the table unchanged.
        GridView recents = grid(picker, 0);
        assertTrue(Ui.texts(recents).startsWith("广州|北京|"));
        recents.performItemClick(recents.getChildAt(1), 1, 1);
        Home.deliver(main, picker);
        assertEquals("[PEK, CAN]", recent("city").toString());
    }

    @Test
    public void internationalTabKeepsItsOwnRecentPicks() {
        CityPickerActivity picker = Home.openPicker(main, tab.findViewById(R.id.start));
        ((TabLayout) picker.findViewById(R.id.city_TabLayout)).getTabAt(1).select();
        ListView all = picker.findViewById(R.id.listview_all_city);
        // The list does not have 洛杉矶 right after the tab change, so frames keep running until it
        // appears.
        Ui.waitUntil(() -> {
            Home.frame();
            return Ui.texts(all).contains("洛杉矶|");
        });
        assertTrue(search(picker, "NRT").startsWith("东京  东京成田国际机场 NRT|"));
        ListView results = picker.findViewById(R.id.listview_search_result);
        results.performItemClick(results.getChildAt(0), 0, 0);
        Home.deliver(main, picker);
        assertEquals("东京", ((TextView) tab.findViewById(R.id.start)).getText().toString());
        // International picks are stored only in "city2"; "city" stays empty.
        assertEquals("[NRT]", recent("city2").toString());
        assertEquals("[]", recent("city").toString());
    }
}
