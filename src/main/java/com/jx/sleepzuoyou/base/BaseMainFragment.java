/*
 * Each page inflates its layout in onCreateView and binds its views there. It then registers one
 * receiver on the host activity in onViewCreated and unregisters it in onDestroyView. Bed reports
 * and disconnects go to overridable hooks that do nothing by default. Back presses are timed
 * against the previous one to decide between showing a toast and finishing the activity.
 */
package com.jx.sleepzuoyou.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.utils.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's pages: inflates getLayoutId() and hands the view to onBindView. While its view
 * exists, each report of the bed reaches notifyBleDataChanged, and a lost link
 * notifyDeviceDisconnected. Back pressed twice within two seconds leaves the app.
 */
public abstract class BaseMainFragment extends SupportFragment implements View.OnClickListener {
    /**
     * In milliseconds, compared with differences of System.currentTimeMillis.
     */
    private static final long EXIT_WINDOW = 2000;
    /**
     * Starts at 0, so the first press always falls outside the window.
     */
    private long lastBackPressed;

    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter carries two actions, so anything that is not a disconnect is a data
            // report.
            if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {
                notifyDeviceDisconnected();
            } else {
                notifyBleDataChanged(intent);
            }
        }
    };

    protected int getLayoutId() {
        // Subclasses override this, because the default 0 is not a layout.
        return 0;
    }

    public abstract void onBindView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment framework adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Runs before onViewCreated, so no reports arrive while views are being bound.
        onBindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_DATA_AVAILABLE);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        // Registered on the activity with this exact receiver object, which onDestroyView must
        // pass back to unregister.
        _mActivity.registerReceiver(bleReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        _mActivity.unregisterReceiver(bleReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }

    /** A report of the bed has been read into MSPProtocol. */
    protected void notifyBleDataChanged(Intent intent) {
    }

    protected void notifyDeviceDisconnected() {
    }

    @Override
    public boolean onBackPressedSupport() {
        long now = System.currentTimeMillis();
        // For example, presses at 10000 and 11500 ms differ by 1500, which is under 2000, so the
        // activity finishes. Presses at 10000 and 12500 differ by 2500, so the second press only
        // restarts the window and shows the toast.
        if (now - lastBackPressed < EXIT_WINDOW) {
            _mActivity.finish();
        } else {
            lastBackPressed = now;
            ToastUtil.showMessage(R.string.press_again_exit);
        }
        // Returns true either way, so the press is consumed and never falls through to the default
        // back handling.
        return true;
    }
}
