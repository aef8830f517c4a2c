/*
 * Base IInterface that keeps the IBinder given at construction and returns it from asBinder.
 */
package com.google.android.gms.internal.identity;

import android.os.IBinder;
import android.os.IInterface;

public class zza implements IInterface {
    private final IBinder binder;

    protected zza(IBinder binder, String descriptor) {
        this.binder = binder;
    }

    public IBinder asBinder() {
        return this.binder;
    }
}
