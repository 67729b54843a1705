package com.renbevo.speaking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbevo.speaking.utils.LocalFileManager;

/**
 * A notice page chosen by the "TYPE" extra (e.g. "faq"): the text of assets/popup/TYPE.txt, whose
 * first line is the title.
 */
public class PopupActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);

        String text = LocalFileManager.loadFile(this, "popup/" + getIntent().getStringExtra("TYPE") + ".txt").trim();
        String[] parts = text.split("\n", 2);
        ((TextView) findViewById(R.id.popup_title)).setText(parts[0]);
        ((TextView) findViewById(R.id.popup_content)).setText(parts.length > 1 ? parts[1].trim() : "");
        findViewById(R.id.popup_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
