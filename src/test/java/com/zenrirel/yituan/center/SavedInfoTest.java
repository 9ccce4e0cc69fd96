/*
 * Exercises the 常用信息 screens for a freshly registered account. Travellers, addresses and contacts
 * are each added, edited and deleted through InforActivity and its add forms. Results are checked
 * both in the shown texts and in the test server's Store under the account's Guid. Each form is
 * opened from the intent InforActivity started, and save hands the form's result code back by
 * hand, since nothing carries it between activities here. The Contacts provider answers the app's
 * address-book lookups, and pickContact answers the picker intent with that provider's single
 * contact. The last two tests start the forms alone to check their validation toasts and that
 * nothing reaches the store.
 */
package com.zenrirel.yituan.center;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.center.information.InforActivity;
import com.zenrirel.yituan.center.information.infoadd.AddAddressActivity;
import com.zenrirel.yituan.center.information.infoadd.AddContactActivity;
import com.zenrirel.yituan.center.information.infoadd.AddTravellerActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.Store;

import static com.zenrirel.yituan.center.CenterUi.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travellers, addresses and contacts (常用信息), against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SavedInfoTest {

    /** The phone's address book: one contact 李四 with the number "139 1234 5678". */
    public static class Contacts extends ContentProvider {
        /**
         * Every query returns exactly one row, whatever its projection, selection or arguments. A
         * URI under the phone-data URI gets a NUMBER column; any other URI, such as the contact
         * URI pickContact returns, gets _ID and DISPLAY_NAME. That way both lookups a pick leads
         * to are answered.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            MatrixCursor c = new MatrixCursor(phones ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            // The id "7" matches the one pickContact appends. The spaced number lets the tests
            // check that the forms show it without spaces, as "13912345678".
            c.addRow(phones ? new Object[]{"139 1234 5678"} : new Object[]{"7", "李四"});
            return c;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        /**
         * The type query and all writes do nothing and report null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }

    /**
     * Set by setUp; its Guid keys every store lookup in these tests.
     */
    private Store.Account me;

    @Before
    public void setUp() {
        Ui.freshState();
        // The tests rely on a new account that has no saved entries, so get(0) and isEmpty below
        // see only what each test saved.
        me = Ui.loginNew();
        // Registering under ContactsContract.AUTHORITY makes the app's resolver queries for
        // contacts and phone numbers reach the Contacts class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** 个人中心 → 常用信息, on the given tab. */
    private InforActivity openInfor(int tab) {
        MainActivity main = centreTab();
        click(main, R.id.center_information_layout);
        InforActivity infor = next(main);
        String shown = Ui.texts(infor);
        // Ui.texts joins the shown texts with "|". The screen must start with its title and list
        // the tabs in this order, so tabs 0, 1 and 2 are 常旅客, 地址 and 联系人.
        assertTrue(shown, shown.startsWith("常用信息|") && shown.contains("|常旅客|地址|联系人|"));
        ((TabLayout) infor.findViewById(R.id.tl)).getTabAt(tab).select();
        ViewPager pager = infor.findViewById(R.id.viewpager);
        // Twenty steps of 50 ms give the pager one simulated second to settle on the chosen tab.
        // computeScroll advances its scroller as a draw pass would.
        for (int i = 0; i < 20; i++) {
            // the pages slide frame by frame (no drawing here to drive the scroller)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        return infor;
    }

    /**
     * A frame first lets the list lay out. Each test keeps at most one entry per list, so row 0 is
     * the entry just saved or edited.
     */
    private static View row(Activity activity, int recycler, int id) {
        frames();
        return ((RecyclerView) activity.findViewById(recycler)).getChildAt(0).findViewById(id);
    }

    /** Saves the form and hands its result back to 常用信息, as the system does when the form closes. */
    private static void save(InforActivity infor, Intent intent, Activity form, int button) {
        // The result must be delivered only after the form finishes, because the result code is
        // read from the form's shadow. The same starting intent is passed back and the data is
        // null, so InforActivity can react to the code alone.
        click(form, button);
        Ui.waitUntil(form::isFinishing);
        shadowOf(infor).receiveResult(intent, shadowOf(form).getResultCode(), null);
    }

    /** Answers the contact picker the add screen opened with the contact of the phone's address book. */
    private static void pickContact(Activity add) {
        Intent pick = Ui.started(add);
        // The add screen's button must have started a pick. The answer's data URI ends in id 7,
        // which the Contacts provider resolves to its one name and number.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
    }

    @Test
    public void travellersAreAddedWithThePickersEditedAndDeleted() {
        InforActivity infor = openInfor(0);
        click(infor, R.id.fragment_add_traveller);
        Intent intent = Ui.started(infor);
        AddTravellerActivity form = open(intent);
        type(form, R.id.add_traveller_name, "王小宝");
        // An identity number for a birth date five years ago, so the traveller is listed as 儿童.
        // The last argument false gives a number the form accepts; the validation test below shows
        // that true gives one refused as malformed.
        String child = Ui.idCard(LocalDate.now().minusYears(5), 123, false);
        type(form, R.id.add_traveller_number, child);
        type(form, R.id.add_traveller_phone, "13912345678");
        click(form, R.id.add_traveller_gender);
        // Row 1 of the gender wheel and row 1 of the country wheel produce the 女 and 国际 checked
        // below.
        pick(1);
        click(form, R.id.add_traveller_country);
        pick(1);
        click(form, R.id.add_traveller_birthday);
        // The birthday dialog is confirmed unchanged, so only the yyyy-MM-dd form of the date is
        // checked.
        clickInDialog("确定");
        assertTrue(Ui.texts(form).matches(".*\\|国籍\\|国际\\|性别\\|女\\|出生日期\\|\\d{4}-\\d{2}-\\d{2}\\|.*"));
        save(infor, intent, form, R.id.add_traveller_button);
        // The card type saved by default is "1", which the list shows as 身份证.
        assertEquals("1", store().travellers(me.Guid).get(0).PsgerCardType);
        Ui.waitUntil(() -> Ui.texts(infor).contains("王小宝|儿童|身份证 " + child));

        // A drag of zero distance acts as a tap on the row and opens the same form as a detail
        // screen for editing.
        finger(row(infor, R.id.tab_one_recycler, R.id.item_info_layout), 0);
        intent = Ui.started(infor);
        form = open(intent);
        assertTrue(Ui.texts(form).startsWith("常旅客详情|"));
        assertEquals("完成", text(form, R.id.add_traveller_button));
        click(form, R.id.add_traveller_Chose);
        // Row 1 of the card-type wheel switches the type to "2". After saving, the list shows 护照
        // and the traveller as 成人.
        pick(1);
        type(form, R.id.add_traveller_number, "E12345678");
        save(infor, intent, form, R.id.add_traveller_button);
        assertEquals("2", store().travellers(me.Guid).get(0).PsgerCardType);
        Ui.waitUntil(() -> Ui.texts(infor).contains("王小宝|成人|护照 E12345678"));

        row(infor, R.id.tab_one_recycler, R.id.infor_delete).performClick();
        toast("删除成功");
        // Both the store and the adapter must be empty, so the row is removed on both sides and
        // not only hidden.
        assertTrue(store().travellers(me.Guid).isEmpty());
        assertEquals(0, ((RecyclerView) infor.findViewById(R.id.tab_one_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void addressesAreAddedFromContactsAndRegionPickerEditedAndDeleted() {
        // Granted up front so that the address-book button opens the picker straight away; the
        // contact test covers the path where the permission is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InforActivity infor = openInfor(1);
        click(infor, R.id.tab_two_address);
        Intent intent = Ui.started(infor);
        AddAddressActivity form = open(intent);
        click(form, R.id.add_address_book);
        pickContact(form);
        assertEquals("李四", text(form, R.id.add_address_name));
        assertEquals("13912345678", text(form, R.id.add_address_phone));
        // the field itself opens the region picker, as its row does
        click(form, R.id.add_address_diqu);
        // Confirming without turning the wheels takes the dialog's initial region, 四川省 成都市 成华区.
        clickInDialog("确定");
        assertEquals("四川省 成都市 成华区", text(form, R.id.add_address_diqu));
        type(form, R.id.add_address_dizhi, "建设路1号");
        save(infor, intent, form, R.id.add_address_button);
        // In the list row the region and street appear joined without spaces, after the name and
        // an empty field.
        Ui.waitUntil(() -> Ui.texts(infor).contains("李四||四川省成都市成华区建设路1号"));

        finger(row(infor, R.id.tab_two_recycler, R.id.item_info_layout), 0);
        intent = Ui.started(infor);
        form = open(intent);
        assertTrue(Ui.texts(form).startsWith("地址详情|"));
        type(form, R.id.add_address_dizhi, "建设路2号");
        save(infor, intent, form, R.id.add_address_button);
        Ui.waitUntil(() -> Ui.texts(infor).contains("李四||四川省成都市成华区建设路2号"));
        // The store keeps the district as its own field, taken from the third part of the picked
        // region.
        assertEquals("成华区", store().addresses(me.Guid).get(0).District);

        row(infor, R.id.tab_two_recycler, R.id.infor_delete).performClick();
        toast("删除成功");
        assertTrue(store().addresses(me.Guid).isEmpty());
    }

    @Test
    public void contactsAreAddedFromContactsAsDefaultEditedAndDeleted() {
        InforActivity infor = openInfor(2);
        click(infor, R.id.tab_three_contact);
        Intent intent = Ui.started(infor);
        AddContactActivity form = open(intent);
        // without the permission the app asks first, then opens the picker once it is granted
        click(form, R.id.add_contact_book);
        clickInDialog("确定");
        // The request is answered by calling onRequestPermissionsResult directly with its own
        // code. Clearing the started activities first makes Ui.started in pickContact see the
        // picker that the grant opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(form).clearNextStartedActivities();
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        pickContact(form);
        // This switch is what the store records as IsLinKman.
        click(form, R.id.add_contact_set);
        save(infor, intent, form, R.id.add_contact_button);
        assertTrue(store().contacts(me.Guid).get(0).IsLinKman);
        Ui.waitUntil(() -> Ui.texts(infor).contains("李四||13912345678"));

        finger(row(infor, R.id.tab_three_recycler, R.id.item_info_layout), 0);
        intent = Ui.started(infor);
        form = open(intent);
        assertTrue(Ui.texts(form).startsWith("联系人详情|"));
        type(form, R.id.add_contact_email, "lisi@example.com");
        save(infor, intent, form, R.id.add_contact_button);
        Store.Contact saved = store().contacts(me.Guid).get(0);
        // Editing the e-mail must not drop the default flag set when the contact was added.
        assertTrue(saved.IsLinKman && saved.ContactEmail.equals("lisi@example.com"));

        row(infor, R.id.tab_three_recycler, R.id.infor_delete).performClick();
        toast("删除成功");
        assertTrue(store().contacts(me.Guid).isEmpty());
    }

    @Test
    public void travellerFormRefusesMissingFieldsBadPhoneAndBadIdentityCard() {
        // Built alone rather than from 常用信息, so an accepted save would reach the store directly;
        // the final isEmpty proves that none of the refused attempts did.
        AddTravellerActivity add = Robolectric.setupActivity(AddTravellerActivity.class);
        answers(add, R.id.add_traveller_button, "请完善旅客信息");
        type(add, R.id.add_traveller_name, "王小宝");
        type(add, R.id.add_traveller_phone, "13912345678");
        // Name and phone are not enough: a missing card number still gets the incomplete-form
        // toast.
        answers(add, R.id.add_traveller_button, "请完善旅客信息");
        type(add, R.id.add_traveller_number, Ui.idCard(LocalDate.of(1990, 5, 7), 123, true));
        answers(add, R.id.add_traveller_button, "证件号格式不正确");
        type(add, R.id.add_traveller_number, Ui.idCard(LocalDate.of(1990, 5, 7), 123, false));
        type(add, R.id.add_traveller_phone, "1391234");
        // With a valid card number, a 7-digit phone is refused with its own toast.
        answers(add, R.id.add_traveller_button, "手机号码格式错误");
        // Ui.settle runs before the store is read, so a save sent by mistake would already be
        // recorded.
        Ui.settle();
        assertTrue(store().travellers(me.Guid).isEmpty());
    }

    @Test
    public void addressAndContactFormsRefuseMissingFieldsAndBadPhoneOrEmail() {
        AddAddressActivity address = Robolectric.setupActivity(AddAddressActivity.class);
        type(address, R.id.add_address_name, "李四");
        type(address, R.id.add_address_phone, "13912345678");
        type(address, R.id.add_address_diqu, "四川省 成都市 成华区");
        // The address form refuses a missing street with the same toast text as the traveller
        // form.
        answers(address, R.id.add_address_button, "请完善旅客信息");
        type(address, R.id.add_address_dizhi, "建设路1号");
        // Ten digits starting with 2 must be refused as a phone number.
        type(address, R.id.add_address_phone, "2391234567");
        answers(address, R.id.add_address_button, "手机号码格式错误");

        AddContactActivity contact = Robolectric.setupActivity(AddContactActivity.class);
        type(contact, R.id.add_contact_phone, "13912345678");
        answers(contact, R.id.add_contact_button, "请完善联系人信息");
        type(contact, R.id.add_contact_name, "李四");
        // Twelve digits are refused, while eleven pass, as shown on the next lines.
        type(contact, R.id.add_contact_phone, "139123456789");
        answers(contact, R.id.add_contact_button, "手机号格式不正确");
        type(contact, R.id.add_contact_phone, "13912345678");
        // An address with nothing after @ is refused as an e-mail.
        type(contact, R.id.add_contact_email, "lisi@");
        answers(contact, R.id.add_contact_button, "邮箱格式不正确");
        Ui.settle();
        assertTrue(store().addresses(me.Guid).isEmpty());
        assertTrue(store().contacts(me.Guid).isEmpty());
    }
}
