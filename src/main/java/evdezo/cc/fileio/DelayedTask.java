/*
 * Runs a listener once after a delay, on the Handler bound to the Looper of the thread that
 * created this object. When the task fires it first removes every pending post, so repeated
 * schedule calls yield a single callback.
 */
package evdezo.cc.fileio;

import android.os.Handler;

public class DelayedTask {
	public Handler handler = new Handler();
	public Runnable task = new Runnable() {
		@Override
		public void run() {
			cancel();
			if (listener != null)
				listener.onFire();
		}
	};
	
	public Listener listener;

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	public void schedule(Listener listener, long delayMillis) {
		this.listener = listener;
		handler.postDelayed(task, delayMillis);
	}

	/**
	 * Free this reference
	 */
	public void clearListener() {
		this.listener = null;
	}

	public interface Listener {
		void onFire();
	}
}
