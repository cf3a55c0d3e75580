/*
 * Single-purpose screen: onCreate inflates activity_not_available and copies the starting intent's
 * string extra into its msg view; nothing else is read or kept.
 */
package com.valbetor.flatupkeeps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valbetor.flatupkeeps.R;

/**
 * Shows the "msg" that the screen is started with, such as a pending request's.
 */
public class NotAvailableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the msg lookup finds no view.
        setContentView(R.layout.activity_not_available);
        ((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
    }
}
