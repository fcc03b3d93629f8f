/*
 * Keeps the Context handed to attach until detach sets it back to null. Subclasses that override
 * either method must call super so the field is set and later cleared.
 */
package com.solronix.kamenglib.bridge;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;

public abstract class BaseLifecycleComponent implements PresenterLifecycle {
    public Context context;

    @CallSuper
    @Override
    public void attach(Context context, Bundle savedInstanceState) {
        this.context = context;
    }

    @CallSuper
    @Override
    public void detach() {
        context = null;
    }
}
