/*
 * A plain Activity that shows a fixed title and message from resources, with one OK button whose
 * click finishes it.
 */
package com.bytedance.ttgame.module.godzilla.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.channel.base.R;

/** Shown (dialog-styled, see the manifest) when a database write failed, most likely because storage is full. */
public class LowStorageTipDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gsdk_low_storage_tip_title);
        setContentView(R.layout.gsdk_low_storage_tip);
        // Touches outside the dialog window do not close it, so only the OK button or the back key
        // ends it.
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.gsdk_low_storage_tip_message)).setText(R.string.gsdk_low_storage_tip_message);
        findViewById(R.id.gsdk_low_storage_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
