package com.obnelia.gp11_w.app.view;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The picker with one wheel, a title and own submit / cancel texts and sizes, on the library's
 * picker and listener.
 */
public class OptionsPickerView extends com.bigkoo.pickerview.OptionsPickerView<String> {

    public OptionsPickerView(Activity context) {
        super(context);
    }

    public void setPicker(ArrayList<String> options) {
        setPicker(options, null, false);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSubmit(String text) {
        btnSubmit.setText(text);
    }

    public void setCancel(String text) {
        btnCancel.setText(text);
    }

    public void setTitlelSize(float size) {
        tvTitle.setTextSize(size);
    }

    public void setSubmitSize(float size) {
        btnSubmit.setTextSize(size);
    }

    public void setCancelSize(float size) {
        btnCancel.setTextSize(size);
    }
}
