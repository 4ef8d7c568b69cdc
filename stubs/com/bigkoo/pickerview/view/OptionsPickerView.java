// Stand-in for Android-PickerView (com.bigkoo.pickerview), written for this app.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/** Up to three independent columns of items; the listener gets the chosen index of each. */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items1, items2, items3;
    private int option1, option2, option3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** The columns' items (a null list: no such column), shown by their toString. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    /** The indices chosen at first in the first two columns. */
    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel1 = column(row, items1, option1, options.cyclic1);
        wheel2 = column(row, items2, option2, options.cyclic2);
        wheel3 = column(row, items3, option3, options.cyclic3);
    }

    @Override
    protected void onSubmit(View v) {
        option1 = wheel1 == null ? 0 : wheel1.getValue();
        option2 = wheel2 == null ? 0 : wheel2.getValue();
        option3 = wheel3 == null ? 0 : wheel3.getValue();
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(option1, option2, option3, v);
        }
    }

    private NumberPicker column(LinearLayout row, List<T> items, int selected, boolean cyclic) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = wheel(row);
        setItems(wheel, 0, texts, cyclic);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        return wheel;
    }
}
