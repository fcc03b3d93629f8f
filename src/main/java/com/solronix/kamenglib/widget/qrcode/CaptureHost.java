/*
 * Contract that lets decoders reach a capture screen's camera manager, result handler and crop
 * rectangle, and lets string commands with a Bundle be sent to it.
 */
package com.solronix.kamenglib.widget.qrcode;

import android.graphics.Rect;
import android.os.Bundle;

public interface CaptureHost{
    int FLAG_256=0x100;
    int FLAG_512=0x200;
    int FLAG_768=0x300;
    int FLAG_1024=0x400;
    CameraManager getCameraManager();
    DecodeHandler getCaptureHandler();
    Rect getCropRect();
    interface CommandListener{
        boolean onCommand(String cmd, Bundle para);
    }
    void sendCommand(String cmd, Bundle para);
}
