/*
 * Shows a short toast with a fixed message in the receiving context for every broadcast it gets.
 */
package com.bramevo.ubadisfm.MGLLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MGLBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "收到通知", Toast.LENGTH_SHORT).show();
    }
}
