/*
 * Each screen registers itself with MyApplication in onCreate and unregisters in onDestroy. It
 * listens for bed reports only between onResume and onPause. It keeps one loading dialog, created
 * lazily and dismissed before the screen is destroyed.
 */
package com.jx.sleepzuoyou.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.utils.LoadingUtil;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's screens. setLayout puts the screen's layout under a toolbar (the action bar,
 * with an up arrow that closes the screen); the screen binds its views in bindView, which it calls
 * itself. While the screen is in front, each report of the bed reaches notifyBleDataChanged.
 */
public abstract class BaseActivity extends SupportActivity implements View.OnClickListener {
    /**
     * Assigned only in setLayout. setTitleLayoutVisiable, setTitleCol and setToolbarBackColor
     * dereference it, so setLayout must run first.
     */
    private Toolbar toolbar;
    /**
     * Created on the first showLoadingDialog and reused after that.
     */
    private Dialog loadingDialog;

    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyBleDataChanged(intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joining the app's list lets extiApp finish this screen.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so reports reach the screen only while it is in
        // front.
        registerReceiver(bleReceiver, new IntentFilter(BluetoothLeService.ACTION_DATA_AVAILABLE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(bleReceiver);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, because a dialog still showing on a destroyed activity
        // leaks its window.
        hideLoadingDialog();
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract void bindView();

    public void setLayout(int layoutRes) {
        // The base layout supplies the toolbar and base_content. The screen's layout is inflated
        // into base_content and attached, so findViewById then finds its views.
        setContentView(R.layout.activity_base);
        ViewGroup content = findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutRes, content, true);
        toolbar = findViewById(R.id.base_toolbar);
        // Blanks the built-in title. The visible title is the base_title TextView that
        // setToolbarTitle fills.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow just closes this screen; it does not navigate to a parent.
        finish();
        return true;
    }

    public void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.base_title)).setText(title);
    }

    public void setTitleLayoutVisiable(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The colour of the title and the back arrow. */
    public void setTitleCol(int color) {
        ((TextView) findViewById(R.id.base_title)).setTextColor(color);
        Drawable up = toolbar.getNavigationIcon();
        if (up != null) {
            // mutate() keeps the tint on this toolbar's arrow instead of on drawable state shared
            // with other users.
            up.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setToolbarBackColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void showLoadingDialog(int resId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingUtil.getLoadingDialog(this);
        }
        ((TextView) loadingDialog.findViewById(R.id.tv_loading)).setText(resId);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** A report of the bed has been read into MSPProtocol. */
    protected void notifyBleDataChanged(Intent intent) {
    }
}
