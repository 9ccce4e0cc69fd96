/*
 * Runs a form that either adds a new frequent traveller or edits an existing one, switching to
 * edit mode when the launching intent carries a TravellerBean, which then prefills the fields. A
 * single options picker is shared by the card-type, gender and country fields, so onClick must set
 * BS, name and selects before calling Options(), which rebuilds the picker around them. On submit,
 * onClick validates the input and calls DataAddTraveller or DataChangeTraveller; both build the
 * same JSON envelope, post it with OkGo, and on success set result code 1, optionally post a
 * TravellerBean(1) through EventBus, and finish. The contact-book button checks READ_CONTACTS,
 * opens the system contact picker with request code 0, and onActivityResult copies the chosen
 * contact's name and first phone number into the form.
 */
package com.zenrirel.yituan.center.information.infoadd;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.information.infoadd.bean.TravellerBean;
import com.zenrirel.yituan.tool.IDCard;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 添加常旅客
 */

public class AddTravellerActivity extends BaseActivity {
    private EditText addTravellerName, add_traveller_number, add_traveller_phone;
    private RelativeLayout addTravellerBook;
    private TextView add_traveller_country, add_traveller_gender, add_traveller_birthday;
    private LinearLayout add_traveller_country_layout, add_traveller_gender_layout,
            add_traveller_birthday_layout, add_address_goneLayout;
    /**
     * Holds the card-type label shown to the user; validation and the request builders read this
     * text back, so the picker labels and the string comparisons elsewhere must match exactly.
     */
    private TextView codeType;
    /**
     * Backing list for the shared options picker; it is cleared and refilled on every picker open,
     * and onOptionsSelect indexes into it, so its contents must match what the picker last
     * displayed.
     */
    private List<String> selects = new ArrayList<String>();
    private OrderDialog dialog;
    private Button add_traveller_button;
    private RelativeLayout add_traveller_Chose;
    private OptionsPickerView pickerView;
    private TimePickerView timePickerView;
    /**
     * True only when the intent supplied a TravellerBean; it selects prefilling in initData and
     * the change endpoint on submit.
     */
    private boolean isModify;
    /**
     * 弹出界面专用字段
     */
    private boolean Pop;
    /**
     * Null in add mode; it is dereferenced only when isModify is true, in initData and
     * DataChangeTraveller.
     */
    private TravellerBean bean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_traveller;
    }

    @Override
    public void beforeInitView() {
        // Registered with AppManager so that onBackPressed and onDestroy can remove it again
        // through finishActivity.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("添加常旅客");
        // The add title is set first and then replaced by the details title only when a bean
        // arrived.
        bean = (TravellerBean) getIntent().getSerializableExtra("TravellerBean");
        if (bean != null) {
            isModify = true;
            getToolbarTitle().setText("常旅客详情");
        }
        // Defaults to false when the extra is absent, so the EventBus post after saving is
        // skipped.
        Pop = getIntent().getBooleanExtra("Pop",false);
    }

    @Override
    public void initView() {
        addTravellerBook = findViewByIdNoCast(R.id.add_traveller_book);
        addTravellerName = findViewByIdNoCast(R.id.add_traveller_name);
        add_traveller_number = findViewByIdNoCast(R.id.add_traveller_number);
        add_traveller_phone = findViewByIdNoCast(R.id.add_traveller_phone);
        add_traveller_button = findViewByIdNoCast(R.id.add_traveller_button);
        add_traveller_Chose = findViewByIdNoCast(R.id.add_traveller_Chose);
        add_address_goneLayout = findViewByIdNoCast(R.id.add_address_goneLayout);

        add_traveller_country_layout = findViewByIdNoCast(R.id.add_traveller_country_layout);
        add_traveller_gender_layout = findViewByIdNoCast(R.id.add_traveller_gender_layout);
        add_traveller_birthday_layout = findViewByIdNoCast(R.id.add_traveller_birthday_layout);

        add_traveller_country = findViewByIdNoCast(R.id.add_traveller_country);
        add_traveller_gender = findViewByIdNoCast(R.id.add_traveller_gender);
        add_traveller_birthday = findViewByIdNoCast(R.id.add_traveller_birthday);
        codeType = findViewByIdNoCast(R.id.add_traveller_CodeType);

        // All six views share this activity's onClick, which tells them apart by view ID.
        setOnClick(addTravellerBook,
                add_traveller_button,
                add_traveller_Chose,
                add_traveller_birthday,
                add_traveller_gender,
                add_traveller_country);

        Site.setEditText(addTravellerName);
    }

    @Override
    public void initData() {
        // Assumes bean.PsgerCardType is non-null; "1" shows 身份证 and "2" shows 护照, and any other
        // code, including "3", falls back to 其它. add_address_goneLayout is hidden in all three
        // branches.
        if (isModify) {
            addTravellerName.setText(bean.PsgerName);
            add_traveller_phone.setText(bean.PsgerPhone);
            add_traveller_number.setText(bean.PsgerCardID);
            // Edit mode relabels the submit button; the click still goes to the same
            // add_traveller_button case.
            add_traveller_button.setText("完成");
            if (bean.PsgerCardType.equals("1")) {
                codeType.setText("身份证");
                add_address_goneLayout.setVisibility(View.GONE);
            } else if (bean.PsgerCardType.equals("2")) {
                add_address_goneLayout.setVisibility(View.GONE);
                codeType.setText("护照");
            } else {
                add_address_goneLayout.setVisibility(View.GONE);
                codeType.setText("其它");
            }
        }
        // Builds both pickers. onClick rebuilds them after refilling selects, so the option picker
        // shows the current list and title.
        Options();
    }

    /**
     * Title text for the options picker; Options() reads it at build time, so it is still null
     * when initData makes the first build.
     */
    private String name;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_traveller_book:
                pickContactWithPermission();
                break;
            case R.id.add_traveller_Chose:
                if (selects != null) {
                    selects.clear();
                }
                // BS tells the shared picker listener which field gets the choice: "1" writes to
                // codeType, "0" writes to add_traveller_gender, "2" to add_traveller_country.
                BS = "1";
                // Seven labels are offered, but the request builders map only 身份证 and 护照 to their
                // own codes; the other five are all sent as "3".
                name="证件类型";
                selects.add("身份证");
                selects.add("护照");
                selects.add("军官证");
                selects.add("回乡证");
                selects.add("台胞证");
                selects.add("港澳通行证");
                selects.add("其他");
                Options();
                pickerView.show();
                break;
            case R.id.add_traveller_country:
                if (selects != null) {
                    selects.clear();
                }
                BS = "2";
                name="护照类型选择";
                selects.add("国内");
                selects.add("国际");
                Options();
                pickerView.show();
                break;
            case R.id.add_traveller_gender:
                if (selects != null) {
                    selects.clear();
                }
                BS = "0";
                name="选择性别";
                selects.add("男");
                selects.add("女");
                Options();
                pickerView.show();
                break;
            case R.id.add_traveller_birthday:
                // Built in Options() with only year, month and day enabled; the chosen date is
                // written to add_traveller_birthday as text.
                timePickerView.show();
                break;
            case R.id.add_traveller_button:
                // Name, phone and card number must be non-empty. The card number's format is only
                // checked when the type is 身份证.
                if (TextUtils.isEmpty(addTravellerName.getText().toString()) ||
                        TextUtils.isEmpty(add_traveller_phone.getText().toString()) ||
                        TextUtils.isEmpty(add_traveller_number.getText().toString())) {
                    ToasUtils.newInstance("请完善旅客信息").tosasCenterShort();
                } else if (!Regular.isPhone(add_traveller_phone.getText().toString())) {
                    ToasUtils.newInstance("手机号码格式错误").tosasCenterShort();
                } else if (codeType.getText().toString().equals("身份证")) {
                    // The code treats an empty result from IDCardValidate as valid and any other
                    // string as a rejection. The number is upper-cased first, so letters in it are
                    // checked in capital form, but the unmodified text is what gets sent.
                    if (!IDCard.IDCardValidate(add_traveller_number.getText().toString().toUpperCase()).equals("")) {
                        ToasUtils.newInstance("证件号格式不正确").tosasCenterShort();
                    } else {
                        if (isModify) {
                            DataChangeTraveller();
                        } else {
                            DataAddTraveller();
                        }
                    }
                } else if (isModify) {
                    DataChangeTraveller();
                } else {
                    DataAddTraveller();
                }
                break;
        }
    }

    /**
     * 添加联系人信息
     */
    private void DataAddTraveller() {
        // map becomes the nested traveller record and mapObject the outer envelope that wraps it
        // under UsedTraveller.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> mapObject = new HashMap<String, Object>();
        // ID 0 marks a new record; DataChangeTraveller sends bean.ID here instead.
        map.put("ID", 0);
        map.put("PsgerName", addTravellerName.getText().toString());
        // Label-to-code mapping, e.g. 护照 becomes "2", while 军官证 or 其它 both become "3".
        String type = codeType.getText().toString();
        if (type.equals("身份证")) {
            type = "1";
        } else if (type.equals("护照")) {
            type = "2";
        } else {
            type = "3";
        }
        map.put("PsgerCardType", type);
        map.put("PsgerPhone", add_traveller_phone.getText().toString());
        map.put("PsgerCardID", add_traveller_number.getText().toString());
        // Site.readGuid() supplies the current account's GUID, which is sent with the record.
        map.put("AccountGuid", Site.readGuid());
        mapObject.put("Sign", "123");
        mapObject.put("RequestID", Site.getTime());
        mapObject.put("UsedTraveller", map);
        // JSONObject(Map) turns the nested map into a nested object, giving
        // {"Sign":…,"RequestID":…,"UsedTraveller":{"ID":0,"PsgerName":…,…}}.
        JSONObject json = new JSONObject(mapObject);

        // The request is tagged with this activity, so OkGo can look it up or cancel it by that
        // tag.
        PostRequest post = OkGo.post(Site.ADD_TRAVELLER).tag(this);
        post.upJson(json.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // A false Result keeps the activity open with a failure toast, so the user
                        // can edit and resubmit.
                        if (appResult.Result) {
                            ToasUtils.newInstance("添加旅客成功").tosasCenterShort();
                            // Result code 1 tells the launching screen that a traveller was saved.
                            AddTravellerActivity.this.setResult(1);
                            // Only when the intent set Pop is a TravellerBean(1) posted through
                            // EventBus as well, for subscribers that do not rely on the activity
                            // result.
                            if (Pop) {
                                EventBus.getDefault().post(new TravellerBean(1));
                            }
                            AddTravellerActivity.this.finish();
                        } else {
                            ToasUtils.newInstance("添加旅客失败").tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super.onError runs DialogCallback's own error handling before the
                        // generic error toast.
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(AddTravellerActivity.this.getString(R.string.error_message)).tosasCenterShort();
                    }

                });
    }

    /**
     * 修改联系人信息
     */
    private void DataChangeTraveller() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> mapObject = new HashMap<String, Object>();
        // The existing record's ID identifies which traveller the server updates; apart from this
        // field and the CHANGE_TRAVELLER endpoint, the body matches DataAddTraveller.
        map.put("ID", bean.ID);
        map.put("PsgerName", addTravellerName.getText().toString());
        String type = codeType.getText().toString();
        if (type.equals("身份证")) {
            type = "1";
        } else if (type.equals("护照")) {
            type = "2";
        } else {
            type = "3";
        }
        map.put("PsgerCardType", type);
        map.put("PsgerPhone", add_traveller_phone.getText().toString());
        map.put("PsgerCardID", add_traveller_number.getText().toString());
        map.put("AccountGuid", Site.readGuid());
        mapObject.put("Sign", "123");
        mapObject.put("RequestID", Site.getTime());
        mapObject.put("UsedTraveller", map);
        JSONObject json = new JSONObject(mapObject);

        PostRequest post = OkGo.post(Site.CHANGE_TRAVELLER).tag(this);
        post.upJson(json.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<AppResult<AllData>>(this) {
                    @Override
                    public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                        LogUtils.e(appResult);
                        // On failure the form stays filled, so another submit sends the same ID
                        // again.
                        if (appResult.Result) {
                            ToasUtils.newInstance("修改旅客成功").tosasCenterShort();
                            AddTravellerActivity.this.setResult(1);
                            if (Pop) {
                                EventBus.getDefault().post(new TravellerBean(1));
                            }
                            AddTravellerActivity.this.finish();
                        } else {
                            ToasUtils.newInstance("修改旅客失败").tosasCenterShort();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e(e.getMessage());
                        ToasUtils.newInstance(AddTravellerActivity.this.getString(R.string.error_message)).tosasCenterShort();
                    }
                });
    }

    /**
     * Selector set by onClick before each options-picker opening; it is null until the first of
     * those clicks.
     */
    private String BS;

    /**
     * Each call builds new instances of both pickers; the option picker takes the current name as
     * its title and is handed the current selects list, which is why onClick calls this after
     * every refill.
     */
    private void Options() {
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = selects.get(options1);
                // Any BS value other than "0" and "2" is treated as a card-type choice.
                if (BS.equals("0")) {
                    add_traveller_gender.setText(tx);
                } else if (BS.equals("2")) {
                    add_traveller_country.setText(tx);
                } else {
                    codeType.setText(tx);
                }
            }
        }).setTitleText(name)
                .setSubCalSize(18)
                .setContentTextSize(20)
                .setTitleSize(20)
                .build();
        // The list is attached after build; selects is the same object that onOptionsSelect later
        // reads.
        pickerView.setPicker(selects);

        // The time picker is rebuilt on every call too, even though nothing it uses changes
        // between calls.
        timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtils.e(getTime(date));
                add_traveller_birthday.setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setContentSize(20)
                .setTitleSize(20)
                .setTitleText("选择日期")
                .build();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Formats as a four-digit year, then two-digit month and day, separated by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }

    //返回
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes this activity from AppManager after the normal back handling; onDestroy does the
        // same.
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Permission request code, distinct from 0, which identifies the contact-pick result in
     * onActivityResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 0 is the request code used by pickContact. A null data means the pick was
            // cancelled, and the method returns without calling super.
            case 0:
                // contacts[0] is the display name and contacts[1] the first phone number, with
                // spaces removed. A null array or a null phone entry throws here and is reported
                // by the catch as a failed read.
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        String[] contacts = getPhoneContacts(uri);
                        LogUtils.e(contacts);
                        addTravellerName.setText(contacts[0]);
                        add_traveller_phone.setText(contacts[1].replace(" ", ""));
                    } catch (Exception e) {
                        ToasUtils.newInstance("获取联系人信息失败").tosasCenterShort();
                    }
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private String[] getPhoneContacts(Uri uri) {
        // Index 0 holds the name and index 1 the phone; index 1 stays null when the contact has no
        // phone row.
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row of the picked contact URI is read.
                cursor.moveToFirst();
                //取得联系人姓名
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contact[0] = cursor.getString(nameFieldColumnIndex);

                //取得电话号码
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{ContactId},
                        null);

                LogUtils.e(cursor.getString(nameFieldColumnIndex));
                // With no phone rows nothing is read and contact[1] stays null.
                if (phone != null && phone.moveToFirst()) {
                    LogUtils.e(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                }
                phone.close();
                cursor.close();
            } catch (Exception e) {
                // The cursor is closed before the exception is rethrown, so the caller's catch in
                // onActivityResult shows the failure toast.
                cursor.close();
                throw e;
            }
        } else {
            // A null cursor returns null, which makes the contacts[0] access in onActivityResult
            // throw and show the same failure toast.
            return null;
        }
        cursor.close();
        return contact;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void pickContactWithPermission() {
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            // When shouldShowRequestPermissionRationale is false, this code first shows its own
            // dialog and only requests on 确定; when it is true, the request goes out directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                showMessageOKCancel("您需要获取通讯录权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(AddTravellerActivity.this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                REQUEST_CODE_ASK_PERMISSIONS);
                    }
                });
                // Returns without picking; the contact picker opens later from
                // onRequestPermissionsResult once permission is granted.
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        pickContact();
    }

    /**
     * The cancel button has a null listener, so it only dismisses the dialog and no permission
     * request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("vvvvvvvvvvvvvvvvvvvvv");
                    pickContact();
                } else {
                    ToasUtils.newInstance("获取权限失败,请在设置里修改权限").tosasCenterShort();
                }
                break;
            default:
                // Request codes other than 123 are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void pickContact() {
        // ACTION_PICK on the contacts table returns a contact URI in the result intent, which
        // onActivityResult, under request code 0, passes to getPhoneContacts.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        startActivityForResult(intent, 0);
    }
}
