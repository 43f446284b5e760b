/*
 * Base Android service that stops itself when the local logout broadcast arrives and returns an
 * empty binder to clients. The logout receiver is registered on the app-wide local broadcast
 * manager in onCreate and unregistered in onDestroy, so the two stay paired and subclasses that
 * override either must call super.
 */
package com.cyvino.communicator.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.data.local.pref.Pref;

public class BaseService extends Service {

    public LocalBroadcastManager localBroadcastManager;
    public LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.registerReceiver(logoutReceiver, new IntentFilter("COM.247SOFTWARE.LOGOUT"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(logoutReceiver);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task records the app as no longer in the foreground.
        Pref.getInstance().setAppForegroundBackgroundState(false);
    }

    // Receiver to finish this service if logout happened in application
    public BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    /**
     * Has no members, so a bound client gets a handle but no access to the service itself.
     */
    public class LocalBinder extends Binder {

    }
}
