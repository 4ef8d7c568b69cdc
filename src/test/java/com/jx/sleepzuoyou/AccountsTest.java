/*
 * Robolectric tests that drive the login, registration, password-reset, visitor, language and
 * terms screens by clicking and typing. Afterwards they check the screens, the server state and
 * the saved preferences. Each test starts from loginScreen(), and next() is used as the activity
 * started after the last action. enroll puts accounts straight into the server state, so the login
 * tests need no registration first.
 */
package com.jx.sleepzuoyou;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jx.sleepzuoyou.ui.ClauseActivity;
import com.jx.sleepzuoyou.ui.ForgetPswActivity;
import com.jx.sleepzuoyou.ui.LauncherActivity;
import com.jx.sleepzuoyou.ui.LoginActivity;
import com.jx.sleepzuoyou.ui.MainActivity;
import com.jx.sleepzuoyou.ui.PhoneAreaActivity;
import com.jx.sleepzuoyou.ui.PolicyActivity;
import com.jx.sleepzuoyou.ui.RegistActivity;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's jobs, from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {

    /**
     * Sets a field's text directly, with no key events, which is enough for the screens' click
     * handlers to read it.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Creates the account in the server's state, skipping the registration screens.
     */
    private void enroll(String phone, String password) {
        server.state().createAccount(phone, password);
    }

    /**
     * A login with remember and auto-login ticked must store a token that the server maps back to
     * the phone and set autoLogin. It must also open the home screen with a fragment in its
     * content container.
     */
    @Test
    public void logsInAndOpensTheHomeScreen() {
        enroll("13800000001", "secret");
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "secret");
        ((CheckBox) login.findViewById(R.id.checkboxAgree)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_remember_psw)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, and the login screen finishing marks its end.
        waitFor(() -> login.isFinishing());

        assertEquals("13800000001", server.state().phoneForToken(PreferenceUtils.getString("user_token")));
        assertTrue(PreferenceUtils.getBoolean("autoLogin"));
        MainActivity main = next(MainActivity.class);
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.content));

        // Next start: the remembered account fills the form and auto-login goes straight to the home screen.
        LoginActivity again = loginScreen();
        // The second login screen must show the saved phone and password, then move on to the home
        // screen without any click, because autoLogin is set.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        next(MainActivity.class);
    }

    /**
     * Checks three refusals in order: an empty phone field, the terms left unticked, and a wrong
     * password.
     */
    @Test
    public void refusesEmptyFieldsUncheckedTermsAndAWrongPassword() {
        enroll("13800000002", "secret");
        LoginActivity login = loginScreen();
        Button button = login.findViewById(R.id.btn_login);
        button.performClick();
        // The empty-field check runs inside the click itself, so the field error is there without
        // waiting.
        assertEquals(login.getString(R.string.normal_input_null), ((EditText) login.findViewById(R.id.et_phone)).getError().toString());

        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "wrong");
        button.performClick();
        // The password is also wrong here, but the terms toast is the one expected.
        waitFor(() -> login.getString(R.string.agreeAgreement).equals(ShadowToast.getTextOfLatestToast()));

        ((CheckBox) login.findViewById(R.id.checkboxAgree)).setChecked(true);
        button.performClick();
        // With the terms accepted, the wrong password is refused with a fixed toast text, and the
        // screen stays open.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login must leave no token saved.
        assertNull(PreferenceUtils.getString("user_token"));
    }

    /**
     * The visitor link must set visitor_login and open the home screen with no account.
     */
    @Test
    public void visitorEntersWithoutAnAccount() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_visitor).performClick();
        assertTrue(PreferenceUtils.getBoolean("visitor_login"));
        next(MainActivity.class);
    }

    /**
     * Choosing English restarts through the launcher, which must open a login screen with English
     * texts and the radio button still checked.
     */
    @Test
    public void languageChoiceSurvivesTheRestart() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.rb_en).performClick();
        next(LauncherActivity.class);
        LoginActivity again = next(LoginActivity.class);
        assertTrue(((RadioButton) again.findViewById(R.id.rb_en)).isChecked());
        assertEquals("Log in", ((Button) again.findViewById(R.id.btn_login)).getText().toString());
        // The choice is kept as a serialized Locale under prefs.language and must read back as
        // Locale.US.
        assertEquals(Locale.US, PreferenceUtils.deSerialization(PreferenceUtils.getString("prefs.language")));

        // In as a visitor, the user refuses storage, then location: the settings dialog reads right.
        again.findViewById(R.id.tv_visitor).performClick();
        MainActivity main = next(MainActivity.class);
        // Each of the two permission requests gets a denial. Idling the main looper lets the
        // screen react before the next request is read.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            ShadowLooper.idleMainLooper();
        }
        // The dialog after the second denial must use the English text, which shows the locale
        // also reached the home screen.
        assertEquals("Location is denied; please turn on Location in the settings",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Registers through the area picker and the code step, then checks the new account's fields on
     * the server and that the login form is filled in.
     */
    @Test
    public void registersWithAnAreaCodeAndFillsTheLoginScreen() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        RegistActivity regist = next(RegistActivity.class);

        regist.findViewById(R.id.tvAreaR).performClick();
        PhoneAreaActivity area = next(PhoneAreaActivity.class);
        // The list opens with a section header, which can't be picked, then the codes.
        List<View> rows = rows(area.findViewById(R.id.rvPhoneArea));
        // The header row hides its selectable part and shows the section title, and the next row
        // hides the title.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.llPhoneArea).getVisibility());
        assertEquals(area.getString(R.string.area_common), text(rows.get(0), R.id.tvPhoneTag));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tvPhoneTag).getVisibility());
        assertFalse(area.isFinishing());
        // Picking a code must close the area list and put the code into the registration form.
        pickArea(rows, "+852");
        assertTrue(area.isFinishing());
        assertEquals("+852", text(regist, R.id.tvAreaR));

        type(regist, R.id.et_phone, "13800000003");
        regist.findViewById(R.id.tv_code).performClick();
        // The code asked for is saved under register_code and must equal the one the server issued
        // for that phone.
        waitFor(() -> PreferenceUtils.getString("register_code") != null);
        assertEquals(server.state().codeFor("13800000003"), PreferenceUtils.getString("register_code"));

        type(regist, R.id.et_code, server.state().codeFor("13800000003"));
        type(regist, R.id.et_pwd, "pw3");
        type(regist, R.id.et_login_height, "170");
        type(regist, R.id.et_login_weight, "60");
        type(regist, R.id.et_login_year, "1990");
        type(regist, R.id.et_login_month, "5");
        type(regist, R.id.et_login_day, "6");
        regist.findViewById(R.id.btnFemale_login).performClick();
        regist.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> regist.isFinishing());

        assertEquals("pw3", server.state().account("13800000003").password);
        // Year, month and day are joined with dashes and no zero padding.
        assertEquals("1990-5-6", server.state().account("13800000003").birthDate);
        assertEquals(regist.getString(R.string.female), server.state().account("13800000003").gender);
        // After registering, the earlier login screen holds the new phone and password.
        assertEquals("13800000003", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("pw3", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongCodeRegistersNothing() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        RegistActivity regist = next(RegistActivity.class);
        type(regist, R.id.et_phone, "13800000004");
        regist.findViewById(R.id.tv_code).performClick();
        waitFor(() -> PreferenceUtils.getString("register_code") != null);
        // Chooses a code that is sure to differ from the issued one, whatever that code is.
        type(regist, R.id.et_code, "000000".equals(PreferenceUtils.getString("register_code")) ? "111111" : "000000");
        // Every other field gets a value, so only the code can make registration fail.
        for (int id : new int[]{R.id.et_pwd, R.id.et_login_height, R.id.et_login_weight, R.id.et_login_year, R.id.et_login_month, R.id.et_login_day}) {
            type(regist, id, "1");
        }
        regist.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> regist.getString(R.string.register_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().account("13800000004"));
    }

    /**
     * A code issued for one phone must be refused when the form is sent for another phone, even
     * though the code matches the saved one.
     */
    @Test
    public void aCodeAskedForAnotherNumberRegistersNothing() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        RegistActivity regist = next(RegistActivity.class);
        type(regist, R.id.et_phone, "13800000006");
        regist.findViewById(R.id.tv_code).performClick();
        waitFor(() -> PreferenceUtils.getString("register_code") != null);
        // The user corrects the number but keeps the code that went to the first one.
        type(regist, R.id.et_phone, "13800000007");
        type(regist, R.id.et_code, PreferenceUtils.getString("register_code"));
        for (int id : new int[]{R.id.et_pwd, R.id.et_login_height, R.id.et_login_weight, R.id.et_login_year, R.id.et_login_month, R.id.et_login_day}) {
            type(regist, id, "1");
        }
        regist.findViewById(R.id.btn_finish).performClick();
        // The refusal is shown as a fixed toast text, and no account exists for the second phone.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().account("13800000007"));
    }

    /**
     * A reset must change the server password and put the new password into the login screen's
     * field.
     */
    @Test
    public void resetsThePassword() {
        enroll("13800000005", "old");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forget_pw).performClick();
        ForgetPswActivity forget = next(ForgetPswActivity.class);
        type(forget, R.id.et_phone_forget, "13800000005");
        forget.findViewById(R.id.tv_code_forget).performClick();
        waitFor(() -> PreferenceUtils.getString("forget_psw_code") != null);
        type(forget, R.id.et_code_forget, server.state().codeFor("13800000005"));
        type(forget, R.id.et_pwd_forget, "new");
        forget.findViewById(R.id.btn_finish_forget).performClick();
        waitFor(() -> forget.isFinishing());
        assertEquals("new", server.state().account("13800000005").password);
        assertEquals("new", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    }

    /**
     * A code asked for one phone and used for another enrolled phone must leave that account's
     * password unchanged.
     */
    @Test
    public void aCodeAskedForAnotherNumberResetsNothing() {
        enroll("13800000008", "old");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forget_pw).performClick();
        ForgetPswActivity forget = next(ForgetPswActivity.class);
        type(forget, R.id.et_phone_forget, "13800000009");
        forget.findViewById(R.id.tv_code_forget).performClick();
        waitFor(() -> PreferenceUtils.getString("forget_psw_code") != null);
        type(forget, R.id.et_phone_forget, "13800000008");
        type(forget, R.id.et_code_forget, PreferenceUtils.getString("forget_psw_code"));
        type(forget, R.id.et_pwd_forget, "new");
        forget.findViewById(R.id.btn_finish_forget).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("old", server.state().account("13800000008").password);
    }

    /**
     * After logIn, the password key in the preferences must stay empty.
     */
    @Test
    public void aLoginNotRememberedKeepsNoPassword() {
        enroll("13800000010", "secret");
        logIn("13800000010", "secret");
        assertNull(PreferenceUtils.getString("password"));
    }

    /**
     * The terms link must open a screen that shows the clause text, and the policy link must load
     * its page in the web view.
     */
    @Test
    public void opensTheTermsAndThePrivacyPolicy() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_login_deal).performClick();
        ClauseActivity clause = next(ClauseActivity.class);
        assertTrue(visibleText(clause.getWindow().getDecorView()).contains(clause.getString(R.string.clause_text)));
        login.findViewById(R.id.tv_login_policy).performClick();
        PolicyActivity policy = next(PolicyActivity.class);
        assertEquals("http://www.policy.example/zuoyouPrivacy.html",
                shadowOf((android.webkit.WebView) policy.findViewById(R.id.web_html)).getLastLoadedUrl());
    }

    /**
     * Clicks the selectable part of the first row whose code text matches, and fails the test if
     * no row matches.
     */
    private static void pickArea(List<View> rows, String code) {
        for (View row : rows) {
            if (code.equals(text(row, R.id.tvAreaCode))) {
                row.findViewById(R.id.llPhoneArea).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + code);
    }
}
