/*
 * Drives the app lock kept in sph under "isOpenPw" and "password". In unlock mode only tv_ok
 * matters: a match with the stored password clears MyApplication.app.isLocked and closes the
 * screen. Otherwise, with the lock on, the current password must be typed and then tv_change or
 * tv_close tapped. Change switches to the new-password flow, which asks twice through tv_ok,
 * holding the first entry in first before saving. Every tap reads the field and then clears it.
 */
package com.obnelia.gp11_w.app.activity.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.utils.ToastUtil;

/**
 * App password. With extra "unlock" it asks for the password before the app shows again;
 * otherwise it turns the password on (entered twice), changes it, or turns it off.
 */
public class PassWordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once from the intent; decides both the tv_ok path and what Back does.
     */
    private boolean unlock;
    // First entry of a new password, null until given.
    private String first;
    private TextView tv_hint, tv_ok;
    private EditText et_pw;
    private View ll_pw_set;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word);
        unlock = getIntent().getBooleanExtra("unlock", false);
        tv_hint = findViewById(R.id.tv_hint);
        tv_ok = findViewById(R.id.tv_ok);
        et_pw = findViewById(R.id.et_pw);
        ll_pw_set = findViewById(R.id.ll_pw_set);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        if (!unlock) {
            // With the password on, the current one is asked before changing or turning it off.
            if (sph.getBoolean("isOpenPw", false)) {
                showSet(true);
            } else {
                tv_hint.setText(R.string.pw_new);
            }
        }
    }

    /**
     * True shows the change/close row and hides tv_ok; false does the reverse, used once the
     * current password is confirmed.
     */
    private void showSet(boolean set) {
        ll_pw_set.setVisibility(set ? View.VISIBLE : View.GONE);
        tv_ok.setVisibility(set ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        String pw = et_pw.getText().toString();
        // Computed before the field is cleared, for every button. With no password stored the
        // saved value is "", so an empty entry counts as right.
        boolean right = pw.equals(sph.getString("password", ""));
        et_pw.setText("");
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_ok:
                if (unlock) {
                    if (right) {
                        MyApplication.app.isLocked = false;
                        finish();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.pw_wrong));
                    }
                } else if (pw.isEmpty()) {
                    // Repeats the current hint as a toast, either the new-password prompt or the
                    // repeat prompt.
                    ToastUtil.showToast(this, tv_hint.getText().toString());
                } else if (first == null) {
                    first = pw;
                    tv_hint.setText(R.string.pw_again);
                } else if (first.equals(pw)) {
                    sph.putString("password", pw);
                    sph.putBoolean("isOpenPw", true);
                    MyApplication.app.isLocked = false;
                    close(R.string.pw_saved);
                } else {
                    // A mismatch, for example "1234" then "1243", drops the first entry so the
                    // next tap starts over.
                    first = null;
                    tv_hint.setText(R.string.pw_mismatch);
                }
                break;
            case R.id.tv_change:
            case R.id.tv_close:
                // Both buttons share the password check and only split once it passes.
                if (!right) {
                    ToastUtil.showToast(this, getString(R.string.pw_wrong));
                } else if (v.getId() == R.id.tv_close) {
                    sph.putBoolean("isOpenPw", false);
                    // Clearing the stored value means the saved password is "" until a new one is
                    // set.
                    sph.putString("password", "");
                    close(R.string.pw_off);
                } else {
                    showSet(false);
                    tv_hint.setText(R.string.pw_new);
                }
                break;
        }
    }

    private void close(int text) {
        ToastUtil.showToast(this, getString(text));
        // close() is only reached outside unlock mode, so this finishes the screen with the back
        // animation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While locked, Back only sends the app to the background: the lock stays.
        if (unlock) {
            moveTaskToBack(true);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
        }
    }
}
