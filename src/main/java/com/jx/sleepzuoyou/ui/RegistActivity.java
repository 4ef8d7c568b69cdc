/*
 * Registers a new account by phone. The user asks for a verification code; the server returns it,
 * the screen stores it in preferences, and a 60-tick countdown locks the code button. When every
 * field is filled, the typed code is compared with the stored one. If they match, the user data
 * and that code are posted as JSON to the enroll endpoint. Success posts the phone and password on
 * EventBus and closes the screen, while an empty field is focused and marked instead.
 */
package com.jx.sleepzuoyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jx.sleepzuoyou.Bean.AuthCodeBean;
import com.jx.sleepzuoyou.Bean.UserBean;
import com.jx.sleepzuoyou.Bean.UserRegisterBean;
import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.event.AreaCodeEvent;
import com.jx.sleepzuoyou.event.UserBeanEvent;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistActivity extends BaseActivity {
    /**
     * Sent as the company parameter with every code request.
     */
    private static final String COMPANY = "云智眠";
    Button btnFinish;
    TextView tvCode;
    EditText etCode;
    EditText etPhone;
    EditText etPwd;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etYear;
    private EditText etMonth;
    private EditText etDay;
    private RadioGroup radioGroupSex;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    ImageView iv_password;
    /**
     * Switched by the radio group listener. It starts as the localized male string, resolved
     * through the application instance when this object is built.
     */
    private String sex = MyApplication.getInstance().getString(R.string.male);
    private String phone = "";
    private String code = "";
    private String pwd = "";
    private String height = "";
    private String weight = "";
    private String year = "";
    private String moth = "";
    private String day = "";
    /**
     * Code field of the last enroll response, kept as a string so it can be compared against OK
     * and ERR.
     */
    private String resCode = "";
    /**
     * Built as year-month-day from the three date fields just before enrolling.
     */
    private String birthDate = "";

    /**
     * Countdown state for the code button. time holds the ticks left, and timer and timerTask are
     * replaced on each successful code request and cancelled in onDestroy.
     */
    private TimerTask timerTask;
    private int time;
    private Timer timer;
    private TextView tvDeal;
    private TextView tvAreaCode;
    private String areaCode;
    private TextView tvPolicy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_regist);
        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindView();
    }

    /**
     * Delivered on the main thread, so the area label can be changed directly; areaCode keeps the
     * latest choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myEvent(AreaCodeEvent event) {
        areaCode = event.getAreaCode();
        tvAreaCode.setText(areaCode);
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.register);
        btnFinish = (Button) findViewById(R.id.btn_finish);
        tvCode = (TextView) findViewById(R.id.tv_code);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etHeight = (EditText) findViewById(R.id.et_login_height);
        etWeight = (EditText) findViewById(R.id.et_login_weight);
        etYear = (EditText) findViewById(R.id.et_login_year);
        etMonth = (EditText) findViewById(R.id.et_login_month);
        etDay = (EditText) findViewById(R.id.et_login_day);
        radioGroupSex = (RadioGroup) findViewById(R.id.rg_select_sex_login);
        rbMale = (RadioButton) findViewById(R.id.rgBtnMan_login);
        rbFemale = (RadioButton) findViewById(R.id.btnFemale_login);
        btnFinish.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvCode.setText(R.string.get_verity);
        tvAreaCode = ((TextView) findViewById(R.id.tvAreaR));
        tvAreaCode.setOnClickListener(this);
        // The label's initial text serves as the area code until an AreaCodeEvent replaces it.
        areaCode = tvAreaCode.getText().toString();

        // Keeps sex in step with the selection; any state where the male button is not checked
        // counts as female.
        radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbMale.isChecked()) {
                    sex = MyApplication.getInstance().getString(R.string.male);
                } else {
                    sex = MyApplication.getInstance().getString(R.string.female);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // BaseActivity gets the click first; the switch then handles this screen's three clickable
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_finish:
                phone = etPhone.getText().toString();
                code = etCode.getText().toString();
                pwd = etPwd.getText().toString();
                height = etHeight.getText().toString();
                weight = etWeight.getText().toString();
                year = etYear.getText().toString();
                moth = etMonth.getText().toString();
                day = etDay.getText().toString();
                // Checks the same eight fields that doRegist checks, and all must be non-empty to
                // attempt enrolling.
                if (!TextUtils.isEmpty(etPhone.getText().toString()) && !TextUtils.isEmpty(etCode.getText().toString())
                        && !TextUtils.isEmpty(etPwd.getText().toString()) && !TextUtils.isEmpty(etHeight.getText().toString())
                        && !TextUtils.isEmpty(etWeight.getText().toString()) && !TextUtils.isEmpty(etYear.getText().toString())
                        && !TextUtils.isEmpty(etMonth.getText().toString()) && !TextUtils.isEmpty(etDay.getText().toString())) {
                    // No padding is added, so year 1990, month 5 and day 3 give 1990-5-3.
                    birthDate = year + "-" + moth + "-" + day;
                    // The code argument is the one stored by getCode, not the typed one;
                    // doRegister compares the two.
                    doRegister(phone, pwd, PreferenceUtils.getString("register_code"), height, weight, sex, birthDate);
                } else {
                    Log.d("registermessage is", "phone is " + phone + " code is " + code);
                    // Reached only when some field is empty, so doRegist stops at the first empty
                    // one and marks it.
                    doRegist(phone, code,pwd, height, weight, year, moth, day);
                }
                break;
            case R.id.tv_code:
                phone = etPhone.getText().toString();
                // Only an empty phone is rejected here. The number goes to the server as typed,
                // without the area code.
                if (phone.equals("")) {
                    etPhone.requestFocus();
                    etPhone.setError(getResources().getString(R.string.normal_input_null));
                } else {
                    getCode(phone, COMPANY);
                }
                break;
            case R.id.tvAreaR:
                startActivity(new Intent(this, PhoneAreaActivity.class));
                break;
        }
    }

    /**
     * Enrolls only when getCode has stored a code and the typed code equals it exactly. Otherwise
     * it shows a toast and sends nothing.
     */
    private void doRegister(String phone, String pwd, String code, String height, String weight, String gender, String birthDate) {
        Log.d("registermessage", "checking input code");
        // TextUtils.isEmpty treats null and empty alike, so having no stored code stops here.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage("获取验证码失败");
            return;
        }
        if (code.equals(etCode.getText().toString())) {
            // the server checks the code too: it enrolls only with the code it sent to this phone
            JsonObject body = new Gson().toJsonTree(new UserBean(phone, pwd, height, weight, gender, birthDate)).getAsJsonObject();
            body.addProperty("authCode", code);
            OkHttpUtils.postString()
                    .url(Api.url("/enroll"))
                    .content(new Gson().toJson(body))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showMessage(e.toString());
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("registermessage", response);
                            UserRegisterBean resBean = new Gson().fromJson(response, UserRegisterBean.class);
                            // String.valueOf gives a string to compare with OK and ERR; any other
                            // value falls to the generic error toast.
                            resCode = String.valueOf(resBean.getCode());
                            if (resCode.equals("OK")) {
                                ToastUtil.showMessage(getResources().getString(R.string.register_successful));
                                // Posts the phone and password held in this activity's fields,
                                // which onClick set from the same inputs, so a subscriber receives
                                // the new credentials. finish then closes the screen.
                                EventBus.getDefault().post(new UserBeanEvent(RegistActivity.this.phone, RegistActivity.this.pwd));
                                finish();
                            } else if (resCode.equals("ERR")){
                                ToastUtil.showMessage(resBean.getMessage());
                            } else {
                                ToastUtil.showMessage(getResources().getString(R.string.register_error));
                            }
                        }

                    });
        } else {
            // Reached when the typed code differs from the stored one.
            ToastUtil.showMessage(getResources().getString(R.string.register_error));
        }
    }

    /**
     * Requests a code for the phone. On OK with a non-empty result, it stores the result under
     * register_code for doRegister and starts the countdown.
     */
    private void getCode(String phone, String company) {
        OkHttpUtils.get()
                .url(Api.url("/authCode"))
                .addParams("phone", phone)
                .addParams("company", company)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("registermessage", response);
                        AuthCodeBean resBean = new Gson().fromJson(response, AuthCodeBean.class);
                        if (resBean.getCode().equals("OK")) {
                            AuthCodeBean.DataBean authCodeData = resBean.getData();
                            // An OK reply without a result is treated as a failure and starts no
                            // countdown.
                            if (TextUtils.isEmpty(authCodeData.getResult())) {
                                ToastUtil.showMessage("获取验证码失败");
                                return;
                            }
                            PreferenceUtils.putString("register_code", authCodeData.getResult());
                            time = 60;
                            // A cancelled Timer cannot be scheduled again, so the old one is
                            // cancelled and a new one is built. This also keeps two countdowns
                            // from running at once.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {

                                    // TimerTask runs on the Timer's background thread, and views
                                    // may only be changed on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each tick lowers the count first: the first tick
                                            // shows 59 s, and the sixtieth reaches 0, re-enables
                                            // the button with the resend text and stops the timer.
                                            time--;
                                            tvCode.setText("-（" + time + "s）");
                                            tvCode.setEnabled(false);
                                            if (time <= 0) {
                                                tvCode.setEnabled(true);
                                                tvCode.setText(getResources().getString(R.string.reset_code));
                                                timer.cancel();
                                                timerTask.cancel();
                                            }
                                        }
                                    });

                                }
                            };
                            // The delay argument is time, so the first tick comes 60 ms after
                            // scheduling and the rest follow every 1000 ms.
                            timer.schedule(timerTask, time, 1000);
                            ToastUtil.showMessage(R.string.get_code);
                        } else {
                            // Non-OK replies show the server's message.
                            ToastUtil.showMessage(resBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Validates the inputs in the order phone, code, password, height, weight, year, month, day.
     * The first empty one gets focus and an error, and the method returns.
     */
    private void doRegist(String phone, String code,String pwd, String height, String weight, String year, String month, String day) {
        if (TextUtils.isEmpty(phone)) {
            etPhone.requestFocus();
            etPhone.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            etCode.requestFocus();
            etCode.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            etPwd.requestFocus();
            etPwd.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(height)) {
            etHeight.requestFocus();
            etHeight.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(weight)) {
            etWeight.requestFocus();
            etWeight.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(year)) {
            etYear.requestFocus();
            etYear.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(month)) {
            etMonth.requestFocus();
            etMonth.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        if (TextUtils.isEmpty(day)) {
            etDay.requestFocus();
            etDay.setError(getResources().getString(R.string.normal_input_null));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone_number", phone);
        params.put("password", pwd);
        params.put("messagecode", code);

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops area code events from reaching a finished screen. Cancelling the
        // timer and task stops ticks from touching its views.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }
}
