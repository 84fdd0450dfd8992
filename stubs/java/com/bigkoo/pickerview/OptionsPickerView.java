// Stand-in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView 2.x, not served): a bottom
// dialog with one or two wheels (NumberPicker), cancel and submit; only the members the app calls.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView<T> {
    protected final TextView btnCancel, tvTitle, btnSubmit;
    private final Dialog dialog;
    private final NumberPicker wheel1, wheel2;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        btnCancel = addText(bar, context.getText(android.R.string.cancel));
        tvTitle = addText(bar, "");
        btnSubmit = addText(bar, context.getText(android.R.string.ok));
        LinearLayout wheels = new LinearLayout(context);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheel2.setVisibility(View.GONE);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            // The third index is always 0 here, as this stub has no third wheel; the library
            // reports the third wheel's position there.
            listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0);
        });
    }

    private static TextView addText(LinearLayout bar, CharSequence text) {
        TextView tv = new TextView(bar.getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(24, 24, 24, 24);
        bar.addView(tv, new LinearLayout.LayoutParams(0, -2, 1));
        return tv;
    }

    private void fill(NumberPicker wheel, ArrayList<T> items) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) values[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
    }

    /** options2 may be null (one wheel); the second wheel shows options2[0] (the app turns linkage off). */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        fill(wheel1, options1);
        if (options2 != null) {
            fill(wheel2, options2.get(0));
            wheel2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * cyclic3 is ignored here, with no third wheel to apply it to; the library sets it on its
     * third wheel.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
