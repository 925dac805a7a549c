/*
 * Lets the user edit one name. The caller sets the page title, hint and starting text through
 * extras and gets the trimmed input back as "name" with RESULT_OK.
 */
package com.bratalix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;

/**
 * 修改名字: 标题、提示和当前名字来自 extras "title"、"hint"、"name", 保存时把输入的名字以 "name" 返回
 */
public class EditTextNameActivity extends BaseActivity {

    private EditText et_edit_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.edit_text_name_layout);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        setLeftBack("", true, false);
        et_edit_name = (EditText) findViewById(R.id.et_edit_name);
        et_edit_name.setHint(intent.getStringExtra("hint"));
        String name = intent.getStringExtra("name");
        if (name != null) {
            et_edit_name.setText(name);
            // Puts the cursor after the existing text.
            et_edit_name.setSelection(name.length());
        }
        findViewById(R.id.btn_edit_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_edit_save) {
            Intent data = new Intent();
            // The input is trimmed, so input of only spaces comes back as an empty string. Leaving
            // by the back arrow sets no result, so the caller then sees RESULT_CANCELED.
            data.putExtra("name", et_edit_name.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
