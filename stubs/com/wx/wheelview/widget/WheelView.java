// Stand-in for the WheelView library (com.wx.wheelview.widget), written for this app.
// It holds only the members this app calls: a ListView picker whose centred row is the
// selection. A tap on a row or a scroll that comes to rest selects a row and reports it;
// setSelection selects and reports too. With setLoop(true) the rows repeat.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends ListView {
    /** How many times the rows repeat while looping; the selection starts in the middle round. */
    private static final int LOOP_ROUNDS = 100;

    private List<T> data = new ArrayList<>();
    private BaseWheelAdapter<T> wheelAdapter;
    private boolean loop;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private int selection = -1;
    private final Paint borderPaint = new Paint();

    /** The look of the wheel: colours, the text size (sp) and the zoom of the selected row. */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int holoBorderColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textColor = Color.GRAY;
        public int textSize = 16;
        public float selectedTextZoom = 1f;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /** The rows the list shows: the wheel adapter's rows, repeated while looping, styled. */
    private final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            if (wheelAdapter == null) {
                return 0;
            }
            return loop ? data.size() * LOOP_ROUNDS : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position % data.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position % data.size();
            View row = wheelAdapter.getView(index, convertView, parent);
            applyStyle(row, index == selection);
            return row;
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(rows);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position % data.size());
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !data.isEmpty()) {
                    int position = pointToPosition(getWidth() / 2, getHeight() / 2);
                    if (position != INVALID_POSITION) {
                        setSelection(position % data.size());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        rows.notifyDataSetChanged();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        rows.notifyDataSetChanged();
    }

    public void setWheelData(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        rows.notifyDataSetChanged();
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        rows.notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Selects the item at index, centres its row and reports it to the listener. */
    @Override
    public void setSelection(int index) {
        selection = index;
        centreSelection();
        rows.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(index, data.get(index));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (selection >= 0) {
            centreSelection();
        }
    }

    private void centreSelection() {
        int position = loop ? data.size() * (LOOP_ROUNDS / 2) + selection : selection;
        setSelectionFromTop(position, Math.max(0, (getHeight() - rowHeight()) / 2));
    }

    private int rowHeight() {
        if (getChildCount() > 0) {
            return getChildAt(0).getHeight();
        }
        if (rows.getCount() == 0) {
            return 0;
        }
        View row = rows.getView(0, null, this);
        row.measure(MeasureSpec.makeMeasureSpec(Math.max(1, getWidth()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    private void applyStyle(View view, boolean selected) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(selected ? style.selectedTextColor : style.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.textSize * style.selectedTextZoom : style.textSize);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i), selected);
            }
        }
    }

    /** Two lines around the centre row, where the selection sits. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // These lines are drawn whenever rows are shown, whatever the style. In the WheelView
        // library the holo border belongs only to the Holo skin, and this stub has no skins.
        if (getChildCount() > 0) {
            int rowHeight = rowHeight();
            float top = (getHeight() - rowHeight) / 2f;
            borderPaint.setColor(style.holoBorderColor);
            borderPaint.setStrokeWidth(2);
            canvas.drawLine(0, top, getWidth(), top, borderPaint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, borderPaint);
        }
    }
}
