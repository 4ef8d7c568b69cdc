/*
 * Lists the Bluetooth devices found by a scan, keeping two lists in step: the platform device
 * objects, used for the duplicate check and for getItem, and BlueDevice entries holding a name, an
 * address and a state, used to draw each row. addDevice appends to both lists together and clear
 * empties both, so index i names the same device in each. This holds only while callers change the
 * lists through these two methods.
 */
package com.jx.sleepzuoyou.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jx.sleepzuoyou.Bean.BlueDevice;
import com.jx.sleepzuoyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices a scan found, each once, with a link state kept beside each device.
 */
public class LeDeviceListAdapter extends BaseAdapter {
    public final int CONNECTED = 1;
    private final LayoutInflater inflater;
    private final List<BluetoothDevice> mLeDevices = new ArrayList<>();
    private final List<BlueDevice> mBlueDeviceArrayList = new ArrayList<>();

    public LeDeviceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addDevice(BluetoothDevice device) {
        // BluetoothDevice equality compares hardware addresses, so a device that turns up again in
        // later scan results is skipped instead of being listed twice.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
            mBlueDeviceArrayList.add(new BlueDevice(device.getName(), device.getAddress()));
        }
    }

    public void clear() {
        mLeDevices.clear();
        mBlueDeviceArrayList.clear();
    }

    /**
     * Returns the live list, not a copy, so changing it here without changing the other list
     * breaks the index pairing that getView relies on.
     */
    public List<BluetoothDevice> getmLeDevices() {
        return mLeDevices;
    }

    public List<BlueDevice> getmBlueDeviceArrayList() {
        return mBlueDeviceArrayList;
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_device, parent, false);
        BlueDevice device = mBlueDeviceArrayList.get(position);
        ((TextView) view.findViewById(R.id.tv_device_name)).setText(device.name);
        ((TextView) view.findViewById(R.id.tv_device_address)).setText(device.address);
        // GONE hides the state label and frees its space, so only a device whose state equals 1
        // shows it.
        view.findViewById(R.id.tv_device_state).setVisibility(device.state == CONNECTED ? View.VISIBLE : View.GONE);
        return view;
    }
}
