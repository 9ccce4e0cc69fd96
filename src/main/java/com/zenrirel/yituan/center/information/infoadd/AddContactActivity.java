/*
 * Lets the user enter a contact's name, phone, optional email and a default-contact flag, either
 * as a new entry or as an edit of a ContactBean passed in through the intent, and sends it to the
 * server as JSON. beforeInitView picks the mode from the "ContactBean" extra, initData fills the
 * fields in edit mode, and onClick validates the input before calling the add or change request.
 * The address-book row runs a READ_CONTACTS permission check, then a system contact pick whose
 * result comes back through onActivityResult and getPhoneContacts to fill name and phone. When the
 * server reports success the activity sets result code 3 and finishes.
 */
package com.zenrirel.yituan.center.information.infoadd;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.AllData;
import com.zenrirel.yituan.base.AppManager;
import com.zenrirel.yituan.base.BaseActivity;
import com.zenrirel.yituan.base.OrderDialog;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.DialogCallback;
import com.zenrirel.yituan.center.information.infoadd.bean.ContactBean;
import com.zenrirel.yituan.tool.Regular;
import com.zenrirel.yituan.tool.ToasUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Function:添加联系人
 */

public class AddContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView; the three EditTexts are read again at submit time, so whatever text they
     * hold then is what gets sent.
     */
    private EditText add_contact_name;
    private EditText add_contact_phone;
    private EditText add_contact_email;
    private ImageView add_contact_iv;
    private RelativeLayout add_contact_set;
    private RelativeLayout add_contact_book;
    private Button add_contact_button;

    private String et_name;
    private String et_tele;
    /**
     * Mirrors the open/close icon on add_contact_iv; flipped by the set row and sent as IsLinKman
     * 1 or 0.
     */
    private boolean isDefault;

    private OrderDialog dialog;
    private TextView textView;
    /**
     * True only when a ContactBean extra arrived, so bean is non-null whenever this is true; it
     * selects the edit path in initData and onClick.
     */
    private boolean isModify;
    private ContactBean bean;
    /**
     * Matched in onRequestPermissionsResult; kept apart from the request code 0 used for the
     * contact pick.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    public void beforeInitView() {
        // Registered here so that finishActivity in onBackPressed and onDestroy can remove it
        // again.
        AppManager.getAppManager().addActivity(this);
        // Runs before initView and initData, so the mode and title are settled before any field is
        // filled.
        bean = (ContactBean) getIntent().getSerializableExtra("ContactBean");
        if (bean != null) {
            isModify = true;
            getToolbarTitle().setText("联系人详情");
        } else {
            getToolbarTitle().setText("添加联系人");
        }
    }

    @Override
    public void initView() {
        add_contact_name = findViewByIdNoCast(R.id.add_contact_name);
        add_contact_phone = findViewByIdNoCast(R.id.add_contact_phone);
        add_contact_email = findViewByIdNoCast(R.id.add_contact_email);
        add_contact_iv = findViewByIdNoCast(R.id.add_contact_iv);
        add_contact_set = findViewByIdNoCast(R.id.add_contact_set);
        add_contact_book = findViewByIdNoCast(R.id.add_contact_book);
        add_contact_button = findViewByIdNoCast(R.id.add_contact_button);
        Site.setEditText(add_contact_name);
        setOnClick(add_contact_set, add_contact_book, add_contact_button);
    }

    @Override
    public void initData() {
        // In add mode nothing is filled and isDefault keeps its default false, so the switch
        // starts off.
        if (isModify) {
            LogUtils.e(bean);
            add_contact_name.setText(bean.Contact);
            add_contact_phone.setText(bean.ContactPhone);
            add_contact_email.setText(bean.ContactEmail);
            // Sets isDefault together with the icon so the first tap on the set row flips from the
            // stored state.
            if (bean.IsLinKman) {
                add_contact_iv.setImageResource(R.drawable.open);
                isDefault = true;
            } else {
                add_contact_iv.setImageResource(R.drawable.close);
                isDefault = false;
            }
            add_contact_button.setText("完成");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact_set:
                if (isDefault) {
                    add_contact_iv.setImageResource(R.drawable.close);
                    isDefault = false;
                } else {
                    add_contact_iv.setImageResource(R.drawable.open);
                    isDefault = true;
                }
                break;

            case R.id.add_contact_book:
                // The pick is not started directly, because the permission check may defer it to
                // the permission callback.
                pickContactWithPermission();
                break;

            case R.id.add_contact_button:
                // Checks run in order and stop at the first failure, so only one toast appears:
                // name and phone must be non-empty, the phone must pass Regular.isPhone, and the
                // email is checked only if filled in. Example: valid name and phone with email
                // "abc" that fails isEmail shows the email toast and sends nothing; with the email
                // left empty the request is sent straight away.
                if (!TextUtils.isEmpty(add_contact_name.getText().toString()) && !TextUtils.isEmpty(add_contact_phone.getText().toString())) {
                    if (Regular.isPhone(add_contact_phone.getText().toString())) {
                        if (!TextUtils.isEmpty(add_contact_email.getText().toString())) {
                            if (Regular.isEmail(add_contact_email.getText().toString())) {
                                if (isModify) {
                                    DataChangeContact();
                                } else {
                                    DataAddContact();
                                }
                            } else {
                                ToasUtils.newInstance("邮箱格式不正确").tosasCenterShort();
                            }
                        } else {
                            // An empty email is accepted and goes out as an empty string.
                            if (isModify) {
                                DataChangeContact();
                            } else {
                                DataAddContact();
                            }
                        }
                    } else {
                        ToasUtils.newInstance("手机号格式不正确").tosasCenterShort();
                    }
                } else {
                    ToasUtils.newInstance("请完善联系人信息").tosasCenterShort();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 添加联系人
     */
    private void DataAddContact() {
        // Inner contact object; ID is 0 here, whereas the change request sends bean.ID.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> jsonMap = new HashMap<>();
        map.put("ID", 0);
        map.put("AccountGuid", Site.readGuid());
        map.put("Contact", add_contact_name.getText().toString());
        map.put("ContactPhone", add_contact_phone.getText().toString());
        map.put("ContactEmail", add_contact_email.getText().toString());
        if (isDefault) {
            map.put("IsLinKman", 1);
        } else {
            map.put("IsLinKman", 0);
        }
        // Wraps the contact map under UsedContacts with Sign and a RequestID from Site.getTime();
        // JSONObject turns the nested Map into a nested JSON object.
        jsonMap.put("Sign", "123");
        jsonMap.put("RequestID", Site.getTime());
        jsonMap.put("UsedContacts", map);
        JSONObject json = new JSONObject(jsonMap);

        // NO_CACHE with cacheTime 0 makes every submit go to the network; tag(this) ties the
        // request to this activity in OkGo.
        PostRequest postRequest = OkGo.post(Site.ADD_CONTACT)
                .tag(this)
                .upJson(json.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        // On a parsed reply, Result true shows a toast, sets result 3 and closes the screen;
        // Result false shows the server's Message and keeps the form open for another try.
        postRequest.execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                if (appResult.Result) {
                    ToasUtils.newInstance("添加联系人成功").tosasCenterShort();
                    setResult(3);
                    finish();
                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * 修改联系人
     */
    private void DataChangeContact() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> jsonMap = new HashMap<>();
        // Same payload as the add request except the ID, taken from the edited bean.
        map.put("ID", bean.ID);
        map.put("AccountGuid", Site.readGuid());
        map.put("Contact", add_contact_name.getText().toString());
        map.put("ContactPhone", add_contact_phone.getText().toString());
        map.put("ContactEmail", add_contact_email.getText().toString());
        if (isDefault) {
            map.put("IsLinKman", 1);
        } else {
            map.put("IsLinKman", 0);
        }
        jsonMap.put("Sign", "123");
        jsonMap.put("RequestID", Site.getTime());
        jsonMap.put("UsedContacts", map);
        JSONObject json = new JSONObject(jsonMap);

        PostRequest postRequest = OkGo.post(Site.CHANGE_CONTACT)
                .tag(this)
                .upJson(json.toString())
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new DialogCallback<AppResult<AllData>>(this) {
            @Override
            public void onSuccess(AppResult<AllData> appResult, Call call, Response response) {
                LogUtils.e(appResult);
                // When Result is false, the server's message is shown and the screen stays open.
                if (appResult.Result) {
                    ToasUtils.newInstance("修改旅客成功").tosasCenterShort();
                    setResult(3);
                    finish();
                } else {
                    ToasUtils.newInstance(appResult.Message).tosasCenterShort();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                // Shows the exception text to the user as well as logging it.
                ToasUtils.newInstance(e.getMessage()).tosasCenterShort();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used by pickContact. A cancelled pick returns null data
        // and this method returns without calling super; a handled pick breaks out and reaches
        // super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        // A null return (no cursor) makes contacts[0] throw, and a contact without
                        // a phone leaves contacts[1] null so replace throws after the name is
                        // already set; both land in the catch and show the failure toast.
                        String[] contacts = getPhoneContacts(uri);
                        add_contact_name.setText(contacts[0]);
                        // Strips spaces, e.g. "138 0000 0000" becomes "13800000000", before
                        // Regular.isPhone sees it at submit.
                        add_contact_phone.setText(contacts[1].replace(" ", ""));
                    } catch (Exception e) {
                        ToasUtils.newInstance("获取联系人信息失败").tosasCenterShort();
                    }
                    break;
                }
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns {display name, first phone number} for a picked contact URI, or null if the resolver
     * gives no cursor: it reads DISPLAY_NAME and _ID from the contact row, then queries the phone
     * table by that contact id.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                // If the cursor has no row, the getString calls below throw; the catch closes the
                // cursor and rethrows to onActivityResult.
                cursor.moveToFirst();
                //取得联系人姓名
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contact[0] = cursor.getString(nameFieldColumnIndex);
                //取得电话号码
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Builds a selection such as "contact_id=42" from the contact's _ID to find that
                // contact's phone rows.
                Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
                LogUtils.e(cursor.getString(nameFieldColumnIndex));


                // Only the first phone row is used; "data1" is the column that holds the number in
                // the contacts data table.
                if (phone != null && phone.moveToFirst()) {
                    LogUtils.e(phone.getString(phone.getColumnIndex("data1")));
                    contact[1] = phone.getString(phone.getColumnIndex("data1"));
                }
                phone.close();
                cursor.close();
            } catch (Exception e) {
                // Closes the cursor before rethrowing so it is not left open when reading fails.
                cursor.close();
                throw e;
            }
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 通讯录权限获取
     */
    private void pickContactWithPermission() {
        // Three outcomes: already granted opens the picker now; not granted and no rationale
        // wanted shows an explaining dialog whose OK asks for the permission; otherwise it asks at
        // once. In both asking paths the picker waits for onRequestPermissionsResult.
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showMessageOKCancel("您需要获取通讯录权限",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(AddContactActivity.this,
                                        new String[]{Manifest.permission.READ_CONTACTS},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        pickContact();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only dismisses and no permission request is made.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults counts as a denial and shows the failure toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    ToasUtils.newInstance("获取权限失败").tosasCenterShort();
                }
                break;
            default:
                // Request codes other than the contacts one go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void pickContact() {

        // Picking from the Contacts URI returns a contact URI whose row holds _ID and
        // DISPLAY_NAME, the two columns getPhoneContacts reads.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        // Request code 0 is the case onActivityResult handles.
        startActivityForResult(intent, 0);
    }
}
