package com.solronix.kamenglib;

/**
 * Called when the SDK UI ends. It is held per launch and cleared by unregister.
 */
public interface OnSdkUIFinishedListener {
    public void onFinished();
}
