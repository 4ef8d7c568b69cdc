/*
 * Runs the sign-in screen. When created, it restores the saved interface language, the remembered
 * credentials and the stored flags, and it can jump straight to MainActivity if auto-login was
 * saved. Every click goes through onClick: the text links open other screens, the language radio
 * buttons switch the locale and relaunch the app, and the login button either marks empty fields
 * or posts the credentials as JSON to "/login". A successful reply stores the username, token and
 * checkbox choices, then opens MainActivity. UserBeanEvent posts on the EventBus refill the
 * fields, and the back key disconnects the shared BLE link before exiting.
 */
package com.jx.sleepzuoyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.LoginBean;
import com.jx.sleepzuoyou.Bean.UserBean;
import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.event.UserBeanEvent;
import com.jx.sleepzuoyou.utils.LanguageUtil;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity{
    private TextView tvForgetPsw, tvVisitor;
    private RadioButton rbChSimple, rbChTradition, rbEn;
    private Button btnLogin;
    private EditText et_phone, et_password;
    /**
     * The phone and password last loaded from preferences, received by event, or submitted; the
     * login callback stores these values rather than reading the fields again.
     */
    private String phoneL, pswL;
    private CheckBox cbRemember, cbAutoLogin,checkboxAgree;
    /**
     * Copy of the stored "remember" flag; it decides whether bindView fills the fields.
     */
    private boolean choseRemember;
    /**
     * Server result code from the latest login reply, turned into a string so it can be compared
     * with "OK".
     */
    private String resCode="";
    private boolean choseAutoLogin=false;
    private ImageView ivLogin;
    private TextView tvLogin;
    private TextView tvDeal;
    private TextView tvPolicy;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_login);
        // The isRegistered guard stops a second registration, which EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Guest mode is cleared each time this screen is created; only the tv_visitor click sets
        // it back to true.
        PreferenceUtils.putBoolean("visitor_login",false);
        bindView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(UserBeanEvent event){
        phoneL = event.phone;
        pswL = event.psw;
        et_phone.setText(phoneL);
        et_password.setText(pswL);
    }
    @Override
    public void bindView() {
        // This activity is the click listener for every control wired below, and onClick tells
        // them apart by view id.
        setTitleLayoutVisiable(false);
        ScrollView scrollView = findViewById(R.id.scrollView);

        tvForgetPsw = (TextView) findViewById(R.id.tv_forget_pw);
        rbChSimple = (RadioButton) findViewById(R.id.rb_ch_simple);
        rbChTradition = (RadioButton) findViewById(R.id.rb_ch_tradition);
        rbEn = (RadioButton) findViewById(R.id.rb_en);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvVisitor = (TextView) findViewById(R.id.tv_visitor);
        cbRemember = (CheckBox) findViewById(R.id.cb_remember_psw);
        cbAutoLogin= (CheckBox) findViewById(R.id.cb_auto_login);
        checkboxAgree=findViewById(R.id.checkboxAgree);
        findViewById(R.id.tv_register).setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        rbChSimple.setOnClickListener(this);
        rbChTradition.setOnClickListener(this);
        rbEn.setOnClickListener(this);
        tvVisitor.setOnClickListener(this);

        ivLogin=findViewById(R.id.iv_login);
        tvLogin=findViewById(R.id.tv_login);
        tvDeal= findViewById(R.id.tv_login_deal);
        tvPolicy= findViewById(R.id.tv_login_policy);
        tvDeal.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        //读取之前保存的界面语言
        Locale preLang = (Locale) PreferenceUtils.deSerialization(PreferenceUtils.getString("prefs.language"));
        // Matching uses only the country code: a stored zh_CN selects simplified, zh_TW
        // traditional and en_US English. Any other country, or no stored language, leaves no
        // button checked.
        if (preLang!=null) {
            if (preLang.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                rbChSimple.setChecked(true);
            }
            if (preLang.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                rbChTradition.setChecked(true);
            }
            if (preLang.getCountry().equals(Locale.US.getCountry())) {
                rbEn.setChecked(true);
            }
        }




        // Both values are always loaded, but they appear in the form only when the remember flag
        // is set.
        phoneL = PreferenceUtils.getString("username");

        pswL = PreferenceUtils.getString("password");
        choseRemember = PreferenceUtils.getBoolean("remember",false);
        choseAutoLogin=PreferenceUtils.getBoolean("autoLogin",false);


        if (choseRemember) {
            et_phone.setText(phoneL);
            et_password.setText(pswL);
            cbRemember.setChecked(true);
        }

        // Auto-login opens MainActivity without sending any request. finish() removes this screen
        // so it is not left behind MainActivity.
        if(choseAutoLogin){
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            cbAutoLogin.setChecked(true);
        }

        // The package name picks the logo and welcome text; any package not listed keeps the
        // layout's defaults.
        switch (getApplication().getPackageName()) {
            case "com.jx.sleep_qm":
                ivLogin.setImageResource(R.mipmap.ic_launcher_qm);
                tvLogin.setText(R.string.login_welcome_qm);
                break;
            case "com.jx.sleep_sf":
                ivLogin.setImageResource(R.mipmap.ic_launcher_sf);
                tvLogin.setText(R.string.login_welcome_sf);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent with FLAG_ACTIVITY_SINGLE_TOP serves every branch, and the login callback
        // later reuses it to open MainActivity.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        switch (v.getId()) {
            case R.id.tv_visitor:
                // This flag is how the next screens learn the user entered as a guest.
                PreferenceUtils.putBoolean("visitor_login",true);
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_forget_pw:

                intent.setClass(LoginActivity.this, ForgetPswActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:

                intent.setClass(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_policy:
                intent.setClass(LoginActivity.this, PolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_deal:
                intent.setClass(LoginActivity.this, ClauseActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // If either field is empty, no request is sent; doRegist only marks the first
                // empty field. For example, a filled phone with an empty password puts the error
                // on the password field.
                if (TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_password.getText().toString())) {
                    doRegist(et_phone.getText().toString(),et_password.getText().toString());
                } else {
                    phoneL = et_phone.getText().toString();
                    pswL = et_password.getText().toString();


                    //登录接口
                    if(checkboxAgree.isChecked()){
                        // The body is a UserBean serialized by Gson and sent with a JSON UTF-8
                        // media type.
                        OkHttpUtils.postString().url(Api.url("/login"))
                                .content(new Gson().toJson(new UserBean(et_phone.getText().toString(),et_password.getText().toString()))).mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // A network failure shows the raw exception text to the
                                        // user.
                                        ToastUtil.showMessage(e.toString());
                                    }
                                    @Override
                                    public void onResponse(String response) {
                                        // The data part is read before the code is checked, and it
                                        // is used only on the "OK" path. Any other code shows the
                                        // server's message instead.
                                        LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
                                        LoginBean.DataBean dataBean = loginBean.getData();
                                        resCode = String.valueOf(loginBean.getCode());
                                        if(resCode.equals("OK")){
                                            ToastUtil.showMessage(R.string.login_success);
                                            // The username is saved on every successful login,
                                            // whatever the remember box says.
                                            PreferenceUtils.putString("username", phoneL);
                                            // kept only to refill the form when "remember" is on
                                            PreferenceUtils.putString("password", cbRemember.isChecked() ? pswL : null);
                                            PreferenceUtils.putString("user_token",dataBean.getToken());

                                            // Both flags are rewritten on each success, so
                                            // unticking a box clears a choice saved earlier.
                                            if (cbRemember.isChecked()) {
                                                PreferenceUtils.putBoolean("remember",true);
                                            } else {
                                                PreferenceUtils.putBoolean("remember", false);
                                            }

                                            if(cbAutoLogin.isChecked()){
                                                PreferenceUtils.putBoolean("autoLogin",true);
                                            }else {
                                                PreferenceUtils.putBoolean("autoLogin", false);
                                            }

                                            intent.setClass(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            ToastUtil.showMessage(loginBean.getMessage());
                                        }

                                    }
                                });
                    }else {
                        ToastUtil.showMessage(getString(R.string.agreeAgreement));
                    }

                }

                break;
            case R.id.rb_ch_tradition:
                // Each language button saves the locale through LanguageUtil and then relaunches
                // the app so every screen is rebuilt in the new language.
                LanguageUtil.changeAppLanguage(LoginActivity.this, Locale.TRADITIONAL_CHINESE,true);
                restartApplication();
                break;
            case R.id.rb_ch_simple:
                LanguageUtil.changeAppLanguage(LoginActivity.this, Locale.SIMPLIFIED_CHINESE,true);
                restartApplication();
                break;
            case R.id.rb_en:
                LanguageUtil.changeAppLanguage(LoginActivity.this, Locale.US,true);
                restartApplication();
                break;
        }
    }
    /**
     * Checks the phone first, then the password, and returns at the first empty one, so only one
     * error shows at a time. It sends nothing.
     */
    private void doRegist(String phone, String psw){
        if (TextUtils.isEmpty(phone)){
            et_phone.requestFocus();
            et_phone.setError(this.getResources().getString(R.string.normal_input_null));
            return;
        }

        if (TextUtils.isEmpty(psw)){
            et_password.requestFocus();
            et_password.setError(this.getResources().getString(R.string.normal_input_null));
            return;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does not reach super. It disconnects the shared BLE instance, if
        // LauncherActivity holds one, and then exits through MyApplication.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LauncherActivity.mBLE!=null){
                LauncherActivity.mBLE.disconnect();
            }
            MyApplication.getInstance().extiApp();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void restartApplication() {
        Intent intent = new Intent(this, LauncherActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, this one included,
        // so the app restarts from LauncherActivity under the new locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
