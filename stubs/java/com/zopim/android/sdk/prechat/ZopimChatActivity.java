package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the live-chat screen: the chat service can't run here, so the screen says so. */
public class ZopimChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText("Live chat is a stand-in here: the chat service is not available.");
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
    }
}
