/*
 * Loads a sound file on its own thread, turns the bytes into 16-bit little-endian samples and
 * starts a SamplePlayer on a further thread. A file that yields null does nothing, and any
 * exception is logged.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class ShortBufferLoader implements Runnable {

	private String fileName;
	private BattleScreen listener;

	ShortBufferLoader(BattleScreen listener2, String fileName2) {
		listener = listener2;
		fileName = fileName2;
	}

	public final void run() {
		try {
			byte[] songData;
			if ((songData = MathUtil.readBytes(fileName)) != null) {
				// 16-bit little-endian samples
				short[] shortData = new short[songData.length / 2];
				// With an odd byte count, the last byte is ignored: 5 bytes fill 2 shorts.
				ByteBuffer.wrap(songData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortData);
				SampleData sampleData = new SampleData(shortData);
				SamplePlayer player = new SamplePlayer(sampleData);
				new Thread(player).start();
			}
		} catch (Exception ex) {
			MathUtil.logError(ex);
		}
	}
}
