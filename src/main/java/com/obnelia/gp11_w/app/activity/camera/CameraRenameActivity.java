/*
 * Loads the camera's name into a field and, on save, writes the trimmed text to the name column of
 * its newCamera row, matched by contactId; both buttons close the screen.
 */
package com.obnelia.gp11_w.app.activity.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Camera;

/**
 * Renames the camera passed as "Camera"; the home screen reloads the list when it shows again.
 */
public class CameraRenameActivity extends BaseActivity implements View.OnClickListener {
    private Camera camera;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_rename);
        camera = getIntent().getParcelableExtra("Camera");
        et_name = findViewById(R.id.et_name);
        et_name.setText(camera.getName());
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            // Keyed by getID(), which returns the contactId. An all-blank entry trims to "" and is
            // stored that way, and MonitoreActivity then shows "IPC" as the title.
            dao.updateValue(camera.getID(), "contactId", et_name.getText().toString().trim(), "name", "newCamera");
        }
        // Reached for both buttons, so back leaves without writing anything.
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }
}
