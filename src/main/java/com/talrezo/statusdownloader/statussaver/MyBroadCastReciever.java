/*
 * Broadcast receiver with an empty onReceive, so any broadcast delivered to it has no effect.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
