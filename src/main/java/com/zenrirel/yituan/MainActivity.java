/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments inside one container,
 * a title bar, and a left drawer menu held by MenuLeftFragment. Tab clicks go through onClick. For
 * the journey and order tabs it checks the saved guid and sends the user to LoginActivity when it
 * is empty. onActivityResult and EventBus OrderBean messages re-enter the same path by calling
 * performClick on a tab view. managerFrag owns the fragments array and currentFrag and also sets
 * the title and the drawer lock for each tab, while dispatchTouchEvent changes that lock again on
 * touches and hides the keyboard. A connectivity receiver and the EventBus subscription are
 * registered in beforeInitView and released in onDestroy.
 */
package com.zenrirel.yituan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.MyToast;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.UpDialog;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.center.CenterFragment;
import com.zenrirel.yituan.center.set.LoginActivity;
import com.zenrirel.yituan.home.HomeFragment;
import com.zenrirel.yituan.home.oneway.bean.OrderBean;
import com.zenrirel.yituan.journey.JourneyFragment;
import com.zenrirel.yituan.order.OrderFragment;
import com.zenrirel.yituan.tool.ConnectionChangeReceiver;
import com.dou361.update.UpdateHelper;
import com.dou361.update.listener.ForceListener;
import com.dou361.update.type.UpdateType;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：首页、我的旅程、机票订单、个人中心
 */


public class MainActivity extends BaseActivity {
    /**
     * Last page value received in an OrderBean; only 1 and 3 lead to a tab switch.
     */
    private int page;
    private TextView tv1, tv2, tv3, tv4;
    private ImageView iv1, iv2, iv3, iv4;
    private LinearLayout main_home, main_journey, main_order, main_center, main_pop_layout;
    private LinearLayout main_title_layout;
    /**
     * Indexed by tab: 0 home, 1 journey, 2 order, 3 center. Each slot is created on its first
     * selection and then reused through hide and show.
     */
    private Fragment[] fragments = new Fragment[4];
    private FragmentTransaction ft;
    private FragmentManager fm;
    /**
     * Index of the visible fragment, or -1 before the first managerFrag call, which tells
     * managerFrag there is nothing to hide yet.
     */
    private int currentFrag = -1;
    private Intent intent;
    private TextView main_title;
    private DrawerLayout mDrawerLayout;
    private MenuLeftFragment leftFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press count as a first press.
     */
    private long firstTime = 0;
    private String code;
    private ConnectionChangeReceiver receiver;
    private UpDialog upDialog;

    @Override
    protected int getLayoutId() {
        // Window.requestFeature must be called before any content is added to the window,
        // otherwise Android throws, so it is requested here ahead of the layout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        return R.layout.activity_main;
    }

    @Override
    public void beforeInitView() {
        //把当前Activity添加到Activity管理器里面
        AppManager.getAppManager().addActivity(this);
        // Listens for connectivity changes for the life of the activity; onDestroy unregisters it.
        registerReceiver();
        EventBus.getDefault().register(this);//注册EventBus


    }

    @Override
    public void initView() {
        //首页Button
        main_home = findViewByIdNoCast(R.id.main_home);
        //我的旅程
        main_journey = findViewByIdNoCast(R.id.main_journey);
        //机票订单
        main_order = findViewByIdNoCast(R.id.main_order);
        //个人中心
        main_center = findViewByIdNoCast(R.id.main_center);
        //findViewById
        tv1 = findViewByIdNoCast(R.id.home_tv);
        tv2 = findViewByIdNoCast(R.id.journey_tv);
        tv3 = findViewByIdNoCast(R.id.order_tv);
        tv4 = findViewByIdNoCast(R.id.center_tv);
        //findViewById
        iv1 = findViewByIdNoCast(R.id.home_iv);
        iv2 = findViewByIdNoCast(R.id.journey_iv);
        iv3 = findViewByIdNoCast(R.id.order_iv);
        iv4 = findViewByIdNoCast(R.id.center_iv);
        //findViewById
        leftFragment = (MenuLeftFragment) getSupportFragmentManager().findFragmentById(R.id.mian_fragment);
        //findViewById：title
        main_title = findViewByIdNoCast(R.id.main_title);
        //按钮：弹出左菜单
        main_pop_layout = findViewByIdNoCast(R.id.main_pop_layout);
        //DrawerLayout
        mDrawerLayout = findViewByIdNoCast(R.id.id_drawer_layout);
        //布局：title相关布局
        main_title_layout = findViewByIdNoCast(R.id.main_title_layout);
        //Fragment管理者
        fm = getSupportFragmentManager();
        setOnClick(main_home, main_journey, main_order, main_center, main_pop_layout);
        // Shows the home tab at start through managerFrag, without the label and icon recolouring
        // that onClick does.
        managerFrag(0);
    }

    @Override
    public void initData() {
        //扩大左菜单的边缘滑动区域
        setDrawerLeftEdgeSize(this, mDrawerLayout, 0.8f);
        // Runs the update check on each creation; a cancelled forced update finishes this
        // activity.
        autoUpdate();
    }

//    点击事件处理
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_pop_layout:
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.main_home:
                managerFrag(0);
                // Each tab case paints its own label and icon in the highlight colour and resets
                // the other three, so the bar marks one selected tab.
                tv1.setTextColor(Color.parseColor("#FFC44D"));
                iv1.setImageResource(R.drawable.product_selected);
                tv2.setTextColor(Color.parseColor("#333333"));
                iv2.setImageResource(R.drawable.journey);
                tv3.setTextColor(Color.parseColor("#333333"));
                iv3.setImageResource(R.drawable.order);
                tv4.setTextColor(Color.parseColor("#333333"));
                iv4.setImageResource(R.drawable.center);
                break;
            case R.id.main_journey:
                // An empty guid means no login. The user goes to LoginActivity with request code
                // 1, and the tab is neither switched nor highlighted; the outcome returns through
                // onActivityResult.
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("MainActivity", 1);
                    startActivityForResult(intent, 1);
                } else {
                    managerFrag(1);
                    tv1.setTextColor(Color.parseColor("#333333"));
                    iv1.setImageResource(R.drawable.product);
                    tv2.setTextColor(Color.parseColor("#FFC44D"));
                    iv2.setImageResource(R.drawable.journey_selected);
                    tv3.setTextColor(Color.parseColor("#333333"));
                    iv3.setImageResource(R.drawable.order);
                    tv4.setTextColor(Color.parseColor("#333333"));
                    iv4.setImageResource(R.drawable.center);
                }
                break;
            case R.id.main_order:
                // Same login gate as the journey tab, with request code 2.
                if (TextUtils.isEmpty(Site.readGuid())) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("MainActivity", 2);
                    startActivityForResult(intent, 2);
                } else {
                    managerFrag(2);
                    tv1.setTextColor(Color.parseColor("#333333"));
                    iv1.setImageResource(R.drawable.product);
                    tv2.setTextColor(Color.parseColor("#333333"));
                    iv2.setImageResource(R.drawable.journey);
                    tv3.setTextColor(Color.parseColor("#FFC44D"));
                    iv3.setImageResource(R.drawable.order_selected);
                    tv4.setTextColor(Color.parseColor("#333333"));
                    iv4.setImageResource(R.drawable.center);
                }
                break;
            case R.id.main_center:
                // The center tab has no login check.
                managerFrag(3);
                tv1.setTextColor(Color.parseColor("#333333"));
                iv1.setImageResource(R.drawable.product);
                tv2.setTextColor(Color.parseColor("#333333"));
                iv2.setImageResource(R.drawable.journey);
                tv3.setTextColor(Color.parseColor("#333333"));
                iv3.setImageResource(R.drawable.order);
                tv4.setTextColor(Color.parseColor("#FFC44D"));
                iv4.setImageResource(R.drawable.center_selected);
                break;
        }
    }

    /* 切换Fragment */
    public void managerFrag(int select) {
        // managerFrag does nothing when select equals the visible tab, so repeated clicks add no
        // transactions.
        if (currentFrag != select) {
            ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Hiding rather than removing keeps the previous fragment's views and state alive
            // while another tab is shown.
            if (currentFrag != -1) {
                ft.hide(fragments[currentFrag]);
            }
            switch (select) {
                case 0:
                    // A first visit adds the fragment to the container and later visits only show
                    // it, so each tab adds its fragment once.
                    if (fragments[0] == null) {
                        fragments[0] = new HomeFragment();
                        ft.add(R.id.mani_fragment, fragments[0]);
                    } else {
                        ft.show(fragments[0]);
                    }
                    main_title.setText("出行定制");
                    main_pop_layout.setVisibility(View.VISIBLE);
                    main_title_layout.setVisibility(View.VISIBLE);
                    // Only the home tab allows the drawer.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    break;
                case 1:
                    if (fragments[1] == null) {
                        fragments[1] = new JourneyFragment();
                        ft.add(R.id.mani_fragment, fragments[1]);
                    } else {
                        ft.show(fragments[1]);
                    }
                    main_title.setText("我的旅程");
                    main_pop_layout.setVisibility(View.GONE);
                    main_title_layout.setVisibility(View.VISIBLE);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    break;
                case 2:
                    if (fragments[2] == null) {
                        fragments[2] = new OrderFragment();
                        ft.add(R.id.mani_fragment, fragments[2]);
                    } else {
                        ft.show(fragments[2]);
                    }
                    main_title.setText("机票订单");
                    main_pop_layout.setVisibility(View.GONE);
                    main_title_layout.setVisibility(View.VISIBLE);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    break;
                case 3:
                    // The center tab hides the whole title layout and leaves the main_title text
                    // as it was.
                    main_title_layout.setVisibility(View.GONE);
                    if (fragments[3] == null) {
                        fragments[3] = new CenterFragment();
                        ft.add(R.id.mani_fragment, fragments[3]);
                    } else {
                        ft.show(fragments[3]);
                    }
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    break;
            }
            // currentFrag is updated before commit so that the next call hides this fragment;
            // commit schedules the transaction rather than running it at once.
            currentFrag = select;
            ft.commit();
        }
    }

    /**
     * 自动检测更新
     */
    private void autoUpdate() {
        LogUtils.e("检测更新" + UpdateType.autoupdate);
        // Only the cancel of a forced update is acted on; cancelling an optional update keeps the
        // app open.
        UpdateHelper.getInstance()
                .setDialogLayout(R.layout.custom_update_dialog)
                .setUpdateType(UpdateType.autoupdate)
                .setForceListener(new ForceListener() {
                    @Override
                    public void onUserCancel(boolean isForceUpdate) {
                        if (isForceUpdate) {//强制更新取消了自动退出app
                            finish();
                        }
                    }
                })
                .check(MainActivity.this);
    }

//    重写返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                long secondTime = System.currentTimeMillis();
                // Example: a press at 10000 ms after one at 8500 ms gives 1500, which is not over
                // 2000, so the app exits. A press 2500 ms later would show the toast again and
                // restart the window.
                if (secondTime - firstTime > 2000) {
                    MyToast.makeText("再次点击退出程序", 4000).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    // A second press within 2000 ms resets the application's Order value to 0
                    // before AppManager exits the app.
                    YTApplication.newInstance().Order = 0;
                    AppManager.getAppManager().AppExit(this);
                }
            }
            default:
                // The exit branch has no return, so after AppExit it falls through to here and the
                // key still reaches super.onKeyUp, as do all keys other than back.
                flag = super.onKeyUp(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * POSTING runs this on the thread that posted the OrderBean, and new Handler() binds to that
     * thread's Looper. The post must therefore come from a thread that has one, such as the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(OrderBean bean) {
        page = bean.page;
        LogUtils.e(page + "aaaaaaaaaaaaaaaaaaaaaa");
        // Page 1 selects home and page 3 selects order after a 500 ms delay; any other page value
        // is stored but switches nothing.
        if (page == 1) {
            LogUtils.e("aaaaaaaaaaaaaaaaaaaaaa");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // performClick goes through onClick, so the tab highlight changes along with
                    // the fragment.
                    main_home.performClick();
                }
            }, 500);
        } else if (page == 3) {
            LogUtils.e("aaaaaaaaaaaaaaaaaaaaaa");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The order click still runs the guid check and may open LoginActivity instead
                    // of the tab.
                    main_order.performClick();
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode. RESULT_OK reopens journey and -2
        // reopens order; the click repeats the guid check.
        switch (resultCode) {
            case RESULT_OK:
                main_journey.performClick();
                break;
            case -2:
                main_order.performClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Releases the subscription made in beforeInitView so the bus no longer holds this
        // activity.
        EventBus.getDefault().unregister(this);//解注册EventBus
        // receiver is set only by registerReceiver, which beforeInitView calls.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * 隐藏键盘 <br/>
     * 方法功能：通过事件分发的方式进行判断并处理<br/>
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // A touch down locks the drawer closed and a following move unlocks it on any tab, so the
        // lock chosen in managerFrag holds only until the user drags.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //手指按下,隐藏键盘
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            View v = getCurrentFocus();
            // isShouldHideInput is true only when a focused EditText exists and the touch lies
            // outside it, so v is non-null when its window token is read.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Down events use the normal Activity dispatch. Other events go straight to the window
            // and fall back to onTouchEvent when nothing consumes them.
            flag = super.dispatchTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            if (getWindow().superDispatchTouchEvent(ev)) {
                flag = true;
            } else {
                flag = onTouchEvent(ev);
            }
        }
        return flag;
    }

    /**
     * 判断是否应该隐藏键盘 <br/>
     * 方法功能：通过判定的所点击的View与键盘的输入框的位置来判定是否隐藏键盘输入源 <br/>
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; a null view or any other view leaves the keyboard alone.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict. Take an EditText at left 100 and top 200 that is 300 wide and
            // 50 high: a touch at (150, 220) keeps the keyboard, while (400, 220), on the right
            // edge, hides it.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectionChangeReceiver();
        registerReceiver(receiver, filter);
    }

    public void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout,
                                      float displayWidthPercentage) {
        // With no activity or no drawer, the edge size is left unchanged.
        if (activity == null || drawerLayout == null)
            return;
        try {
            // 找到 ViewDragHelper 并设置 Accessible 为true
            Field leftDraggerField = drawerLayout.getClass().getDeclaredField(
                    "mLeftDragger");
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField
                    .get(drawerLayout);

            // 找到 edgeSizeField 并设置 Accessible 为true
            Field edgeSizeField = leftDragger.getClass().getDeclaredField(
                    "mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);

            // 设置新的边缘大小
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Math.max only widens the edge: a default edge already larger than the chosen share
            // of the screen width is kept.
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize,
                    (int) (dm.widthPixels * displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
