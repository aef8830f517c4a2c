package com.google.android.gms.internal.identity;

import android.os.Bundle;

/**
 * Stand-in for play-services-identity's zzh (the address-callback binder stub), which no
 * registry here serves. It gives zzf the superclass and the callback it overrides; nothing in
 * the app calls it.
 */
public abstract class zzh {
    public void zza(int resultCode, Bundle resultData) {
    }
}
