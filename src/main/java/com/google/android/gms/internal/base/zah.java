/*
 * Drawable constant state that reports zaa as its changing configurations and passes itself to
 * each new zai.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class zah extends Drawable.ConstantState {
    int zaa;
    int zab;

    public final Drawable newDrawable() {
        return new zai(this);
    }

    public final int getChangingConfigurations() {
        return this.zaa;
    }
}
