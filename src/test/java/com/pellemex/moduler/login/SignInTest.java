/*
 * Drives the login flow end to end in Robolectric: each test starts from the app's launcher
 * intent, types into fields, clicks views, and checks the toasts, dialogs, started intents and
 * stored shared preferences that result. Work that reaches the test server (login, register,
 * password reset, SMS codes) completes asynchronously, so the private helpers poll with waitFor
 * before they read a dialog, a started intent or a sent SMS. The opened helper turns a started
 * intent into a built activity, which chains screens: launcher to LoginActivity to
 * RegisterActivity or ForgotActivity, and back to LoginActivity.
 */
package com.pellemex.moduler.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pellemex.AppTestBase;
import com.pellemex.MainActivity;
import com.pellemex.MyApplicaion;
import com.pellemex.student.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInTest extends AppTestBase {

    @Test // job 1: the launcher opens LoginActivity under MyApplicaion with the remembered phone and password
    public void startFillsRemembered() throws Exception {
        // The prefs are committed before launch so that LoginActivity already finds them during
        // setup, when it fills the fields and ticks the checkbox.
        MyApplicaion.editor.putString("username", "13800000001").putString("userpw", "123456").commit();
        LoginActivity login = launch();
        assertTrue(app() instanceof MyApplicaion);
        assertEquals("13800000001", text(login, R.id.et_pone));
        assertEquals("123456", text(login, R.id.et_pwd));
        assertTrue(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());
    }

    @Test // job 2: log in with remember ticked through tv_jzpwd -> s_id, phone and password saved, MainActivity opens
    public void logInRemembers() throws Exception {
        LoginActivity login = launch();
        type(login, R.id.et_pone, "13800000001");
        type(login, R.id.et_pwd, "123456");
        // Clicking the tv_jzpwd label toggles the checkbox: with no stored account it goes from
        // unticked to ticked here, and in the next test a stored account starts it ticked and the
        // click unticks it.
        click(login.findViewById(R.id.tv_jzpwd));
        assertTrue(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());
        assertEquals(MainActivity.class.getName(), loggedIn(login).getComponent().getClassName());
        // The s_id expected for account 13800000001 is "1"; the next test expects "2" for
        // 13800000002.
        assertEquals("1", MyApplicaion.share.getString("s_id", ""));
        assertEquals("13800000001", MyApplicaion.share.getString("username", ""));
        assertEquals("123456", MyApplicaion.share.getString("userpw", ""));
    }

    @Test // job 2 rule: untick remember (tv_jzpwd) -> the stored phone and password are cleared on log in
    public void untickedRememberClears() throws Exception {
        MyApplicaion.editor.putString("username", "13800000002").putString("userpw", "654321").commit();
        LoginActivity login = launch();
        click(login.findViewById(R.id.tv_jzpwd));
        assertFalse(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());
        loggedIn(login);
        assertEquals("2", MyApplicaion.share.getString("s_id", ""));
        // The default "x" makes a missing key fail the assertion, so the code must store an empty
        // string, not merely remove the key.
        assertEquals("", MyApplicaion.share.getString("username", "x"));
        assertEquals("", MyApplicaion.share.getString("userpw", "x"));
    }

    @Test // job 2 rules: network failure, empty phone, empty password -> toasts; wrong password -> DanDialog with server's msg
    public void logInRefusals() throws Exception {
        LoginActivity login = launch();
        type(login, R.id.et_pone, "13800000001");
        type(login, R.id.et_pwd, "123456");
        String port = System.getProperty("http.proxyPort");
        // The socket is bound to a free ephemeral port and closed at once, so nothing listens
        // there and a proxy on that port refuses the connection, which forces the network-failure
        // toast.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            click(login.findViewById(R.id.tv_login));
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The proxy port is restored even if the wait times out, so later requests in this
            // test reach the server again.
            System.setProperty("http.proxyPort", port);
        }
        // The empty phone and empty password checks are asserted right after each click, because
        // they toast without any network round trip.
        type(login, R.id.et_pone, "");
        assertToast(login, R.id.tv_login, "手机号不能为空");
        type(login, R.id.et_pone, "13800000001");
        type(login, R.id.et_pwd, "");
        assertToast(login, R.id.tv_login, "密码不能为空");
        type(login, R.id.et_pwd, "000000");
        click(login.findViewById(R.id.tv_login));
        assertEquals("密码错误", dialogText(shownDialog(), R.id.tv_promptdiaog_neirong));
        // A refused login must not start MainActivity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test // job 3: tv_rest -> RegisterActivity -> code by SMS -> URL.register -> msg dialog -> LoginActivity, new account logs in
    public void register() throws Exception {
        ForgotActivity reg = opened(launch(), R.id.tv_rest);
        // opened casts to ForgotActivity, so this passing shows that RegisterActivity extends it
        // and reuses the et_regist_* and tv_regist views.
        assertTrue(reg instanceof RegisterActivity);
        assertEquals("注册", text(reg, R.id.tv_title));
        type(reg, R.id.et_regist_yzm, sendCode(reg, "13900000003"));
        type(reg, R.id.et_regist_pwd, "abc123");
        type(reg, R.id.et_regist_pwd_again, "abc123");
        click(reg.findViewById(R.id.tv_regist));
        Dialog dialog = shownDialog();
        assertEquals("注册成功", dialogText(dialog, R.id.tv_promptdiaog_neirong));
        click(dialog, R.id.bt_promptdiaog_quedding);
        Intent back = shadowOf(reg).getNextStartedActivity();
        // The intent started by the dialog's confirm button is built into a fresh LoginActivity,
        // and logging in with the new account shows that the server stored it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(login, R.id.et_pone, "13900000003");
        type(login, R.id.et_pwd, "abc123");
        assertEquals(MainActivity.class.getName(), loggedIn(login).getComponent().getClassName());
    }

    @Test // job 3 rule: registering a known phone is refused with the server's msg, nothing opens
    public void registerKnownPhoneRefused() throws Exception {
        ForgotActivity reg = opened(launch(), R.id.tv_rest);
        // 13800000001 is the account the login tests already use, so the server already knows it.
        type(reg, R.id.et_regist_yzm, sendCode(reg, "13800000001"));
        type(reg, R.id.et_regist_pwd, "abc123");
        type(reg, R.id.et_regist_pwd_again, "abc123");
        click(reg.findViewById(R.id.tv_regist));
        Dialog dialog = shownDialog();
        assertEquals("该手机号已注册", dialogText(dialog, R.id.tv_promptdiaog_neirong));
        click(dialog, R.id.bt_promptdiaog_quedding);
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test // job 4: code through the SMS gateway, button counts down; code + password twice -> URL.forgot -> msg -> LoginActivity
    public void forgotPassword() throws Exception {
        ForgotActivity forgot = opened(launch(), R.id.tv_fogot);
        TextView button = forgot.findViewById(R.id.bt_forot_yzm);
        type(forgot, R.id.et_regist_yzm, sendCode(forgot, "13800000002"));
        assertFalse(button.isEnabled());
        // Right after the code is sent, the button shows 60 seconds and is disabled; one second
        // later it shows 59. After 61 seconds in all it is enabled again with its original label.
        assertEquals("60秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        type(forgot, R.id.et_regist_pwd, "654321");
        type(forgot, R.id.et_regist_pwd_again, "654321");
        click(forgot.findViewById(R.id.tv_regist));
        Dialog dialog = shownDialog();
        assertEquals("密码修改成功", dialogText(dialog, R.id.tv_promptdiaog_neirong));
        click(dialog, R.id.bt_promptdiaog_quedding);
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // job 4 rules: empty phone (code and submit), empty code, wrong code, empty password, passwords differ -> toasts, no request
    public void forgotChecks() throws Exception {
        ForgotActivity forgot = opened(launch(), R.id.tv_fogot);
        assertToast(forgot, R.id.bt_forot_yzm, "手机号不能为空");
        assertTrue(forgot.findViewById(R.id.bt_forot_yzm).isEnabled());
        assertToast(forgot, R.id.tv_regist, "手机号不能为空");
        type(forgot, R.id.et_regist_phone, "13700000007");
        assertToast(forgot, R.id.tv_regist, "验证码不能为空");
        String code = sendCode(forgot, "13700000007");
        // Adding one modulo 1000000 always gives a different number: 999999 becomes 0. A code with
        // a leading zero, such as "012345", becomes "12346", which still differs.
        type(forgot, R.id.et_regist_yzm, String.valueOf((Integer.parseInt(code) + 1) % 1000000));
        assertToast(forgot, R.id.tv_regist, "验证码输入错误");
        type(forgot, R.id.et_regist_yzm, code);
        // A correct code typed for a different phone must fail, so the check ties the code to the
        // phone it was sent to.
        type(forgot, R.id.et_regist_phone, "13800000001"); // the code was sent to another phone
        assertToast(forgot, R.id.tv_regist, "验证码输入错误");
        type(forgot, R.id.et_regist_phone, "13700000007");
        assertToast(forgot, R.id.tv_regist, "密码不能为空");
        type(forgot, R.id.et_regist_pwd, "abc123");
        type(forgot, R.id.et_regist_pwd_again, "abc124");
        assertToast(forgot, R.id.tv_regist, "两次输入密码不一样");
        // Every refusal above is a toast, so no dialog may exist at the end.
        assertNull(latestDialog());
    }

    @Test // job 5: back on the login screen asks to leave; cancel stays, confirm goes home and ends the process
    public void backAsksToLeave() throws Exception {
        LoginActivity login = launch();
        // Only a key-down event is sent; idle then lets the dialog post and show.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        Dialog dialog = latestDialog();
        assertEquals("是否退出程序", dialogText(dialog, R.id.tv_toopromptdiaog_neirong));
        click(dialog, R.id.bt_toopromptdiaog_quxiao);
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        click(latestDialog(), R.id.bt_toopromptdiaog_quedding);
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Confirming both sends a HOME intent and kills the app's own process, as recorded by
        // ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The launcher activity is resolved from the package manager instead of being named, so the
     * cast fails with ClassCastException unless the manifest's launcher is LoginActivity. setup()
     * takes it through create, start and resume.
     */
    private LoginActivity launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (LoginActivity) Robolectric.buildActivity(cls, launch).setup().get();
    }

    /**
     * The view is clicked, then the intent it started is taken off the shadow's queue and built
     * into the activity it names, which must be a ForgotActivity or a subclass.
     */
    private ForgotActivity opened(Activity from, int id) throws Exception {
        click(from.findViewById(id));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (ForgotActivity) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The login request is asynchronous: the helper polls with peek, which leaves the intent
     * queued, then takes it with get.
     */
    private Intent loggedIn(LoginActivity login) throws Exception {
        click(login.findViewById(R.id.tv_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * The helper waits until the test server records an SMS for this phone, then returns the first
     * run of six digits in its text; the assertion fails if there is none.
     */
    private String sendCode(ForgotActivity forgot, String phone) throws Exception {
        type(forgot, R.id.et_regist_phone, phone);
        click(forgot.findViewById(R.id.bt_forot_yzm));
        waitFor(() -> server.smsSent(phone) != null);
        Matcher m = Pattern.compile("\\d{6}").matcher(server.smsSent(phone));
        assertTrue(m.find());
        return m.group();
    }

    /**
     * The dialog appears only after the server answers, so the helper waits until the latest
     * dialog both exists and is showing.
     */
    private Dialog shownDialog() throws Exception {
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        return latestDialog();
    }

    /**
     * Only the latest toast's text is compared, so a check that toasts must raise its own toast on
     * this click.
     */
    private void assertToast(Activity a, int id, String toast) {
        click(a.findViewById(id));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * setText is used instead of key events, so no keyboard or focus is involved.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
