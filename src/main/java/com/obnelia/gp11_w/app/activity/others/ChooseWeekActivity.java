package com.obnelia.gp11_w.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Timing;

/**
 * Picks the days of a timing plan. The week holds 7 characters '0'/'1': Saturday down to Monday,
 * then Sunday (the order TimingPlanActivity shows). The Timing is returned only if the week
 * changed; otherwise the caller gets RESULT_CANCELED.
 */
public class ChooseWeekActivity extends BaseActivity implements View.OnClickListener {
    // cb01..cb07 are Monday..Sunday, listed in the order of the week characters.
    private static final int[] DAYS = {R.id.cb06, R.id.cb05, R.id.cb04, R.id.cb03, R.id.cb02, R.id.cb01, R.id.cb07};
    private final CheckBox[] cbs = new CheckBox[DAYS.length];
    private Timing timing;
    private String week;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_week);
        timing = getIntent().getParcelableExtra("Timing");
        week = TextUtils.isEmpty(timing.getWeek()) ? "0000000" : timing.getWeek();
        for (int i = 0; i < DAYS.length; i++) {
            cbs[i] = findViewById(DAYS[i]);
            cbs[i].setChecked(week.charAt(i) == '1');
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        StringBuilder newWeek = new StringBuilder();
        for (CheckBox cb : cbs) {
            newWeek.append(cb.isChecked() ? '1' : '0');
        }
        if (!TextUtils.equals(newWeek, week)) {
            timing.setWeek(newWeek.toString());
            Intent intent = new Intent();
            intent.putExtra("Timing", timing);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }
}
