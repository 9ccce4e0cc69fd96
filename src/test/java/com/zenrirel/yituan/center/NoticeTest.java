/*
 * Checks the seeded account's order notices through the app's screens against the notices in the
 * test server's Store. The single test goes from the summary screen to the list screen. It first
 * compares the summary's newest text and unread badge with the store. It then opens the list,
 * which must mark every live notice read, deletes a row and pulls to refresh. Finally it resumes
 * the summary and expects the badge to be gone. setUp resets state and logs in the seeded account
 * before the test, because live() reads that account's notices by SEEDED_GUID.
 */
package com.zenrirel.yituan.center;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.center.set.notice.NoticeActivity;
import com.zenrirel.yituan.center.set.notice.OrderNoticeActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

import static com.zenrirel.yituan.center.CenterUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order notices of the seeded account (the only one with orders), against the stand-in server. */
@RunWith(AppTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        Ui.freshState();
        Ui.loginSeeded();
    }

    /**
     * Re-reads the store on every call, so a later call sees the IsRead and IsDelete flags the app
     * has changed since; notices flagged deleted are dropped.
     */
    private static List<Store.Notice> live() {
        return store().notices(Ui.SEEDED_GUID).stream().filter(n -> !n.IsDelete).collect(Collectors.toList());
    }

    @Test
    public void orderNoticesAreSummarisedListedMarkedReadRefreshedAndDeleted() throws Exception {
        // A snapshot taken before the app touches anything. Its last element is taken as the
        // newest notice, and its size is the row count the list must reach.
        List<Store.Notice> live = live();
        // Decides what the summary badge must show: with 2 unread it must be VISIBLE and read "2";
        // with 0 unread it must be GONE.
        long unread = live.stream().filter(n -> !n.IsRead).count();
        MainActivity main = centreTab();
        click(main, R.id.center_message_layout);
        // Built through a controller rather than setupActivity so that it can be paused and
        // resumed at the end to make it load again.
        ActivityController<NoticeActivity> summary = Robolectric.buildActivity(NoticeActivity.class, Ui.started(main)).setup();
        NoticeActivity notice = summary.get();
        String newest = live.get(live.size() - 1).NoticeContent;
        // The summary fills in asynchronously, so poll until it shows the newest live notice's
        // content.
        Ui.waitUntil(() -> newest.equals(text(notice, R.id.notice_order_msg)));
        assertEquals(unread > 0 ? View.VISIBLE : View.GONE, notice.findViewById(R.id.notice_order_yuan).getVisibility());
        if (unread > 0) {
            assertEquals(String.valueOf(unread), text(notice, R.id.notice_order_tv));
        }

        click(notice, R.id.notice_order_layout);
        OrderNoticeActivity list = next(notice);
        RecyclerView rows = list.findViewById(R.id.notice_RecyclerView);
        // Both conditions are polled together because the rows and the read flags in the store may
        // arrive in either order.
        Ui.waitUntil(() -> rows.getAdapter().getItemCount() == live.size() && live().stream().allMatch(n -> n.IsRead));
        frames();
        // After a frame lays the rows out, their texts can be read.
        assertTrue(Ui.texts(list).contains(newest));

        // The first row is expected to hold the newest notice, the last one in store order, so its
        // ID is the one that must end up flagged.
        String deleted = live.get(live.size() - 1).ID;
        rows.getChildAt(0).findViewById(R.id.infor_delete).performClick();
        Ui.waitUntil(() -> rows.getAdapter().getItemCount() == live.size() - 1);
        // Deletion only sets IsDelete, so the notice must still be in the store with the flag on.
        assertTrue(store().notices(Ui.SEEDED_GUID).stream().anyMatch(n -> n.ID.equals(deleted) && n.IsDelete));

        SwipeRefreshLayout swipe = list.findViewById(R.id.notice_SwipeRefreshLayout);
        // A downward drag of 600 on the list must start the refresh spinner.
        finger(rows, 600);
        assertTrue(swipe.isRefreshing());
        // the spinner's view animation, whose end calls the listener, only runs when drawn: call it as its end does
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private to SwipeRefreshLayout, hence the reflection.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Ui.waitUntil(() -> !swipe.isRefreshing());
        // After the refresh, the list again holds exactly the live notices, one fewer than at the
        // start.
        assertEquals(live().size(), rows.getAdapter().getItemCount());

        // Pause and resume make the summary load again. With all notices read the badge must be
        // gone, and the newest text must change because that notice was deleted.
        summary.pause().resume();
        Ui.waitUntil(() -> notice.findViewById(R.id.notice_order_yuan).getVisibility() == View.GONE
                && !newest.equals(text(notice, R.id.notice_order_msg)));
        assertFalse(text(notice, R.id.notice_order_msg).isEmpty());
    }
}
