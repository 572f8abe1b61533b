/*
 * Drives the account screens end to end against the replacement server: login, sign-up with an SMS
 * code, reset of a forgotten password, change of password and change of phone. The tests rely on
 * the server after reset knowing MEMBER with password 123456. Each step types into fields and
 * clicks, then follow() opens the screen the previous one started. Waits poll for toasts because
 * server replies arrive on other threads. server.code and server.member read the backend's state
 * directly, to get the code that was sent and to check what was stored.
 */
package com.soltavan.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class AccountTest extends AppHarness {

    /**
     * Any change a test makes to this member is undone by the server reset before the next test.
     */
    private static final String MEMBER = "13800138000";

    @Test
    public void memberLogsInAndReachesTheMap() {
        // showedToast is used because later toasts may already have replaced the login toast.
        MapActivity map = login(MEMBER, "123456");
        assertTrue(ShadowToast.showedToast("登录成功"));
        // The logged-in phone is kept under username in the LoginInfo preferences.
        assertEquals(MEMBER, map.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void wrongPasswordAndMalformedPhoneAreRefused() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.username, MEMBER);
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        // A new screen keeps the second case apart from anything the first one started.
        LoginActivity again = launch(LoginActivity.class);
        // Seven digits put an error on the field while typing, before any click.
        type(again, R.id.username, "1234567");
        type(again, R.id.password, "123456");
        assertEquals("请输入正确的手机号", ((EditText) again.findViewById(R.id.username)).getError().toString());
        click(again, R.id.login);
        // Checked right after the click with no wait, so this refusal is shown at once; idleFor
        // then runs any delayed work before the checks that nothing started and no token was
        // stored.
        assertEquals("请输入正确的账号密码", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("", again.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("login_token", ""));
    }

    /** Asks for the SMS code on the screen and types the one the server sent. */
    private void enterCode(final VerCodeActivity screen, String phone, String code) {
        type(screen, R.id.username, phone);
        click(screen, R.id.vercode_btn);
        // mVerCodeValue becomes non-null once the screen has the server's reply to the code
        // request.
        idleUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.mVerCodeValue != null;
            }
        });
        type(screen, R.id.vercode, code == null ? server.code(phone) : code);
        click(screen, R.id.next);
    }

    /**
     * Types the same password twice, waits for the given success toast and opens the login screen
     * that the register screen starts.
     */
    private LoginActivity setPassword(RegisterActivity screen, String password, String done) {
        type(screen, R.id.password, password);
        type(screen, R.id.password_again, password);
        click(screen, R.id.register_submit);
        waitForToast(done);
        return follow(screen, LoginActivity.class);
    }

    @Test
    public void signUpWithSmsCodeThenLogIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.register);
        VerCodeActivity verCode = follow(login, VerCodeActivity.class);
        enterCode(verCode, "13700137000", null);
        RegisterActivity register = follow(verCode, RegisterActivity.class);
        // the code is only good for the number it was sent to
        type(verCode, R.id.username, "13600136000");
        click(verCode, R.id.next);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verCode).getNextStartedActivity());
        setPassword(register, "abc123", "注册成功，请登录");
        // A newly registered member is stored with idFlag 0.
        assertEquals("0", server.member("13700137000").optString("idFlag"));

        login("13700137000", "abc123");
        assertTrue(ShadowToast.showedToast("登录成功"));
    }

    @Test
    public void signUpRefusesAMemberPhoneAndUnequalPasswords() {
        VerCodeActivity verCode = launch(VerCodeActivity.class);
        type(verCode, R.id.username, MEMBER);
        click(verCode, R.id.vercode_btn);
        waitForToast("该手机号已注册");
        // Without the reset the latest toast would already match, and the second wait would pass
        // at once.
        ShadowToast.reset(); // a refused number may be sent again
        click(verCode, R.id.vercode_btn);
        waitForToast("该手机号已注册");

        // Opens the password screen directly with phoneNum, skipping the SMS step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("phoneNum", "13700137000");
        RegisterActivity register = launch(RegisterActivity.class, intent);
        type(register, R.id.password, "abc123");
        type(register, R.id.password_again, "abc124");
        click(register, R.id.register_submit);
        assertEquals("两次输入的密码不一致", ((EditText) register.findViewById(R.id.password_again)).getError().toString());
        idleFor(500);
        // No member record means nothing was registered after the mismatch.
        assertNull(server.member("13700137000"));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgotPw);
        VerCodeActivity verCode = follow(login, VerCodeActivity.class);
        // Picks a code sure to differ from the one sent: 111111 when the server sent 000000,
        // otherwise 000000.
        enterCode(verCode, MEMBER, "000000".equals(server.code(MEMBER)) ? "111111" : "000000");
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verCode).getNextStartedActivity());

        // The same screen is retried with the right code.
        type(verCode, R.id.vercode, server.code(MEMBER));
        click(verCode, R.id.next);
        RegisterActivity register = follow(verCode, RegisterActivity.class);
        setPassword(register, "newpass", "修改密码成功，请登录");

        LoginActivity old = launch(LoginActivity.class);
        type(old, R.id.username, MEMBER);
        type(old, R.id.password, "123456");
        click(old, R.id.login);
        waitForToast("用户名或密码错误");
        login(MEMBER, "newpass");
    }

    /** Map, drawer row 设置, 账号与安全. */
    private AccountSafeActivity accountSafe(MapActivity map) {
        click(map, R.id.person_info_setting);
        SettingActivity setting = follow(map, SettingActivity.class);
        click(setting, R.id.setting_account_safe);
        AccountSafeActivity accountSafe = follow(setting, AccountSafeActivity.class);
        assertEquals(MEMBER, ((TextView) accountSafe.findViewById(R.id.account_safe_phoneNum)).getText().toString());
        return accountSafe;
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        AccountSafeActivity accountSafe = accountSafe(login(MEMBER, "123456"));
        click(accountSafe, R.id.change_password);
        RegisterActivity register = follow(accountSafe, RegisterActivity.class);
        // updatePw marks the register screen as changing an existing password.
        assertTrue(register.getIntent().getBooleanExtra("updatePw", false));
        setPassword(register, "secret9", "修改密码成功，请登录");
        // Reads the password field of the server's member record.
        assertEquals("secret9", server.member(MEMBER).optString("password"));
    }

    @Test
    public void changePhoneBySmsCode() {
        MapActivity map = login(MEMBER, "123456");
        AccountSafeActivity accountSafe = accountSafe(map);
        click(accountSafe, R.id.change_mobile);
        ChangePhoneActivity change = follow(accountSafe, ChangePhoneActivity.class);
        // On a correct code the screen changes the phone and finishes itself.
        enterCode(change, "13600136000", null);
        waitForToast("手机号修改成功");
        assertTrue(change.isFinishing());
        assertEquals("13600136000", map.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).getString("username", ""));

        // log out, then only the new phone logs in
        click(map, R.id.person_info_setting);
        SettingActivity setting = follow(map, SettingActivity.class);
        // Logging out starts LoginActivity, which follow() opens next.
        click(setting, R.id.setting_logout);
        LoginActivity login = follow(setting, LoginActivity.class);
        type(login, R.id.username, MEMBER);
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitForToast("用户名或密码错误");
        // The member record now exists under the new phone.
        assertFalse(server.member("13600136000") == null);
        login("13600136000", "123456");
    }
}
