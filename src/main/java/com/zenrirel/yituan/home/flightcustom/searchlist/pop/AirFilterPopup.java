/*
 * Builds a two-pane filter popup for flight search results. The left pane lists categories
 * (departure time, airline, departure airport, arrival airport), and the right pane shows the
 * options of the checked category. The category tree is stored in ACache under "airList", so
 * checked states survive between openings; when nothing is cached, the tree is built from
 * flightsList. Tapping a left row switches the right pane, and tapping a right row toggles an
 * option. Confirm saves the tree and posts an EventAir with one filter string per category; cancel
 * saves and closes; clear unchecks everything and saves.
 */
package com.zenrirel.yituan.home.flightcustom.searchlist.pop;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.home.flightcustom.searchlist.bean.FlightsSearch;
import com.zenrirel.yituan.tool.ACache;
import com.zenrirel.yituan.tool.DimensUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

/**
 * 机票 筛选
 */
public class AirFilterPopup extends BasePopupWindow {
    /**
     * Category tree shown in the left pane, where each entry's list holds that category's options.
     * This is the object saved to and read from ACache under "airList".
     */
    private ArrayList<DistrictBean> listLfet;//左边集合

    private TextView cancleView, sureView;//取消 确定
    private AutoLinearLayout clearView;//清空

    private View popupView;//视图
    private ACache aCache;//缓存

    private RecyclerView leftListView, rightListView;//左右两边 列表
    private DistrictAdapter leftAdapter, rightAdapter;//左右两边 适配器
    /**
     * Option lists built by setDate: list1 holds time slots, list2 airlines, list4 departure
     * airports and list5 arrival airports, each starting with "不限".
     */
    private ArrayList<DistrictBean> list1, list2, list3, list4, list5;//左边分类数据列表
    /**
     * Holds references to the same option objects as the checked category's list, so toggling a
     * right-pane row changes the tree that is later cached.
     */
    private ArrayList<DistrictBean> rightList;//右边列表数据
    private List<FlightsSearch> flightsList;//数据

    public AirFilterPopup(Activity context, List<FlightsSearch> flightsList) {
        super(context);
        this.flightsList = flightsList;

        // Obtained before bindEvent, because its Date step reads the cached tree.
        aCache = ACache.get(context);

        // 默认向上偏移
        setAutoLocatePopup(true);
        bindEvent();
    }

    @Override
    public void showPopupWindow(View v) {
        //是否相对于锚点的位置显示
        setRelativeToAnchorView(true);
        setPopupWindowFullScreen(true);
        // Both settings are applied on every show, before super places the window.
        super.showPopupWindow(v);
    }

    @Override
    protected Animation initShowAnimation() {
        // Slides the content up from 350dp below its place over 450ms; a tension of 1 lets it
        // overshoot slightly before settling.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0f,
                0f,
                DimensUtils.dipToPx(getContext(), 350),
                0f);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        // Mirror of the show animation: slides back down 350dp over 450ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0f,
                0f,
                0f,
                DimensUtils.dipToPx(getContext(), 350)
        );
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
        return translateAnimation;
    }

    @Override
    public View getClickToDismissView() {
        // Tapping this view dismisses the popup.
        return popupView.findViewById(R.id.popup_ari_hotel_guanbi);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_ari_filter, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        // The show and exit animations run on this view.
        return popupView.findViewById(R.id.popup_ari_hotel_anima);
    }

    /**
     * 绑定控件 及点击事件
     */
    private void bindEvent() {
        // popupView comes from onCreatePopupView; while it is null, nothing is bound and the list
        // and adapter fields stay null.
        if (popupView != null) {
            leftListView = (RecyclerView) popupView.findViewById(R.id.ari_hotel_left_RecyclerView);
            rightListView = (RecyclerView) popupView.findViewById(R.id.ari_hotel_right_RecyclerView);

            cancleView = (TextView) popupView.findViewById(R.id.popup_ari_hotel_cancle);
            clearView = (AutoLinearLayout) popupView.findViewById(R.id.popup_ari_hotel_clear);
            sureView = (TextView) popupView.findViewById(R.id.popup_ari_hotel_sure);

            Date();
            Click();
        }
    }

    /**
     * 处理数据
     */
    private void Date() {
        if (aCache.getAsObject("airList") != null) {
            listLfet = (ArrayList<DistrictBean>) aCache.getAsObject("airList");
            rightList = new ArrayList<>();
            LogUtils.e(listLfet);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            LinearLayoutManager manager2 = new LinearLayoutManager(getContext());

            leftListView.setLayoutManager(manager);
            rightListView.setLayoutManager(manager2);

            leftAdapter = new DistrictAdapter(R.layout.item_district_popup, listLfet, true, true, false);
            // The right pane shows the options of the first checked category, and falls back to
            // category 0 when none is checked, as after clearing. For example, with 航空公司 checked
            // it shows the airline list.
            for (int i = 0; i < listLfet.size(); i++) {
                if (listLfet.get(i).isChecked) {
                    rightList.addAll(listLfet.get(i).list);
                    rightAdapter = new DistrictAdapter(R.layout.item_district_popup, rightList, false, false, true);
                    break;
                } else {
                    if (i == listLfet.size() - 1) {
                        rightList.addAll(listLfet.get(0).list);
                        rightAdapter = new DistrictAdapter(R.layout.item_district_popup, rightList, false, false, true);
                    }
                }
            }

            leftListView.setAdapter(leftAdapter);
            rightListView.setAdapter(rightAdapter);
        } else {
            setDate();
        }
    }

    /**
     * 点击事件
     */
    private void Click() {
        // A left tap checks only that category and refills rightList in place, because
        // rightAdapter was built on this same list object and would not see a new list.
        leftListView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                changeOne(leftAdapter.getData(), i);
                rightList.clear();
                rightList.addAll(listLfet.get(i).list);

                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });
        // A right tap toggles options under the 不限 rules of chaneTwo; the tree shares these
        // objects, so the change becomes part of what gets cached.
        rightListView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                chaneTwo(rightAdapter.getData(), i);
                rightAdapter.notifyDataSetChanged();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no tree there is nothing to clear, so the popup just closes. Otherwise it
                // stays open after clearing, and the cleared tree is saved.
                if (listLfet == null) {
                    dismiss();
                } else {
                    clearDate();
                    aCache.put("airList", listLfet);
                }
            }
        });
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicks already changed the tree in place, so saving here keeps those
                // choices; cancel does not restore the earlier state.
                aCache.put("airList", listLfet);
                dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listLfet == null) {
                    dismiss();
                } else {
                    LogUtils.e(listLfet);
                    aCache.put("airList", listLfet);
                    // getDate returns one string per category in the order setDate adds them:
                    // indices 0 to 3 are time slots, airline, departure airport and arrival
                    // airport.
                    List<String> list = getDate();
                    EventBus.getDefault().post(new EventAir(list.get(0), list.get(1), list.get(2), list.get(3)));
                    dismiss();
                }
            }
        });
    }

    /**
     * 第一层 更改
     *
     * @param list
     * @param positon
     */
    private void changeOne(List<DistrictBean> list, int positon) {
        // Radio-style selection: only the item at positon ends up checked, and an out-of-range
        // positon leaves all items unchecked.
        for (int i = 0; i < list.size(); i++) {
            if (i == positon) {
                list.get(i).isChecked = true;
            } else {
                list.get(i).isChecked = false;
            }
        }
    }

    /**
     * 第二层 更改
     *
     * @param position
     * @param list
     */
    private void chaneTwo(List<DistrictBean> list, int position) {
        // Index 0 is "不限", and choosing it checks it alone. Any other index unchecks 不限 and
        // toggles itself, so several options can be on. For example, tapping B in [不限✓, A, B]
        // gives [不限, A, B✓], and tapping A then checks both A and B.
        if (position == 0) {
            changeOne(list, position);
        } else {
            list.get(0).isChecked = false;
            if (list.get(position).isChecked) {
                list.get(position).isChecked = false;
            } else {
                list.get(position).isChecked = true;
            }

        }
    }

    /**
     * 清空数据
     */
    private void clearDate() {
        // Unchecks every category as well as every option, so on the next opening the right pane
        // falls back to category 0.
        for (DistrictBean bean : listLfet) {
            bean.isChecked = false;
            for (DistrictBean bean1 : bean.list) {
                bean1.isChecked = false;
            }
        }
        // rightList shares the option objects, so refreshing both adapters shows the cleared state
        // without refilling the list.
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * 回去数据
     *
     * @return
     */
    private List<String> getDate() {
        List<String> arr = new ArrayList<>();

        // Time slots are sent as comma-terminated indices, e.g. slots 1 and 3 give "1,3,". Other
        // categories concatenate titles with no separator, leaving out "不限" (index 0). A category
        // with nothing or only "不限" checked gives "", which passes every flight.
        for (int i = 0; i < listLfet.size(); i++) {
            StringBuffer sb = new StringBuffer();
            if (i == 0) {
                // This loop starts at 0, so a checked 不限 adds "0," here, unlike in the other
                // categories.
                for (int j = 0; j < listLfet.get(i).list.size(); j++) {
                    if (listLfet.get(i).list.get(j).isChecked) {
                        sb.append(j + ",");
                    }
                }
            } else {
                for (int j = 1; j < listLfet.get(i).list.size(); j++) {
                    if (listLfet.get(i).list.get(j).isChecked) {
                        sb.append(listLfet.get(i).list.get(j).title);
                    }
                }
            }

            arr.add(sb.toString());
        }
        LogUtils.e(arr);
        return arr;
    }

    /**
     * 设置数据
     */
    private void setDate() {
        // Builds the category tree on first use; every option list except the time slots takes its
        // entries from flightsList.
        listLfet = new ArrayList<>();
        rightList = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        list5 = new ArrayList<>();

        list2.add(new DistrictBean("不限"));
        list4.add(new DistrictBean("不限"));
        list5.add(new DistrictBean("不限"));

        // Adds one entry per flight to each list, duplicates included; the loops below remove the
        // duplicates.
        for (int i = 0; i < flightsList.size(); i++) {
            list2.add(new DistrictBean(flightsList.get(i).AirName));
            list4.add(new DistrictBean(flightsList.get(i).DepartureAirport));
            list5.add(new DistrictBean(flightsList.get(i).ArrivalAirport));
        }

        // Scans from the end and drops an entry when an earlier entry from index 1 on has the same
        // title, which keeps first occurrences in order. Index 0, "不限", is never compared. For
        // example, [不限, A, B, A] becomes [不限, A, B].
        for (int i = list2.size() - 1; i > 0; i--) {
            for (int j = i - 1; j > 0; j--) {
                if (list2.get(i).title.equals(list2.get(j).title)) {
                    list2.remove(i);
                    break;
                }
            }
        }
        // Same duplicate removal for departure airports.
        for (int i = list4.size() - 1; i > 0; i--) {
            for (int j = i - 1; j > 0; j--) {
                if (list4.get(i).title.equals(list4.get(j).title)) {
                    list4.remove(i);
                    break;
                }
            }
        }
        // Same duplicate removal for arrival airports.
        for (int i = list5.size() - 1; i > 0; i--) {
            for (int j = i - 1; j > 0; j--) {
                if (list5.get(i).title.equals(list5.get(j).title)) {
                    list5.remove(i);
                    break;
                }
            }
        }

        // getDate sends each slot's index j, so 1 means 06:00-12:00 and 3 means 18:00-24:00.
        list1.add(new DistrictBean("不限"));
        list1.add(new DistrictBean("06:00-12:00"));
        list1.add(new DistrictBean("12:00-18:00"));
        list1.add(new DistrictBean("18:00-24:00"));

        list3.add(new DistrictBean("不限"));
        list3.add(new DistrictBean("经济舱"));
        list3.add(new DistrictBean("商务舱"));
        list3.add(new DistrictBean("头等舱"));

        // This order fixes the order of getDate's strings and of EventAir's arguments.
        listLfet.add(new DistrictBean("起飞时间", list1));
        listLfet.add(new DistrictBean("航空公司", list2));
        listLfet.add(new DistrictBean("起飞机场", list4));
        listLfet.add(new DistrictBean("降落机场", list5));

        // Starting with the first category checked opens the right pane on the time slots,
        // matching rightList below.
        listLfet.get(0).isChecked = true;

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());

        leftListView.setLayoutManager(manager);
        rightListView.setLayoutManager(manager2);

        rightList.addAll(listLfet.get(0).list);

        leftAdapter = new DistrictAdapter(R.layout.item_district_popup, listLfet, true, true, false);
        rightAdapter = new DistrictAdapter(R.layout.item_district_popup, rightList, false, false, true);

        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
        // Saved at once, so the next popup built reads the tree from the cache instead of from the
        // flights passed in.
        aCache.put("airList", listLfet);
    }
}
