/*
 * Watches the system battery broadcast while a client is bound, turns the plug type into one
 * connected flag, and rebroadcasts that flag under a custom action only when it changes. A client
 * binds, gets the service instance through the binder and then calls start to register the
 * receiver. Unbinding unregisters it again.
 */
package uk.co.valvidor.wpdoutage.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class PowerCheckService extends Service {

    private IBinder binder = new CommsServiceBinder();
    private PowerReceiver powerReceiver;

    /**
     * Last connection state announced. It starts false, so an unplugged first reading sends
     * nothing, and the first broadcast this service sends always reports a connection.
     */
    private boolean mPluggedIn;

    public PowerCheckService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }
        // Returning false tells the system not to call onRebind when a client binds again.
        return false;
    }


    public void start(){
        powerReceiver = new PowerReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once rather than waiting for the next change.
        registerReceiver(powerReceiver, filter);
    }

    public class CommsServiceBinder extends Binder {
        public PowerCheckService getService() {
            return PowerCheckService.this;
        }
    }
    private class PowerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is absent. That matches none of the plug constants, so
            // the device counts as not connected.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean connected = plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB;

            // BATTERY_PLUGGED_WIRELESS exists only from API 17, the release after JELLY_BEAN.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                connected = connected || (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
            }

            // Only transitions are sent. For example, repeated AC readings after the first one
            // produce no broadcast.
            if (connected != mPluggedIn) {
                mPluggedIn = connected;

                Intent powerSupplyChanged = new Intent("uk.co.valvidor.wpdoutage.ACTION_POWER_SUPPLY_CHANGED");
                powerSupplyChanged.putExtra("uk.co.valvidor.wpdoutage.EXTRA_CONNECTED", connected);
                context.sendBroadcast(powerSupplyChanged);
            }
        }
    }
}
