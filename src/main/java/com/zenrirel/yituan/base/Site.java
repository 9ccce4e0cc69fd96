/*
 * Holds the app's server endpoint URLs, the shared "User" SharedPreferences store with its read
 * and write helpers, time formatting and interval helpers, and EditText input filters plus a
 * password rule. Endpoint strings are built once from HTTP when the class loads. The preference
 * store is opened at class load through YTApplication.getContext(), so YTApplication.onCreate must
 * have run before Site is first touched. Writing the account or phone posts a LoginBean on the
 * default EventBus so subscribers can react to login changes.
 */
package com.zenrirel.yituan.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenrirel.yituan.center.set.bean.LoginBean;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class Site {

    /**
     * The base URL can be overridden with the site.http system property. Each endpoint below
     * concatenates HTTP once during class initialisation, so reassigning HTTP afterwards leaves
     * them unchanged.
     */
    public static String HTTP = System.getProperty("site.http", "http://203.0.113.1:8009/api/");
    public static String YANZHENGMA = HTTP + "Basic/SendCode";
    public static String YANZHENG_YANZHENGMA =HTTP +  "User/OpinionCode";
    public static String ZHUCE = HTTP + "User/PhoneRegister";
    public static String CHECK_PHONE = HTTP + "User/CheckPhoneExist";
    public static String DENGLU = HTTP + "User/Login";
    public static String DENGLU_PHONE = HTTP + "User/PhoneLogin";
    public static String YANZHENG_CAHANG_PASS = HTTP +"User/ModifyPwdByPhone";

    public static String PASS_CAHANG_PASS = HTTP + "User/ModifyPwdByOldPwd";
    public static String PASS_CAHANG_PHONE = HTTP + "User/ModifyPhone";
    public static String PASS_CAHANG_PHONE2 =  HTTP + "User/ModifyPhoneCode";
    public static String PASS_CAHANG_NAME = HTTP +"User/ModifyUserNameByPhone";
    public static String PASS_CAHANG_EMAIL = HTTP + "User/ModifyEmailByPhone";


    public static String ADD_TRAVELLER = HTTP + "User/InsertUsedTraveller";
    public static String QUERY_TRAVELLER = HTTP + "User/SelectUsedTraveller";
    public static String CHANGE_TRAVELLER = HTTP + "User/UpdateUsedTraveller";
    public static String DELETE_TRAVELLER = HTTP + "User/DeleteUsedTraveller";

    public static String ADD_ADDRESS = HTTP + "User/InsertAddress";
    public static String QUERY_ADDRESS = HTTP + "User/SelectAddress";
    public static String CHANGE_ADDRESS = HTTP + "User/UpdateAddress";
    public static String DELETE_ADDRESS = HTTP + "User/DeleteAddress";

    public static String ADD_CONTACT = HTTP +"User/InsertUsedContacs";
    public static String QUERY_CONTACT = HTTP + "User/SelectUsedContacs";
    public static String CHANGE_CONTACT = HTTP + "User/UpdateUsedContacs";
    public static String DELETE_CONTACT =  HTTP + "User/DeleteUsedContacs";

    /**
     * This one is a full URL not built from HTTP, so the site.http property does not affect it.
     */
    public static String CITY = "http://203.0.113.2:8087/PhoneIndex.ashx";

    public static String CITY_LOOK = HTTP + "Basic/CityBasic";


    //选择舱位
    public static String HIGHT_PRICE = HTTP + "Policy/MaxPrice";
    public static String PRICE_LIST = HTTP + "Policy/PriceRange";
    public static String SHOP_PRICE = HTTP + "Policy/MinPrice";
    public static String NEED_SEARCH = HTTP + "Policy/SearchDemand";
    public static String APPLE_LOW_PRICE = HTTP + "Order/CreatrDemand";


    //生成订单
    public static String GREAT_ORDER  = HTTP + "Order/CreatrOrder";
    public static String ADD_PSGER  = HTTP + "Order/AddPsger";
    public static String Pay_ENCRYPT  = HTTP + "Money/AppAlipayEncrypt";


    //热门 城市
    public static String HOTCITY = HTTP + "HotCity/SearchHotCityList";
    public static String HOTCITY_TIME  = HTTP + "HotCity/SearchHotFlightList";
    public static String RESERVATION  = HTTP + "HotCity/GetPolicy";
    public static String RESERVATION_PAY  = HTTP + "HotCity/CreateOrder";



    //订单的 查看
    public static String ORDER_LIST  = HTTP +"Order/OrderList ";
    public static String ORDER_DETAILS  =  HTTP +"Order/SelectOrderDetails";
    public static String ORDER_NOTICE  = HTTP + "Order/OrderNotice";
    public static String ORDER_NOTICE_LIST  = HTTP + "Order/NoticeList";
    public static String DEDELETE_NOTICE  = HTTP + "Order/DeleteOrderNotice";
    public static String YIDUYIDU_NOTICE  = HTTP + "Order/ReadOrderNotice";
    public static String ORDER_CACANCEL  = HTTP + "Order/CancelOrder";
    public static String DEDEMEND_CACANCEL  = HTTP + "Order/UpdteDemendDetails";
    public static String ORDER_DELETE  = HTTP + "Order/DeleteOrder";


    public static String FLIGHT_SEARCH  = HTTP + "Policy/SearchFlightList";
    public static String FLIGHT_DETAILS  = HTTP + "Policy/FlightDetails";
    public static String FLIGHT_RESERVATION  = HTTP + "Policy/PolicyDetails";






    /**
     * Opened during class initialisation from the static context stored in YTApplication.onCreate;
     * if Site loads before that, getContext() returns null and initialisation fails.
     */
    public static final SharedPreferences sharedPreferences = YTApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);

    /**
     * One Gson instance is reused for every toJson call.
     */
    public static final Gson gson = new Gson();

    /**
     * Returns the stored phone when one is saved; only when the phone is empty does it return the
     * current local time in yyyyMMddHHmmss form, fourteen digits.
     */
    public static String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        if (TextUtils.isEmpty(sharedPreferences.getString("Phone", ""))) {
            return simpleDateFormat.format(new Date())
                    ;
        }
        return sharedPreferences.getString("Phone", "")
                ;
    }

    /**
     * A new formatter is created on each call, so no SimpleDateFormat instance is shared between
     * threads.
     */
    public static String getTime2() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return simpleDateFormat.format(new Date())
                ;
    }

    /**
     * Both inputs go through dateTotime, then the millisecond difference is split into days,
     * hours, minutes and seconds by integer division. Example: a difference of 90061000 ms gives
     * day 1, hour 25-24=1, min 1501-1440-60=1, s 90061-86400-3600-60=1, so the result is
     * 1天1小时1分钟1秒. If timeTwo is earlier, every part comes out negative.
     */
    public static String timeInterval(String timeOne,String timeTwo) {
        String mm = "";
        String hh = "";
        String ee = "";
        String ss = "";
        long ONE = dateTotime(timeOne);
        long TWO = dateTotime(timeTwo);
        long CHA =TWO-ONE;
        long day=CHA/(24*60*60*1000);
        long hour=(CHA/(60*60*1000)-day*24);
        long min=((CHA/(60*1000))-day*24*60-hour*60);
        long s=(CHA/1000-day*24*60*60-hour*60*60-min*60);
        // Zero parts are left out, so two equal times return an empty string and exactly two hours
        // gives only 2小时.
        if (day!=0){
            mm=day+"天";
        }
        if (hour!=0){
            hh=hour+"小时";

        }
        if ( min!=0){
            ee= min+"分钟";

        }
        if (s!=0){
            ss= s+"秒";

        }
        return mm+hh+ee+ss;
    }


     /**
      * Parses yyyy-MM-dd HH:mm:ss and returns epoch milliseconds. On a parse failure the stack
      * trace is printed and the Calendar keeps the time of getInstance, so the current time is
      * returned instead of throwing.
      */
     public static long dateTotime(String dateTime) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long s = c.getTimeInMillis();
        return s;

    }

    /**
     * commit writes synchronously, so the new value is already stored when the LoginBean event is
     * posted.
     */
    public static void writeAccount(String Account) {
        sharedPreferences.edit().putString("Account", Account).commit();
        EventBus.getDefault().post(new LoginBean());
    }

    public static String readAccount() {
        return sharedPreferences.getString("Account", "");
    }

    public static void writePhone(String Phone) {
        sharedPreferences.edit().putString("Phone", Phone).commit();

        EventBus.getDefault().post(new LoginBean());

    }

    public static String readPhone() {
        return sharedPreferences.getString("Phone", "");
    }

    /**
     * Unlike account and phone, Guid and Email writes post no event.
     */
    public static void writeGuid(String Guid) {
        sharedPreferences.edit().putString("Guid", Guid).commit();
    }

    public static String readGuid() {
        return sharedPreferences.getString("Guid", "");
    }

    public static void writeEmail(String Email) {
        sharedPreferences.edit().putString("Email", Email).commit();
    }

    public static String readEmail() {
        return sharedPreferences.getString("Email", "");
    }



    /**
     * Clears the four keys in this order, which posts two LoginBean events: one after the account
     * is cleared and one after the phone. Subscribers of the first event still read the old phone
     * and Guid.
     */
    public static void Exit() {
        writeAccount("");
        writeEmail("");
        writePhone("");
        writeGuid("");
    }


    public static String toJson(Object cityBean) {
        return gson.toJson(cityBean);
    }



    /**
     * Installs a filter that drops a whole inserted chunk if it contains any digit, any character
     * from the punctuation set, any character in the ranges of p, or is a single space. Returning
     * "" discards the insertion; returning null keeps it as typed. Example: pasting "ab3" inserts
     * nothing, while "abc" is kept.
     */
    public static void setEditText(EditText editText){
        InputFilter filter=new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


                String   speChatS="[0123456789]";
                String speChat="[-_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？{}]";
                Pattern pattern = Pattern.compile(speChat);
                Pattern patternS = Pattern.compile(speChatS);

                Matcher ma = patternS.matcher((source.toString()));
                Matcher matcher = pattern.matcher(source.toString());

                Matcher m = p.matcher(source);
                // Any one match is enough to reject the chunk, so the order of these checks does
                // not change the result.
                if(ma.find()){
                    return "";
                }else if(matcher.find()){
                    return "";
                }else if(source.equals(" ")){
                    return "";
                }
                else if (m.find()) {
                    return "";
                }


                return null;
            }
        };
        // setFilters replaces every filter the view already had, including any length limit set in
        // the layout.
        editText.setFilters(new InputFilter[]{filter});

    }


    /**
     * Same as setEditText except digits are allowed; punctuation, a single space and characters in
     * the ranges of p are still rejected.
     */
    public static void setEditTextSZ(EditText editText){
        InputFilter filter=new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);



                String speChat="[-_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、{}？]";
                Pattern pattern = Pattern.compile(speChat);


                Matcher matcher = pattern.matcher(source.toString());

                Matcher m = p.matcher(source);
                if(matcher.find()){
                    return "";
                }else if(source.equals(" ")){
                    return "";
                }
                else if (m.find()) {
                    return "";
                }


                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});

    }



    /**
     * The loosest variant: only a single-space insertion or a chunk containing a character in the
     * ranges of p is rejected; digits and punctuation pass.
     */
    public static void setEditTextSZFUH(EditText editText){
        InputFilter filter=new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);



                Matcher m = p.matcher(source);
                if(source.equals(" ")){
                    return "";
                }
                else if (m.find()) {
                    return "";
                }


                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});

    }

    /**
     * Accepts six or more ASCII letters and digits that are neither all digits nor all letters.
     * Examples: "abc123" passes, while "123456", "abcdef", "abc12" (five long) and "abc_123"
     * (underscore) fail. A null pass throws NullPointerException.
     */
    public static boolean isPass(String pass) {
        String  pwd2="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$";
        return pass.matches(pwd2);
    }
}
