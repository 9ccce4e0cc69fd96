package com.zenrirel.yituan.tool.calendar;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.tool.calendar.adapter.CalendarAdapter;
import com.zenrirel.yituan.tool.calendar.bean.Daydata;
import com.zenrirel.yituan.tool.calendar.bean.Moondata;
import com.zenrirel.yituan.tool.calendar.bean.caendarevent.CaendarEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date picker over the months from the current one on. Extras: "type" ("0", "1", "2", "4") and
 * "isLonely" (true = one day, false = a range). The choice goes back as a CaendarEvent with
 * "yyyy-MM-dd" dates: one day -> "单选" ("oneStop" for type "4"); a range -> "多选" ("去" for
 * type "1", "返" for type "2").
 */
public class MyCalendarActivity extends BaseActivity {
    private static final int MONTH_COUNT = 6;

    private RecyclerView recyclerView;
    private TextView calendar_hint;
    private CalendarAdapter adapter;
    private List<Moondata> list = new ArrayList<>();
    private String type;
    private boolean isLonely;
    /**
     * Index in list of the range start chosen so far, -1 before the first tap.
     */
    private int startPosition = -1;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_calendar;
    }

    @Override
    public void beforeInitView() {
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("选择日期");
        isShowBacking();
        type = getIntent().getStringExtra("type");
        isLonely = getIntent().getBooleanExtra("isLonely", false);
        buildMonths();
    }

    @Override
    public void initView() {
        calendar_hint = findViewByIdNoCast(R.id.calendar_hint);
        calendar_hint.setText(isLonely ? "请选择日期" : "请选择开始日期");
        recyclerView = findViewByIdNoCast(R.id.calendar_recycler);
        GridLayoutManager manager = new GridLayoutManager(this, 7);
        recyclerView.setLayoutManager(manager);
        adapter = new CalendarAdapter(R.layout.item_calendar_day, R.layout.item_calendar_head, list);
        adapter.setLonely(isLonely);
        recyclerView.setAdapter(adapter);
        // A month header takes the whole row, a day one of the seven columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return list.get(position).isHeader ? 7 : 1;
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.day_item) {
                    choose(position);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One header per month ("yyyy年MM月"), blank cells up to the month's first weekday (Sunday
     * first), then its days; days before today are marked past (guoqi "1").
     */
    private void buildMonths() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat headFormat = new SimpleDateFormat("yyyy年MM月");
        for (int m = 0; m < MONTH_COUNT; m++) {
            Moondata head = new Moondata(true, headFormat.format(month.getTime()));
            head.hdate = head.header;
            list.add(head);
            int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < blank; i++) {
                list.add(new Moondata(newDay("", "", "0")));
            }
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, d);
                list.add(new Moondata(newDay(String.valueOf(d), format.format(day.getTime()),
                        day.before(today) ? "1" : "0")));
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    private Daydata newDay(String day, String date, String guoqi) {
        Daydata daydata = new Daydata();
        daydata.day = day;
        daydata.nianyuerizhou = date;
        daydata.guoqi = guoqi;
        daydata.sellMoney = "0";
        daydata.huoqibiaoshiriqi = "0";
        daydata.state = false;
        return daydata;
    }

    private void choose(int position) {
        Daydata day = list.get(position).t;
        // Headers, blank cells and past days cannot be chosen (a recycled cell may still be
        // registered for clicks).
        if (day == null || day.day.equals("") || day.guoqi.equals("1")) {
            return;
        }
        if (isLonely) {
            day.state = true;
            day.huoqibiaoshiriqi = "1";
            adapter.notifyItemChanged(position);
            EventBus.getDefault().post(new CaendarEvent(day.nianyuerizhou, eventType()));
            finish();
        } else if (startPosition < 0 || position < startPosition) {
            // First tap, or a day before the start chosen so far: it becomes the start.
            if (startPosition >= 0) {
                list.get(startPosition).t.state = false;
                list.get(startPosition).t.sellMoney = "0";
                adapter.notifyItemChanged(startPosition);
            }
            startPosition = position;
            day.state = true;
            day.sellMoney = "1";
            adapter.notifyItemChanged(position);
            calendar_hint.setText("请选择结束日期");
        } else {
            for (int i = startPosition + 1; i <= position; i++) {
                Daydata inRange = list.get(i).t;
                if (inRange != null && !inRange.day.equals("")) {
                    inRange.state = true;
                }
            }
            if (position != startPosition) {
                day.sellMoney = "2";
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new CaendarEvent(list.get(startPosition).t.nianyuerizhou,
                    day.nianyuerizhou, eventType()));
            finish();
        }
    }

    /**
     * The event type each launcher listens for.
     */
    private String eventType() {
        if ("1".equals(type)) {
            return "去";
        } else if ("2".equals(type)) {
            return "返";
        } else if ("4".equals(type)) {
            return "oneStop";
        }
        return isLonely ? "单选" : "多选";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
