/*
 * Shows and edits one zone passed in by the caller: its title, alias, type and three attribute
 * switches. Every edit is applied to the same Zone object, which goes back to the caller as the
 * result when the back view is clicked. Alias and type edits happen in SetZoneAliasActivity and
 * SetZoneTypeActivity, started for result with the RENAME and TYPE codes and handled in
 * onActivityResult. Two flags shape the result: isChange marks switch or type edits, and
 * isChangeName marks alias edits, which are also written to the database straight away.
 */
package com.obnelia.gp11_w.app.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.utils.SetTypeUtil;

public class SetZoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zone received under the "Zone" extra; the switch listeners and onActivityResult modify it in
     * place, and onClick hands this same object back.
     */
    private Zone zone;
    /**
     * isChange is set by any switch toggle or by a type different from the starting one;
     * isChangeName is set once the alias differs from oldName and then stays set.
     */
    private boolean isChange, isChangeName;
    private TextView tv_tittle, tv_alias, tv_type;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int RENAME = 1;
    private static final int TYPE = 2;
    /**
     * Values copied from the zone at start; oldName and oldType are the baselines for deciding
     * whether a later edit counts as a change.
     */
    private String oldName, rank, oldType, type01, type02, type03, hostID;
    private Switch sw01, sw02, sw03;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_zone);
        Intent intent = getIntent();
        hostID = intent.getStringExtra("hostID");
        // The caller must put a Zone under "Zone"; without it zone is null and the getters below
        // throw.
        zone = intent.getParcelableExtra("Zone");
        oldName = zone.getName();
        rank = zone.getRank();
        oldType = zone.getLeixing();
        type01 = zone.getType01();
        type02 = zone.getType02();
        type03 = zone.getType03();
        initView();
    }

    private void initView() {
        tv_tittle = findViewById(R.id.tv_tittle);
        TextView tv_back = findViewById(R.id.tv_back);
        LinearLayout ll_type = findViewById(R.id.ll_type);
        LinearLayout ll_alias = findViewById(R.id.ll_alias);
        TextView zone_rank = findViewById(R.id.zone_rank);
        tv_alias = findViewById(R.id.tv_alias);
        tv_type = findViewById(R.id.tv_type);
        LinearLayout ll_type01 = findViewById(R.id.ll_type01);
        LinearLayout ll_type02 = findViewById(R.id.ll_type02);
        LinearLayout ll_type03 = findViewById(R.id.ll_type03);
        sw01 = findViewById(R.id.sw01);
        sw02 = findViewById(R.id.sw02);
        sw03 = findViewById(R.id.sw03);
        ImageView iv_right = findViewById(R.id.iv_right);
        //显示ZONE名字
        if (TextUtils.isEmpty(zone.getName())) {//空名
            // An empty name falls back to the zone string followed by the rank, so rank 5 shows
            // the zone text and then 5.
            tv_tittle.setText(getString(R.string.zone) + zone.getRank());
        } else {
            tv_tittle.setText(zone.getName());
        }
        //显示ZONE
        zone_rank.setText(getString(R.string.zone) + zone.getRank());
        //显示ZONE别名
        if (!TextUtils.isEmpty(oldName)) {
            tv_alias.setText(oldName);
        }
        //显示ZONE类型
        String zoneType = SetTypeUtil.setZoneType(oldType, this);
        tv_type.setText(zoneType);
        //显示属性开关
        if (type01.contains("0")) {
            ll_type01.setVisibility(View.GONE);
        } else if (type01.contains("2")) {
            sw01.setChecked(true);
        } else {
            sw01.setChecked(false);
        }
        if (type02.contains("0")) {
            ll_type02.setVisibility(View.GONE);
        } else if (type02.contains("2")) {
            sw02.setChecked(true);
        } else {
            sw02.setChecked(false);
        }
        if (type03.contains("0")) {
            ll_type03.setVisibility(View.GONE);
        } else if (type03.contains("2")) {
            sw03.setChecked(true);
        } else {
            sw03.setChecked(false);
        }
        //编号17的ZONE不能点击ZONE类型
        if (!TextUtils.equals(rank, "17")) {
            ll_type.setOnClickListener(this);
            iv_right.setVisibility(View.VISIBLE);
        } else {
            ll_type.setEnabled(false);
            iv_right.setVisibility(View.GONE);
        }

        //监听
        ll_alias.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        // Listeners are attached only after the initial setChecked calls above, so showing the
        // stored state does not set isChange.
        sw01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChange = true;
                if (sw01.isChecked()) {
                    zone.setType01("2");
                } else {
                    zone.setType01("1");
                }
            }
        });
        sw02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChange = true;
                if (sw02.isChecked()) {
                    zone.setType02("2");
                } else {
                    zone.setType02("1");
                }
            }
        });
        sw03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChange = true;
                if (sw03.isChecked()) {
                    zone.setType03("2");
                } else {
                    zone.setType03("1");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled child screen, leave the zone
        // untouched.
        if (resultCode == RESULT_OK) {
            String rename, type;
            switch (requestCode) {
                case RENAME:
                    rename = data.getStringExtra("Rename");
                    //设置当前ZONE的名字
                    zone.setName(rename);
                    // An empty name shows "--" as the alias and titles the page by rank, as
                    // initView does.
                    if (TextUtils.isEmpty(rename)) {//删除name
                        tv_tittle.setText(getString(R.string.zone) + zone.getRank());
                        tv_alias.setText("--");
                    } else {//修改name
                        tv_tittle.setText(rename);
                        tv_alias.setText(rename);
                    }
                    //将修改之后的ZONE名写入DB
                    // After a first rename every later one is written, even back to oldName.
                    if (isChangeName || !TextUtils.equals(oldName, rename)) {
                        isChangeName = true;
                        // Passes the rank, the new name and a table name made of "zone" plus
                        // hostID.
                        dao.updateValue(zone.getRank(), "rank", rename, "alias", "zone" + hostID);
                    }
                    break;
                case TYPE://ZONE类型
                    type = data.getStringExtra("type");
                    //设置当前ZONE的类型
                    zone.setLeixing(type);
                    //显示
                    tv_type.setText(SetTypeUtil.setZoneType(zone.getLeixing(), this));
                    // Only a type different from the one at start sets isChange, and nothing here
                    // clears it again; setLeixing has stored the type either way.
                    if (!TextUtils.equals(oldType, type)) {
                        isChange = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // isChange takes precedence: that result omits the isChangeName extra, so
                // AllZoneActivity treats it as an edit to send. With only an alias change the
                // extra is true and the caller just refreshes the zone. With neither flag no
                // result is set and the caller gets RESULT_CANCELED.
                if (isChange) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Zone", zone);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                } else if (isChangeName) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Zone", zone);
                    intent.putExtras(bundle);
                    intent.putExtra("isChangeName", isChangeName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.ll_type://ZONE类型
                Intent intent_type = new Intent(this, SetZoneTypeActivity.class);
                // Passes the current type code so SetZoneTypeActivity can preselect it.
                intent_type.putExtra("type", zone.getLeixing());
                startActivityForResult(intent_type, TYPE);
                break;
            case R.id.ll_alias://ZONE名字修改页面
                Intent intent_alias = new Intent(this, SetZoneAliasActivity.class);
                intent_alias.putExtra("alias", zone.getName());
                startActivityForResult(intent_alias, RENAME);
                break;
        }
    }
}
