/*
 * Background thread that streams a source in 1024-byte pieces, wraps each in a numbered block via
 * FileUtils2.buildBlock and hands it to the listener. It then waits until resumeReading is called
 * before reading the next piece. At end of stream with a listener set, it closes the input and
 * calls onComplete; release ends the loop and drops the listener.
 */
package evdezo.cc.fileio;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileChunkReader extends Thread {
	public Context context;
	public String source;
	public ChunkListener listener;
	public AtomicBoolean readReady = new AtomicBoolean(false);
	public volatile boolean reading = false;
	public InputStream input = null;

	public int remaining = 0;   // bytes available when the stream was opened

	public FileChunkReader(Context context, String source,ChunkListener listener) {
		this.context = context;
		this.source = source;
		this.listener = listener;
	}

	private void readLoop() throws IOException {
		open();
		if (input == null) {
			throw new IOException("Cannot open source: " + source);
		}

		byte[] buffer =  new byte[1024];

		// Block numbers start at 1 and wrap as a byte: after 0x7F comes 0x80 (-128), and after
		// 0xFF comes 0x00.
		byte package_cnt = 0x01;

		readReady.set(true);
		reading = true;

		while (reading) {
			
			if (!readReady.get()) {
				try {
					// Polls every 100 ms until the listener asks for the next chunk.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				continue;
			}

			InputStream in = input;
			if (in == null) {
				break;
			}
			int i = in.read(buffer);
			if (i== -1){
				LogUtil.log("The file data has all been read...");
				if (listener != null){
					stopReading();
					listener.onComplete();
				}
				break;
			}
			// buffer is always 1024 bytes long, so every block uses mask 0x02, and a short last
			// read is padded with 0x1a up to 1024 bytes.
			byte[] sendData = FileUtils2.buildBlock(buffer,i,package_cnt);
			package_cnt++;
			readReady.set(false);
			if (listener != null)
				listener.onChunk(sendData);
		}
	}

	private void stopReading() {
		reading = false;
		readReady.set(false);
		remaining = 0;
		closeStream();
	}

	private void open(){
		if (input == null) {
			try {
				input = FileUtils2.openStream(context, source);
				remaining = input.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void closeStream(){
		if (input != null) {
			try {
				input.close();
				input = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the stream if needed, so the size can be asked for before the thread starts.
	 */
	public int getRemaining(){
		if (remaining == 0 || input == null){
			open();
		}
		return remaining;
	}

	public void resumeReading(){
		readReady.set(true);
	}

	public void release() {
		stopReading();
		listener = null;
	}

	@Override
	public void run(){
		try {
			readLoop();
		} catch (IOException e) {
			e.printStackTrace();
			stopReading();
		}
	}

	public interface ChunkListener {
		void onChunk(byte[] chunk);
		void onComplete();
	}
}
