/*
 * Drives the account screens end to end under Robolectric. Each test clicks and types through real
 * activities and lets the main looper run until the test server's answer arrives. It then checks
 * the screen together with the server's store (accounts, passwords, sent codes) or the session
 * saved in Site. A screen started by another is opened from the captured intent. Results are
 * handed back by hand with receiveResult, because Robolectric does not deliver them on its own.
 * Most tests make their own account under a random unused phone, so the seeded account stays
 * unchanged for the tests that read it.
 */
package com.zenrirel.yituan.center;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.base.Site;
import com.zenrirel.yituan.center.information.InforActivity;
import com.zenrirel.yituan.center.set.AlterNameActivity;
import com.zenrirel.yituan.center.set.LoginActivity;
import com.zenrirel.yituan.center.set.MyAccountActivity;
import com.zenrirel.yituan.center.set.RegisterActivity;
import com.zenrirel.yituan.center.set.RetrievePassActivity;
import com.zenrirel.yituan.center.set.RetrievePassSActivity;
import com.zenrirel.yituan.center.set.RetrievePassSSActivity;
import com.zenrirel.yituan.center.set.notice.NoticeActivity;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

import static com.zenrirel.yituan.center.CenterUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, retrieve a password, my account, changes, log out, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Ui.freshState();
    }

    /**
     * Clicks the view and expects the next started activity to be the given class; Ui.started
     * waits up to 10 s, so a click that starts nothing fails the test instead of returning null.
     */
    private static void opens(MainActivity main, int id, Class<?> screen) {
        click(main, id);
        assertEquals(screen.getName(), Ui.started(main).getComponent().getClassName());
    }

    /** Types the code the server sent, one digit after the other, into the six boxes of the code screen. */
    private static void enterCode(RetrievePassSActivity screen, String phone) {
        // Digits go into the single hidden field one append at a time; the check after it expects
        // the boxes to show one digit each, e.g. a code 482913 becomes 4|8|2|9|1|3 once split("")
        // and joined with bars.
        EditText hidden = screen.findViewById(R.id.edit_hint);
        for (char c : store().lastCode(phone).toCharArray()) {
            hidden.append(String.valueOf(c));
        }
        assertTrue(Ui.texts(screen).contains(String.join("|", store().lastCode(phone).split(""))));
        click(screen, R.id.yanzheng_btn);
    }

    @Test
    public void centreTabShowsTheLoginStateAndOpensItsScreens() {
        // Logged out, the login area shows and the name is hidden, and every entry that needs an
        // account leads to LoginActivity.
        MainActivity main = centreTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.center_login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.center_name).getVisibility());
        opens(main, R.id.center_login, LoginActivity.class);
        opens(main, R.id.center_register, RegisterActivity.class);
        opens(main, R.id.center_information_layout, LoginActivity.class);
        opens(main, R.id.center_message_layout, LoginActivity.class);
        opens(main, R.id.left_login, LoginActivity.class);

        // Only the stored session changes here; the already open tab is expected to pick it up,
        // hide the login area, show the name and open the account screens directly.
        Ui.loginSeeded();
        frames();
        assertEquals(View.GONE, main.findViewById(R.id.center_login_layout).getVisibility());
        assertEquals("demo", text(main, R.id.center_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_name).getVisibility());
        opens(main, R.id.center_Head_portrait, MyAccountActivity.class);
        opens(main, R.id.center_information_layout, InforActivity.class);
        opens(main, R.id.center_message_layout, NoticeActivity.class);

        // 联系客服: the app asks, requests the permission through the fragment, and dials once it is granted
        click(main, R.id.center_service_layout);
        frames();
        clickInDialog("拨打");
        // The system prompt never appears under Robolectric, so the recorded permission request is
        // answered as granted by hand; clearing earlier started activities first makes the next
        // started intent the dial one.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = Ui.started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55550100", dial.getDataString());
    }

    @Test
    public void passwordLoginFromTheOrderTabOpensIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.main_order);
        // The intent that asked for login is kept so its result can later be handed back to the
        // main screen.
        Intent ask = Ui.started(main);
        LoginActivity login = open(ask);
        EditText password = login.findViewById(R.id.login_edverification);
        // The eye button toggles: one click shows the password in plain text, a second hides it
        // again.
        click(login, R.id.login_yanjing);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.login_yanjing);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Password login accepts the account name in the phone field, here the seeded account's
        // name.
        type(login, R.id.login_edphone, "demo");
        type(login, R.id.login_edverification, "abc123");
        click(login, R.id.login_button);
        Ui.waitUntil(login::isFinishing);
        assertEquals(Ui.SEEDED_GUID, Site.readGuid());
        assertEquals(Ui.SEEDED_PHONE, Site.readPhone());
        assertEquals("demo", text(main, R.id.left_name));
        // Handing the login result back makes the main screen open the tab that asked, shown by
        // its title.
        shadowOf(main).receiveResult(ask, shadowOf(login).getResultCode(), null);
        frames();
        assertEquals("机票订单", text(main, R.id.main_title));
    }

    @Test
    public void smsCodeLoginFromTheJourneyTabOpensIt() {
        // Created on the server directly before any screen opens, so the code login has an
        // existing account to log into.
        String phone = Ui.newAccount("pass123");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.main_journey);
        Intent ask = Ui.started(main);
        LoginActivity login = open(ask);
        // Switching to code login shows the get-code button and hides the eye button.
        click(login, R.id.login_dynamicregister);
        Button getCode = login.findViewById(R.id.login_obtaincode);
        assertEquals(View.VISIBLE, getCode.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_yanjing).getVisibility());
        type(login, R.id.login_edphone, phone);
        getCode.performClick();
        toast("验证码发送成功");
        frames();
        // After a code is sent, the button is disabled and shows a countdown ending in the
        // seconds-left wording.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        // lastCode reads the code the server issued for that phone, which is what an SMS would
        // carry.
        type(login, R.id.login_edverification, store().lastCode(phone));
        click(login, R.id.login_button);
        Ui.waitUntil(login::isFinishing);
        assertEquals(store().account(phone).Guid, Site.readGuid());
        shadowOf(main).receiveResult(ask, shadowOf(login).getResultCode(), null);
        frames();
        assertEquals("我的旅程", text(main, R.id.main_title));
    }

    @Test
    public void registerChecksThePhoneSendsACodeAndReturnsToLogin() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The login screen's toolbar subtitle opens registration.
        click(login, R.id.toolbar_subtitle);
        RegisterActivity register = next(login);
        String phone = Ui.freePhone();
        type(register, R.id.register_edphone, phone);
        answers(register, R.id.register_obtaincode, "验证码发送成功");
        type(register, R.id.register_edPass, "abc123");
        type(register, R.id.register_edPassTwo, "abc123");
        type(register, R.id.register_edVerification, store().lastCode(phone));
        click(register, R.id.register_button);
        Ui.waitUntil(register::isFinishing);
        // Successful registration finishes both the register and login screens and starts a new
        // LoginActivity from the register screen.
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.class.getName(), Ui.started(register).getComponent().getClassName());
        assertTrue(store().account(phone).passwordIs("abc123"));
    }

    @Test
    public void forgottenPasswordIsResetThroughThreeScreens() {
        // A separate account with password old123 keeps the reset from touching the seeded
        // account.
        String phone = Ui.newAccount("old123");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.find_pass);
        RetrievePassActivity first = next(login);
        type(first, R.id.edit_next_yanzhenma, phone);
        click(first, R.id.btn_next_yanzhenma);
        RetrievePassSActivity second = next(first);
        assertEquals("验证手机号码为：" + phone, text(second, R.id.yanzheng_title));
        enterCode(second, phone);
        RetrievePassSSActivity third = next(second);
        // Once the code is accepted, the code screen finishes itself and the new-password screen
        // takes over.
        assertTrue(second.isFinishing());
        type(third, R.id.RetrievePassSS_ed1, "new456");
        type(third, R.id.RetrievePassSS_ed2, "new456");
        answers(third, R.id.RetrievePassSS_btn, "修改密码成功");
        // Success finishes the last screen and the first, leaving the login screen on top.
        assertTrue(third.isFinishing() && first.isFinishing());
        assertTrue(store().account(phone).passwordIs("new456"));
    }

    @Test
    public void myAccountShowsTheAccountAndLogsOutAfterConfirming() {
        Ui.loginSeeded();
        MainActivity main = centreTab();
        // the drawer's header shows who is logged in from the start
        assertEquals(View.GONE, main.findViewById(R.id.left_login_layout).getVisibility());
        assertEquals("demo", text(main, R.id.left_name));
        click(main, R.id.center_Head_portrait);
        MyAccountActivity account = next(main);
        // The phone is masked to its first and last digit with nine stars between, eleven
        // characters in all.
        assertEquals("1*********0", text(account, R.id.my_phone));
        assertEquals("demo", text(account, R.id.my_name));
        click(account, R.id.Log_out_btn);
        frames();
        // The confirmation is a platform DialogFragment added under the tag Login, so it is found
        // through getFragmentManager, not the support manager.
        DialogFragment confirm = (DialogFragment) account.getFragmentManager().findFragmentByTag("Login");
        assertTrue(Ui.texts(confirm.getDialog().getWindow().getDecorView()).contains("温馨提示,确定要退出登录吗?"));
        confirm.getDialog().findViewById(R.id.dialog_ok).performClick();
        frames();
        assertTrue(account.isFinishing());
        // Logging out clears the stored guid, and the main screen, still alive behind, must switch
        // both the centre tab and the drawer header back to logged-out views.
        assertEquals("", Site.readGuid());
        assertEquals(View.VISIBLE, main.findViewById(R.id.center_login_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.left_name).getVisibility());
    }

    @Test
    public void nameEmailAndPasswordAreChangedFromMyAccount() {
        // A new account keeps this test's name, email and password changes away from the seeded
        // account other tests read.
        Store.Account me = Ui.loginNew();
        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        click(account, R.id.my_name_layout);
        Intent ask = Ui.started(account);
        AlterNameActivity name = open(ask);
        // AlterNameActivity serves the name, email and password edits; for the name edit it starts
        // prefilled with the account's phone.
        assertEquals(me.Phone, text(name, R.id.alter_ed));
        String newName = "lv" + me.Phone;
        type(name, R.id.alter_ed, newName);
        click(name, R.id.button);
        Ui.waitUntil(name::isFinishing);
        // The changed name only shows on the account screen after the edit screen's result is
        // handed back.
        shadowOf(account).receiveResult(ask, shadowOf(name).getResultCode(), null);
        assertEquals(newName, text(account, R.id.my_name));
        assertEquals(newName, store().account(me.Guid).Account);

        click(account, R.id.my_email_layout);
        AlterNameActivity email = next(account);
        // An address without a domain is refused on the same screen, which then accepts a valid
        // one.
        type(email, R.id.alter_ed, "lv@");
        answers(email, R.id.button, "邮箱格式不正确");
        type(email, R.id.alter_ed, "lv@example.com");
        click(email, R.id.button);
        Ui.waitUntil(email::isFinishing);
        assertEquals("lv@example.com", store().account(me.Guid).Email);

        click(account, R.id.my_password_layout);
        AlterNameActivity password = next(account);
        // The password edit has old, new and repeat fields; a wrong old password is refused, then
        // the account's real one, pass123, succeeds.
        type(password, R.id.alter_ed, "wrong1");
        type(password, R.id.alter_ed2, "new789");
        type(password, R.id.alter_ed3, "new789");
        answers(password, R.id.button, "密码修改失败");
        type(password, R.id.alter_ed, "pass123");
        answers(password, R.id.button, "密码修改成功");
        assertTrue(store().account(me.Guid).passwordIs("new789"));
    }

    @Test
    public void boundPhoneIsChangedAfterPasswordAndCode() {
        Store.Account me = Ui.loginNew();
        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        // Changing the phone is a chain of password check, new phone and code screen, each step
        // finishing the one before.
        click(account, R.id.my_phone_layout);
        AlterNameActivity password = next(account);
        type(password, R.id.alter_ed, "wrong1");
        answers(password, R.id.button, "密码错误");
        type(password, R.id.alter_ed, "pass123");
        click(password, R.id.button);
        AlterNameActivity newPhone = next(password);
        assertTrue(password.isFinishing());
        String phone = Ui.freePhone();
        type(newPhone, R.id.alter_ed, phone);
        click(newPhone, R.id.button);
        RetrievePassSActivity code = next(newPhone);
        enterCode(code, phone);
        toast("验证码正确,手机号码更换成功");
        assertTrue(code.isFinishing() && newPhone.isFinishing());
        assertEquals(phone, store().account(me.Guid).Phone);
        assertEquals(phone, Site.readPhone());
        // The account screen shows the new phone masked the same way: its first digit, nine stars,
        // and its eleventh digit.
        assertEquals(phone.charAt(0) + "*********" + phone.charAt(10), text(account, R.id.my_phone));
    }

    @Test
    public void loginRefusesMissingFieldsNoAgreementWrongPasswordAndWrongCode() {
        // Fields are filled one at a time, so each click meets the next refusal: account,
        // password, agreement box, then the server's wrong-password answer.
        String phone = Ui.newAccount("pass123");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        answers(login, R.id.login_button, "请输入账号");
        type(login, R.id.login_edphone, phone);
        answers(login, R.id.login_button, "请输入密码");
        type(login, R.id.login_edverification, "wrong1");
        ((CheckBox) login.findViewById(R.id.login_xieyiqueren)).setChecked(false);
        answers(login, R.id.login_button, "您还没有同意协议");
        ((CheckBox) login.findViewById(R.id.login_xieyiqueren)).setChecked(true);
        answers(login, R.id.login_button, "账号或密码错误");

        // In code mode the phone is checked for presence and length before a code is sent, and a
        // typed code is refused until one was requested.
        click(login, R.id.login_dynamicregister);
        type(login, R.id.login_edphone, "");
        answers(login, R.id.login_obtaincode, "请输入手机号码");
        type(login, R.id.login_edphone, "1380000");
        answers(login, R.id.login_obtaincode, "手机号码格式错误");
        type(login, R.id.login_edphone, phone);
        answers(login, R.id.login_button, "请输入验证码");
        type(login, R.id.login_edverification, "123456");
        answers(login, R.id.login_button, "请先获取验证码");
        answers(login, R.id.login_obtaincode, "验证码发送成功");
        // Picks a code certain to differ from the sent one: 123456, or 654321 if the server
        // happened to send 123456.
        String wrong = store().lastCode(phone).equals("123456") ? "654321" : "123456";
        type(login, R.id.login_edverification, wrong);
        answers(login, R.id.login_button, "验证码错误");
        // None of the refused attempts may leave a session stored.
        assertEquals("", Site.readGuid());
    }

    @Test
    public void registerRefusesBadPhoneTakenPhoneNoAgreementPasswordRulesAndMissingCode() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Seven digits fail the phone format check before anything is sent.
        type(register, R.id.register_edphone, "1380000");
        answers(register, R.id.register_obtaincode, "手机格式错误");
        type(register, R.id.register_edphone, Ui.SEEDED_PHONE);
        // The seeded account's phone is taken; both asking for a code and registering must say so.
        answers(register, R.id.register_obtaincode, "该手机号已注册");
        type(register, R.id.register_edPass, "abc123");
        type(register, R.id.register_edPassTwo, "abc123");
        answers(register, R.id.register_button, "该手机号已注册");

        String phone = Ui.freePhone();
        type(register, R.id.register_edphone, phone);
        ((CheckBox) register.findViewById(R.id.register_xieyiqueren)).setChecked(false);
        answers(register, R.id.register_button, "您还没有同意协议");
        ((CheckBox) register.findViewById(R.id.register_xieyiqueren)).setChecked(true);
        type(register, R.id.register_edPassTwo, "abc124");
        answers(register, R.id.register_button, "两次密码不一致");
        // 123456 has no letters and abc12 is only five characters, so both get the password-rule
        // message.
        for (String bad : new String[]{"123456", "abc12"}) {
            type(register, R.id.register_edPass, bad);
            type(register, R.id.register_edPassTwo, bad);
            answers(register, R.id.register_button, "密码必须为6位以上数字加字母");
        }
        type(register, R.id.register_edPass, "abc123");
        type(register, R.id.register_edPassTwo, "abc123");
        answers(register, R.id.register_button, "请先获取验证码");
        // None of these refusals may have created an account on the server.
        assertNull(store().account(phone));
    }
}
