/*
 * Drives the main screen's journey tab in Robolectric for a seeded account and checks the ticketed
 * orders it lists and the leg status screen. Each test clicks the tab button and waits until a
 * list's adapter holds data before checking it. The open and leg helpers share the main field: leg
 * expands a card, taps one leg and follows the started MyVoyageActivity, so it needs open to have
 * loaded that list first. Other tests rebuild the activity, switch to an unknown account guid, or
 * ticket a new order on the server and then pull the list down to refresh.
 */
package com.zenrirel.yituan.order;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.journey.MyVoyageActivity;
import com.zenrirel.yituan.order.bean.OrdersBean;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的旅程: upcoming (新旅程) and past (历史旅程) ticketed journeys and one leg's status (我的航程). */
@RunWith(AppTestRunner.class)
public class JourneyTest {

    /**
     * Replaced in aRebuiltMainScreenShowsTheJourneyPagesAgain, so the helpers always read the
     * activity that test is currently using.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Ui.seededMain();
    }

    @SuppressWarnings("unchecked")
    private static List<OrdersBean> data(RecyclerView list) {
        // The cast only checks for a BaseQuickAdapter, because generic types are erased at run
        // time; a list whose items are not OrdersBean fails later, where an item is used as one.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<OrdersBean, ?>) list.getAdapter()).getData();
    }

    /** The 我的旅程 tab's list with this id, loaded. */
    private RecyclerView open(int listId) {
        // The click is repeated on every call, so the second open in a test clicks a tab that is
        // already showing and then only waits for the other list.
        main.findViewById(R.id.main_journey).performClick();
        // Both conditions are needed: the list view is absent until the tab is inflated, and it
        // stays empty until its load ends. For this reason open does not suit an account with no
        // journeys; the empty-text check in anAccountWithoutTicketsHasNoJourneys is used instead.
        Ui.waitUntil(() -> main.findViewById(listId) != null && !data(main.findViewById(listId)).isEmpty());
        return main.findViewById(listId);
    }

    /** Expands the journey's card and taps one leg (new_item_two or new_item_two2): 我的航程 of that leg. */
    private MyVoyageActivity leg(RecyclerView list, OrdersBean journey, int legId) {
        // If journey is not in this list's data, at is -1, no view holder is found and the next
        // lines throw.
        int at = data(list).indexOf(journey);
        list.scrollToPosition(at);
        // Settling after the scroll lays out the row so that findViewHolderForAdapterPosition
        // returns a holder.
        Ui.settle();
        // Tapping new_show_layout expands the card; the item view is then looked up again instead
        // of reusing the one just tapped.
        Orders.touch(list, list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.new_show_layout));
        View card = list.findViewHolderForAdapterPosition(at).itemView;
        // Fails here if the expansion did not show the leg, rather than tapping a hidden view.
        assertTrue(card.findViewById(legId).isShown());
        Orders.touch(list, card.findViewById(legId));
        MyVoyageActivity voyage = Orders.follow(main, MyVoyageActivity.class);
        // The update-time label marks the leg's status as loaded, so callers can read Voyage_Time
        // straight away.
        Ui.waitUntil(() -> Ui.texts(voyage).contains("最后更新时间："));
        return voyage;
    }

    @Test
    public void listsUpcomingAndPastJourneysAndShowsALegsStatus() {
        RecyclerView upcoming = open(R.id.fragment_new_RecyclerView);
        // Both open calls leave the first sub-tab selected; the past list is only shown later, by
        // selecting tab 1.
        RecyclerView past = open(R.id.fragment_old_RecyclerView);
        TabLayout tabs = main.findViewById(R.id.journey_fragment_TabLayout);
        assertEquals("新旅程", tabs.getTabAt(0).getText().toString());
        assertEquals("历史旅程", tabs.getTabAt(1).getText().toString());
        // Every upcoming row must be ticketed and not history, and every past row ticketed and
        // history.
        for (OrdersBean o : data(upcoming)) {
            assertTrue("出票完成".equals(o.OrderStatus) && !o.IsHistory);
        }
        for (OrdersBean o : data(past)) {
            assertTrue("出票完成".equals(o.OrderStatus) && o.IsHistory);
        }

        // the return leg of an upcoming round trip: its flight and the time to its departure
        OrdersBean roundTrip = data(upcoming).stream().filter(o -> "2".equals(o.VoyageType)).findFirst().get();
        // VoyageType "2" picks a round trip, and get throws if the upcoming list has none.
        // new_item_two2 is its return leg.
        MyVoyageActivity back = leg(upcoming, roundTrip, R.id.new_item_two2);
        View card = upcoming.findViewHolderForAdapterPosition(data(upcoming).indexOf(roundTrip)).itemView;
        // For a DepartureTimes starting yyyy-MM-dd, characters 5–6 are the month and 8–9 the day,
        // so month 03 and day 07 must show as 03月07日.
        assertEquals(roundTrip.DepartureTimes.substring(5, 7) + "月" + roundTrip.DepartureTimes.substring(8, 10) + "日",
                ((TextView) card.findViewById(R.id.item_new_day)).getText().toString());
        assertEquals("我的航程", ((TextView) back.findViewById(R.id.toolbar_title)).getText().toString());
        // The return leg's flight is the second comma-separated entry of Flights; a value with a
        // single entry throws ArrayIndexOutOfBoundsException here.
        assertEquals(roundTrip.Flights.split(",")[1], ((TextView) back.findViewById(R.id.Voyage_AirNumber)).getText().toString());
        // An upcoming leg shows a day count first, such as 3天 followed by more text.
        assertTrue(((TextView) back.findViewById(R.id.Voyage_Time)).getText().toString().matches("\\d+天.*"));

        // a past journey's leg has left
        tabs.getTabAt(1).select();
        Ui.settle();
        // The past list is known not to be empty because open waited for its data.
        MyVoyageActivity gone = leg(past, data(past).get(0), R.id.new_item_two);
        assertEquals("飞机已起飞", ((TextView) gone.findViewById(R.id.Voyage_Time)).getText().toString());
    }

    @Test
    public void aRebuiltMainScreenShowsTheJourneyPagesAgain() {
        // Built here instead of reusing setUp's activity, so the controller is at hand for
        // recreate.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        open(R.id.fragment_new_RecyclerView);
        // recreate destroys and rebuilds the activity, and main is pointed at the new instance.
        main = screen.recreate().get();
        main.findViewById(R.id.main_journey).performClick();
        Ui.settle();
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // The list is looked up inside the last fragment's view, so the wait checks that
        // fragment's list and not some other view with the same id.
        View tab = shown.get(shown.size() - 1).getView();
        Ui.waitUntil(() -> tab.findViewById(R.id.fragment_new_RecyclerView) != null
                && !data(tab.findViewById(R.id.fragment_new_RecyclerView)).isEmpty());
    }

    @Test
    public void anAccountWithoutTicketsHasNoJourneys() {
        // A fresh random guid is an account the server holds no tickets for.
        Site.writeGuid(UUID.randomUUID().toString());
        main.findViewById(R.id.main_journey).performClick();
        // Waiting for the old list to exist first means both sub-tabs are inflated before their
        // empty-state texts are read.
        Ui.waitUntil(() -> main.findViewById(R.id.fragment_old_RecyclerView) != null
                && Ui.texts(main.findViewById(R.id.fragment_new_RecyclerView)).contains("您还没有新旅程信息哟")
                && Ui.texts(main.findViewById(R.id.fragment_old_RecyclerView)).contains("您还没有历史旅程信息哟"));
    }

    @Test
    public void anOrderJoinsTheUpcomingJourneysOnceTicketedAfterPullingDown() {
        RecyclerView upcoming = open(R.id.fragment_new_RecyclerView);
        // Cabin Y books an order awaiting payment; marking it paid and issuing its tickets on the
        // server makes it a ticketed upcoming journey.
        String id = Orders.book("Y", 1);
        Orders.store().markPaid(id);
        Orders.store().issueTickets(id);
        // The list loaded before the booking only picks the order up after this refresh.
        Orders.pull(main.findViewById(R.id.fragment_new_SwipeRefreshLayout));
        Ui.waitUntil(() -> data(upcoming).stream().anyMatch(o -> id.equals(o.OrderID)));
    }
}
