/*
 * Logs the device's connectivity status each time the network broadcast arrives. It only logs the
 * value NetworkUtils.getConnectivityStatus returns and starts no further work.
 */
package com.gallerex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallerex.android.util.Log;
import com.gallerex.android.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

  private static final String TAG = "Network Receiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.v(TAG, "onReceive network state");
    
    Log.i(TAG, "Current Network Status: "
        + String.valueOf(NetworkUtils.getConnectivityStatus(context)));
  }
}
