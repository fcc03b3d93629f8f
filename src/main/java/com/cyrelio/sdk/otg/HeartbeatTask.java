/*
 * Sends a 64-byte zero frame through the client while a card read is in progress and a USB
 * connection exists; otherwise it stops the client's watchdog.
 */
package com.cyrelio.sdk.otg;

public class HeartbeatTask implements Runnable {
	public final OtgReadClient client;

	public HeartbeatTask(OtgReadClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		if(OtgReadClient.isReadInProgress(client)) {
			try {
				if(this.client.deviceConnection != null) {
					this.client.doInBackground(new byte[64]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			OtgReadClient.stopWatchdogOf(this.client);
		}

	}
}
