/*
 * Robolectric tests of the account screens, driven as a user would drive them: they type into
 * fields and click buttons. They then check the server's recorded tables and requests, the latest
 * toast, the saved account preferences, or whether the activity is finishing. Replies arrive
 * asynchronously, so most checks poll through waitFor instead of asserting right after a click.
 * The few immediate assertions cover checks that happen before any request is sent.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allarix.river.activitys.ChangePasswordActivity;
import com.allarix.river.activitys.ForgotActivity;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.activitys.RegisterActivity;
import com.allarix.river.chiefactivitys.ChiefPersonalActivity;
import com.allarix.river.useractivitys.PersonalUserActivity;
import com.allarix.river.utils.AccountSP;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset a forgotten password, change the chief's password. */
public class AccountTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast has exactly this text, because a toast raised by a reply only
     * appears after the main looper has run.
     */
    private static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the password stored in the server's table for that username, or null when no row
     * matches, to prove that a change reached the server.
     */
    private String passwordOf(String table, String username) {
        for (JsonElement e : server.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("username").getAsString().equals(username)) return r.get("password").getAsString();
        }
        return null;
    }

    /** The login screen's public-user choice, which shows the register and forgot links. */
    private static LoginActivity publicLogin(int button) {
        LoginActivity login = start(LoginActivity.class, null);
        // Choosing the public-user option is what makes the requested link visible; the assertion
        // fails the test if the link is still hidden.
        login.findViewById(R.id.rb_notice).performClick();
        assertEquals(View.VISIBLE, login.findViewById(button).getVisibility());
        login.findViewById(button).performClick();
        return login;
    }

    @Test
    public void logsInAsPublicUserOrChiefAndAWrongPasswordStays() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.iv_head_left).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.rb_notice).performClick();
        type(login, R.id.et_phonenum, "13800000001");
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());

        // The same screen is reused with the right password, so the failed attempt must have left
        // it usable.
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("public login", login::isFinishing);
        next(login, PersonalUserActivity.class);
        assertEquals("1001", AccountSP.getString("id"));
        assertEquals("1", AccountSP.getString("user_type"));
        assertTrue(AccountSP.getBoolean("is_lgoin"));

        // switching to public and back to chief sends the chief's user type
        LoginActivity chief = start(LoginActivity.class, null);
        chief.findViewById(R.id.rb_notice).performClick();
        chief.findViewById(R.id.rb_chief).performClick();
        type(chief, R.id.et_phonenum, "hz2001");
        type(chief, R.id.et_password, "123456");
        chief.findViewById(R.id.btn_login).performClick();
        waitFor("chief login", chief::isFinishing);
        next(chief, ChiefPersonalActivity.class);
        assertEquals("2001", AccountSP.getString("id"));
        assertEquals("2", AccountSP.getString("user_type"));
        assertEquals("区级河长", AccountSP.getString("real_post"));
    }

    @Test
    public void registersAPublicUserWithTheSmsCodeWhoCanThenLogIn() {
        LoginActivity login = publicLogin(R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_head_title)).getText().toString());
        // an already registered phone gets no code
        type(register, R.id.et_phonenum, "13800000002");
        register.findViewById(R.id.btn_getauthcode).performClick();
        toast("验证码发送失败");

        type(register, R.id.et_phonenum, "13900000009");
        register.findViewById(R.id.btn_getauthcode).performClick();
        TextView getCode = (TextView) register.findViewById(R.id.btn_getauthcode);
        // The send button turns into a countdown once the code request succeeds; waiting for it
        // ensures the server has recorded the code that is read next.
        waitFor("countdown", () -> getCode.getText().toString().endsWith("秒后可重新发送"));
        type(register, R.id.et_authcode, server.lastSmsCode("13900000009"));
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.btn_submit).performClick();
        toast("注册成功");
        assertTrue(register.isFinishing());

        // Logging in with the new account proves the server stored the password; the saved name is
        // the phone number.
        login("13900000009", "abc123", false);
        assertEquals("13900000009", AccountSP.getString("name"));
    }

    @Test
    public void resetsAForgottenPasswordAndRefusesAWrongCode() {
        LoginActivity login = publicLogin(R.id.btn_forgot);
        ForgotActivity forgot = next(login, ForgotActivity.class);
        type(forgot, R.id.et_phonenum, "13800000002");
        forgot.findViewById(R.id.btn_getauthcode).performClick();
        TextView getCode = (TextView) forgot.findViewById(R.id.btn_getauthcode);
        waitFor("countdown", () -> getCode.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(getCode.isClickable());
        String code = server.lastSmsCode("13800000002");

        // Picks a six-digit code that surely differs from the one sent: 000000, or 111111 if
        // 000000 was the real code.
        type(forgot, R.id.et_authcode, code.equals("000000") ? "111111" : "000000");
        type(forgot, R.id.et_password, "new&pass#1");
        forgot.findViewById(R.id.btn_submit).performClick();
        // The refusal gives this test nothing to wait on. So it waits until the request was
        // served, then keeps running the main looper for another half second so the reply is
        // handled. Only then does it check that the screen stayed open and the stored password is
        // still 123456.
        waitFor("refusal", () -> server.served("/userMobile/modifyPassword.action"));
        long until = System.currentTimeMillis() + 500;
        waitFor("the reply", () -> System.currentTimeMillis() > until);
        assertFalse(forgot.isFinishing());
        assertEquals("123456", passwordOf("user", "13800000002"));

        // Resubmitting the real code on the same screen succeeds, and the new password, with & and
        // #, is stored unchanged and works for login.
        type(forgot, R.id.et_authcode, code);
        forgot.findViewById(R.id.btn_submit).performClick();
        toast("密码修改成功");
        assertTrue(forgot.isFinishing());
        assertEquals("new&pass#1", passwordOf("user", "13800000002"));
        login("13800000002", "new&pass#1", false);
    }

    @Test
    public void chiefChangesThePasswordAndLogsInWithTheNewOne() {
        Activity centre = login("hz2002", "123456", true);
        centre.findViewById(R.id.password).performClick();
        ChangePasswordActivity change = next(centre, ChangePasswordActivity.class);
        // no new password: a message and nothing sent
        change.findViewById(R.id.btn_register).performClick();
        // Read without waiting: the empty field is rejected before any request, so the toast is
        // already there and the change endpoint was never served.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.served("/orderApp/modifyChiefPwd.action"));

        type(change, R.id.et_password, "hz&new#1");
        // Both fields get the same text, and the stored chief password then matches it exactly,
        // special characters included.
        type(change, R.id.et_authcode, "hz&new#1");
        change.findViewById(R.id.btn_register).performClick();
        toast("密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals("hz&new#1", passwordOf("chief", "hz2002"));
        login("hz2002", "hz&new#1", true);
    }
}
