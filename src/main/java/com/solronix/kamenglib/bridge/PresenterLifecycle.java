/*
 * Lifecycle hooks a presenter receives: attach with a context and arguments, detach, and state
 * restore.
 */
package com.solronix.kamenglib.bridge;

import android.content.Context;
import android.os.Bundle;

public interface PresenterLifecycle {

    void attach(Context context, Bundle args);

    void detach();

    void restoreState(Bundle state);
}
