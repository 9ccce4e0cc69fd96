/*
 * Lets the user create an address or edit one passed in as the "AddressBean" intent extra, then
 * posts it to the server. beforeInitView picks the mode from that extra, initView binds the views
 * and click handling, and initData pre-fills the form in edit mode. Province, city and district
 * are kept in fields, filled from the bean or from the city picker, and sent as separate values;
 * the region text box only displays them. Name and phone can be filled from the device contacts
 * once READ_CONTACTS is granted. After a successful save the activity sets result code 2 and
 * finishes.
 */
package com.zenrirel.yituan.center.information.infoadd;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.information.infoadd.bean.AddressBean;
import com.zenrirel.yituan.tool.CityPicker;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

    private EditText add_address_name;
    private EditText add_address_phone;
    private EditText add_address_diqu;
    private EditText add_address_dizhi;
    private Button add_address_button;
    private RelativeLayout add_address_book;
    private LinearLayout add_address_chose;

    private OrderDialog dialog;
    /**
     * Links the READ_CONTACTS request made in pickContactWithPermission to its branch in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * True only when an AddressBean extra was supplied. It selects DataChangAddress over
     * DataAddAddress and makes initData pre-fill the form.
     */
    private boolean isModify;
    private AddressBean bean;

    /**
     * These three hold the region parts that are sent to the server. They are set by initData or
     * by the picker and are never read back from the region text box.
     */
    private String province;
    private String city;
    private String district;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_adress;
    }

    @Override
    public void beforeInitView() {
        // Registers this activity with the app-wide manager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        getToolbarTitle().setText("添加地址");
        // A present extra must be an AddressBean; it switches the screen to edit mode and changes
        // the title.
        bean = (AddressBean) getIntent()
                .getSerializableExtra("AddressBean");
        if (bean != null) {
            isModify = true;
            getToolbarTitle().setText("地址详情");
        }
    }

    @Override
    public void initView() {
        add_address_name = findViewByIdNoCast(R.id.add_address_name);
        add_address_phone = findViewByIdNoCast(R.id.add_address_phone);
        add_address_diqu = findViewByIdNoCast(R.id.add_address_diqu);
        add_address_dizhi = findViewByIdNoCast(R.id.add_address_dizhi);
        add_address_button = findViewByIdNoCast(R.id.add_address_button);
        add_address_book = findViewByIdNoCast(R.id.add_address_book);
        add_address_chose = findViewByIdNoCast(R.id.add_address_chose);

        Site.setEditText(add_address_name);

        setOnClick(
                add_address_button, add_address_book, add_address_diqu, add_address_chose
        );
    }

    @Override
    public void initData() {
        // In add mode the fields stay empty, and province, city and district stay null until the
        // picker is used.
        if (isModify) {
            add_address_name.setText(bean.Contact);
            add_address_phone.setText(bean.ContactPhone);
            add_address_diqu.setText(bean.Provinces + " " + bean.City + " " + bean.District);
            add_address_dizhi.setText(bean.MinuteAddress);
            province = bean.Provinces;
            city = bean.City;
            district = bean.District;
            add_address_button.setText("完成");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_book:
                pickContactWithPermission();
                break;
            case R.id.add_address_diqu:
            case R.id.add_address_chose:
                setAddress();
                // Hides the soft keyboard, using the window token of the choose layout, once the
                // picker has been opened.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(add_address_chose.getWindowToken(), 0);
                break;
            case R.id.add_address_button:
                // All four fields must be non-empty before the phone format is checked. The inner
                // break skips saving after the format toast.
                if (!TextUtils.isEmpty(add_address_name.getText().toString())
                        && !TextUtils.isEmpty(add_address_phone.getText().toString())
                        && !TextUtils.isEmpty(add_address_diqu.getText().toString())
                        && !TextUtils.isEmpty(add_address_dizhi.getText().toString())) {
                    if (!Regular.isPhone(add_address_phone.getText().toString())) {
                        ToasUtils.newInstance("手机号码格式错误").tosasCenterShort();
                        break;
                    }
                    if (isModify) {
                        DataChangAddress();
                    } else {
                        DataAddAddress();
                    }
                } else {
                    ToasUtils.newInstance("请完善旅客信息").tosasCenterShort();
                }
                break;
        }
    }


    /**
     * Builds a request body with Sign, RequestID and a nested UsedAddress map holding the form
     * values, then posts it to ADD_ADDRESS.
     */
    private void DataAddAddress() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();

        // ID 0 is sent for a new record, whereas DataChangAddress sends the edited bean's ID.
        map.put("ID", 0);
        map.put("AccountGuid", Site.readGuid());
        map.put("Contact", add_address_name.getText().toString());
        map.put("ContactPhone", add_address_phone.getText().toString());
        map.put("Provinces", province);
        map.put("City", city);
        map.put("District", district);
        map.put("MinuteAddress", add_address_dizhi.getText().toString());

        map2.put("Sign", "123");
        map2.put("RequestID", Site.getTime());
        map2.put("UsedAddress", map);

        // The inner map becomes a nested JSON object, so the whole body is a single object with
        // UsedAddress inside it.
        JSONObject jsonObject = new JSONObject(map2);
        // tag(this) groups the request under this activity. NO_CACHE with cacheTime 0 makes every
        // save go to the network.
        PostRequest request = OkGo.post(Site.ADD_ADDRESS).tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<AllData>>(this) {

            @Override
            public void onSuccess(AppResult<AllData> AllDataAppResult, Call call, Response response) {
                LogUtils.e(AllDataAppResult);
                // Only a true Result closes the screen with result code 2 for the caller. A false
                // Result leaves the form open with a failure toast.
                if (AllDataAppResult.Result) {
                    ToasUtils.newInstance("添加地址成功").tosasCenterShort();
                    setResult(2);
                    finish();
                } else {
                    ToasUtils.newInstance("添加地址失败").tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base callback's own error handling runs before the log and the toast.
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });

    }

    /**
     * Sends the same body as DataAddAddress, but with the edited bean's ID and to CHANGE_ADDRESS.
     */
    private void DataChangAddress() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();

        map.put("ID", bean.ID);
        map.put("AccountGuid", Site.readGuid());
        map.put("Contact", add_address_name.getText().toString());
        map.put("ContactPhone", add_address_phone.getText().toString());
        map.put("Provinces", province);
        map.put("City", city);
        map.put("District", district);
        map.put("MinuteAddress", add_address_dizhi.getText().toString());

        map2.put("Sign", "123");
        map2.put("RequestID", Site.getTime());
        map2.put("UsedAddress", map);

        JSONObject jsonObject = new JSONObject(map2);
        PostRequest request = OkGo.post(Site.CHANGE_ADDRESS).tag(this)
                .upJson(jsonObject.toString())
                .cacheTime(0).cacheMode(CacheMode.NO_CACHE);
        request.execute(new DialogCallback<AppResult<AllData>>(this) {

            @Override
            public void onSuccess(AppResult<AllData> AllDataAppResult, Call call, Response response) {
                LogUtils.e(AllDataAppResult);
                if (AllDataAppResult.Result) {
                    ToasUtils.newInstance("修改地址成功").tosasCenterShort();

                    setResult(2);
                    finish();
                } else {
                    ToasUtils.newInstance("修改地址失败").tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToasUtils.newInstance(getString(R.string.error_message)).tosasCenterShort();
            }
        });
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only request code 0, used by pickContact, is handled here; other codes go straight to
        // super.
        switch (reqCode) {
            // 0 is the request code that pickContact uses for the contact picker.
            case (0):
                // A null Intent, as when the picker is cancelled, returns early without calling
                // super.
                if (data != null) {
                    try {
                        Uri contactData = data.getData();
                        // Any failure while reading the contact is caught and reported with a
                        // toast. This includes a null array when the query gives no cursor, or a
                        // null phone making replace throw.
                        String[] contact = getPhoneContacts(contactData);
                        add_address_name.setText(contact[0]);
                        // Spaces are stripped, so "138 0000 0000" becomes "13800000000" before it
                        // is shown and later checked by Regular.isPhone.
                        add_address_phone.setText(contact[1].replace(" ", ""));
                    } catch (Exception e) {
                        ToasUtils.newInstance("获取联系人信息失败").tosasCenterShort();
                    }
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * Returns {name, first phone number} for the picked contact URI, or null when the query yields
     * no cursor. It reads the display name and _ID from the contact row, then queries the phone
     * table by CONTACT_ID.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row of the picked contact's cursor is read.
                cursor.moveToFirst();
                // 取得联系人姓名
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contact[0] = cursor.getString(nameFieldColumnIndex);
                // 取得电话号码
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // The contact _ID is passed as a selection argument bound to the "?" placeholder.
                Cursor phone = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + "=?", new String[]{ContactId}, null);
                LogUtils.e(cursor.getString(nameFieldColumnIndex));
                // Only the first matching phone number is used; with none, contact[1] stays null.
                if (phone != null && phone.moveToFirst()) {
                    LogUtils.e(phone.getString(phone.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    contact[1] = phone.getString(phone.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
                cursor.close();
            } catch (Exception e) {
                cursor.close();
                // Rethrown after closing, so onActivityResult can show its failure toast.
                throw e;
            }
            cursor.close();
        } else {
            contact = null;
        }
        return contact;
    }

    /**
     * Opens a province, city and district picker preset to 四川省 / 成都市 / 成华区. A selection updates
     * both the region text and the three stored parts.
     */
    private void setAddress() {
        // 弹出地址
        CityPicker cityPicker = new CityPicker.Builder(AddAddressActivity.this)
                .textSize(18)
                .title("地址选择")
                .titleBackgroundColor("#FF9B14")
                .titleTextColor("#FF9B14")
                .backgroundPop(Color.TRANSPARENT)
                .confirTextColor("#ffffff")
                .cancelTextColor("#ffffff")
                .province("四川省")
                .city("成都市")
                .district("成华区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();

        //监听方法
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Indexes 0 to 2 hold province, city and district, and the text joins them with
                // spaces, e.g. "四川省 成都市 成华区". Index 3 holds a code.
                add_address_diqu.setText(citySelected[0] + " " + citySelected[1] + " " + citySelected[2]);
                province = citySelected[0];
                city = citySelected[1];
                district = citySelected[2];

                String code = citySelected[3];
            }

            @Override
            public void onCancel() {
                ToasUtils.newInstance("已取消").tosasCenterShort();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the manager it joined in beforeInitView.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * When READ_CONTACTS is already granted, the contact picker opens at once. Otherwise, if
     * shouldShowRequestPermissionRationale is false, a dialog is shown first and the request is
     * made only when the user confirms. If it is true, the system request is made directly. Either
     * way the picker then opens from onRequestPermissionsResult.
     */
    private void pickContactWithPermission() {
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                showMessageOKCancel("您需要获取通讯录权限",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(AddAddressActivity.this,
                                        new String[]{Manifest.permission.READ_CONTACTS},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_CONTACTS},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        pickContact();
    }

    /**
     * The negative button has a null listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    ToasUtils.newInstance("获取权限失败").tosasCenterShort();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Launches the system contact picker; the chosen contact's URI comes back to onActivityResult
     * under request code 0.
     */
    private void pickContact() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        startActivityForResult(intent, 0);
    }

}
