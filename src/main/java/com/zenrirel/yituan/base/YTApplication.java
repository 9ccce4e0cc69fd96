/*
 * An Application subclass that keeps itself and the application context in static fields, sets up
 * the global OkGo HTTP client at startup, and carries public mutable fields that screens use to
 * share search and order state. Site reads getContext() when its class loads, so onCreate has to
 * finish assigning context before any Site member is used. Every field is reached through the
 * single instance that onCreate stores, or that newInstance returns.
 */
package com.zenrirel.yituan.base;

import android.app.Application;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.base.newapp.UpdateConfig;
import com.zenrirel.yituan.tool.cityList.CityClass;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;

import java.util.logging.Level;

public class YTApplication extends Application {
    /**
     * volatile lets the double-checked locking in newInstance publish the instance across threads.
     */
    private static volatile YTApplication BaseApp ;
    private static Context context;
    /**
     * Shared trip and search state: strings start empty and counts start at zero until screens
     * assign them.
     */
    public CityClass OneWaycity1;
    public CityClass OneWaycity2;
    public CityClass backWaycity1;
    public CityClass backWaycity2;
    public int AdultCount;
    public int ChildCount=0;
    public String DemandPrice="";
    public String OneWaytimeOne="";
    public String OneWaytimeTwo="";
    public String OneWayClosingDate="";
    public String OneWayGaiLv="";
    public String backWaytimeOne="";
    public String backWaytimeTwo="";
    public String backWaytimeThree="";
    public String backWaytimeFour="";
    public String backWayClosingDate="";
    public String backWayGaiLv="";
    public CityClass SearchOneWaycity1;
    public CityClass SearchOneWaycity2;
    public CityClass SearchbackWaycity1;
    public CityClass SearchbackWaycity2;
    public String SearchOneWaytimeOne="";
    public String SearchbackWaytimeOne="";
    public String SearchbackWaytimeTwo="";
    public String Contacts="";
    public String ContactPhone="";
    public int Order=0;
    public  int Pop=0;



    public void onCreate() {

        // Runs before BaseApp and context are assigned, so getContext() still returns null while
        // this call executes.
        UpdateConfig.initGet(this);
        BaseApp = this;
        context = getApplicationContext();
        // Any exception from the OkGo setup is printed and swallowed, so the app keeps starting
        // even if the client is only partly configured.
        try {
            //必须调用初始化
            OkGo.init(this);

            //以下设置的所有参数是全局参数,同样的参数可以在请求的时候再设置一遍,那么对于该请求来讲,请求中的参数会覆盖全局参数
            //好处是全局参数统一,特定请求可以特别定制参数

                OkGo.getInstance().debug("OkGo", Level.SEVERE, true)              //是否开启调试
                        .setCookieStore(new PersistentCookieStore())                                //cookie持久化存储
                        .setRetryCount(0)                                            //超时重连次数
                        .setConnectTimeout(15000)      //连接超时时间
                        .setReadTimeOut(15000)         //全局的读取超时时间
                        .setWriteTimeOut(15000)        //全局的写入超时时间
                        .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)           //全局统一缓存模式，默认不使用缓存，可以不传
                        .setCacheTime(-1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the instance stored by onCreate; if called before that, it creates a bare
     * YTApplication with no base context attached.
     */
    public static YTApplication newInstance(){
        if(BaseApp == null){
            synchronized (YTApplication.class){
                if (BaseApp == null){
                    BaseApp = new YTApplication();
                }
            }
        }
        return BaseApp;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Writes a fixed marker to the log; the platform invokes onTerminate only in emulated
        // process environments.
        LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaa");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.e("bbbbbbbbbbbbbbbbbbbbbbb");
    }


}
