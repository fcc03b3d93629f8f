package com.solronix.kamenglib.util;

import android.os.Bundle;

public final class SavedStateUtils {

    /**
     * Whether the bundle holds state that BasePresenter.restoreState saved.
     */
    public static boolean isStateSaved(Bundle savedState) {
        return savedState != null && savedState.getBoolean("state_extra_saved_state");
    }
}
