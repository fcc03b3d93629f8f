/*
 * Gives scan feedback as a short beep from a SoundPool plus a 200 ms vibration. Whether to beep is
 * decided once, in the constructor, from the ringer mode. The sound pool and the beep sample are
 * loaded only then, and only when beeping is allowed. Setup, playback and release share that state
 * under the instance lock.
 */
package com.solronix.kamenglib.widget.qrcode;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.solronix.kamenglib.R;

public final class BeepManager {

  public static final long VIBRATE_DURATION = 200L;

  public final Context context;

  public boolean playBeep;

  public SoundPool soundPool;

  public int soundId = 0;

  public BeepManager(Context context) {
    this.context = context;
    updateBeepSettings();
  }

  private synchronized void updateBeepSettings() {
    AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // A missing audio service counts as permission to beep; any ringer mode other than normal
    // turns beeping off.
    playBeep = (audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    if (playBeep && soundPool ==null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        soundPool = new SoundPool.Builder().build();
      } else {
        soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
      }
      // The returned id is what play uses later; it stays 0 when no pool was created.
      soundId = soundPool.load(context,R.raw.sdk_beep,0);
    }
  }

  /**
   * 播放提示音（如允许）并振动
   */
  public synchronized void playBeepAndVibrate() {
    if (playBeep && soundPool != null) {
      // Plays at one tenth volume on both channels, with no loop and at double playback rate.
      soundPool.play(soundId, 0.1f, 0.1f, 0, 0, 2.0f);
    }
    // Vibration does not depend on the ringer mode or on whether a beep played.
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) {
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  public synchronized void release() {
    if (soundPool != null) {
      soundPool.release();
    }
  }

  /**
   * True if the ringer is in normal mode or no audio service is available.
   */
  public static boolean shouldPlayBeep(Context context) {
    AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    return (audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
  }

}
