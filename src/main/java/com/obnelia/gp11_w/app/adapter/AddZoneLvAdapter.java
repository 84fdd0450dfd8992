/*
 * Binds a list of Zone objects to item_add_zone rows. Each row shows a title built from the zone
 * string and the rank, the alias or "--" when there is none, and a CheckBox that mirrors isSelect.
 * The list is held by reference, so changes to its Zone objects appear on the next redraw.
 */
package com.obnelia.gp11_w.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.bean.Zone;

import java.util.List;

/**
 * Rows of the add-zone dialog: the zone, its alias and a CheckBox showing Zone.isSelect. The row
 * itself takes the taps (the CheckBox is neither focusable nor clickable).
 */
public class AddZoneLvAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Zone> list;

    public AddZoneLvAdapter(Activity activity, List<Zone> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so IDs are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused, so every field below is set again to overwrite the previous
        // zone's values.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_add_zone, null);
        }
        Zone zone = list.get(i);
        ((TextView) view.findViewById(R.id.item_tittle)).setText(activity.getString(R.string.zone) + zone.getRank());
        ((TextView) view.findViewById(R.id.tv_alias)).setText(TextUtils.isEmpty(zone.getName()) ? "--" : zone.getName());
        ((CheckBox) view.findViewById(R.id.cb)).setChecked(zone.isSelect());
        return view;
    }
}
