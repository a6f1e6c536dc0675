/*
 * Keeps the splash activity's billing field in step with the binding. The binder is wrapped as an
 * IInAppBillingService on connect, and the field is set to null on disconnect, so it is null
 * whenever the service has dropped.
 */
package com.dorrotor.myschool;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class SplashServiceConnection implements ServiceConnection {
    final SplashActivity activity;

    SplashServiceConnection(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.billingService = IInAppBillingService.Stub.asInterface(iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        activity.billingService = null;
    }
}
