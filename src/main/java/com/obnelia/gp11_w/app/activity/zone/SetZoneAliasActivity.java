/*
 * Puts the alias passed as "alias" into a field and returns the field's text as the result. Both
 * exits go through back(), which sets the result before finish().
 */
package com.obnelia.gp11_w.app.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;

/**
 * Edits a zone's alias. Back (button or key) always returns RESULT_OK with the text as "Rename";
 * the caller compares it with the old alias.
 */
public class SetZoneAliasActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_alias;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_zone_alias);
        et_alias = findViewById(R.id.et_alias);
        // A missing extra gives null, which leaves the field empty.
        et_alias.setText(getIntent().getStringExtra("alias"));
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        back();
    }

    @Override
    public void onBackPressed() {
        // super is not called, because back() does the finishing after setting the result.
        back();
    }

    private void back() {
        Intent intent = new Intent();
        intent.putExtra("Rename", et_alias.getText().toString());
        // The result has to be set before finish() for the caller to receive it.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }
}
