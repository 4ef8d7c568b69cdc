/*
 * Checks the trimmed text in onClick, then send builds a JSON body and posts it through
 * OkHttpUtils with the stored "user_token" as the token header. The reply is parsed into
 * UserRegisterBean, and only the code "OK" counts as success. A network failure shows the
 * exception's text instead.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jx.sleepzuoyou.Bean.UserRegisterBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Feedback: the text typed is sent with POST /feedback {"content"} (header token); when the server
 * has it the screen thanks the user and closes, otherwise it shows the server's message.
 */
public class FeedBackActivity extends BaseActivity {
    private EditText etFeedback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_feedback);
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.uc_feedback);
        etFeedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_feedback_send) {
            // Trimming makes a whitespace-only entry count as empty, and the trimmed text is what
            // gets sent.
            String text = etFeedback.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                etFeedback.requestFocus();
                // Shows an inline error on the field and makes no request.
                etFeedback.setError(getString(R.string.normal_input_null));
            } else {
                send(text);
            }
        }
    }

    private void send(String text) {
        JsonObject body = new JsonObject();
        // Gson escapes the text, so quotes or line breaks in the feedback still give valid JSON.
        body.addProperty("content", text);
        OkHttpUtils
                .postString()
                .url(Api.url("/feedback"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .content(body.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any code other than exactly "OK" shows the server's message and keeps
                        // the screen open with the typed text.
                        UserRegisterBean reply = new Gson().fromJson(response, UserRegisterBean.class);
                        if ("OK".equals(reply.getCode())) {
                            ToastUtil.showMessage(R.string.uc_feedback_sent);
                            // Closes the screen only after a confirmed send.
                            finish();
                        } else {
                            ToastUtil.showMessage(reply.getMessage());
                        }
                    }
                });
    }
}
