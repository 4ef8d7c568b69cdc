// Stand-in for the WheelView library's adapter (com.wx.wheelview.adapter), written for this app.
// It holds only the members this app calls: the subclass binds a row; the wheel keeps the data.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseWheelAdapter<T> {

    /** The row for the item at position (of the wheel's data), reusing convertView when given. */
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
