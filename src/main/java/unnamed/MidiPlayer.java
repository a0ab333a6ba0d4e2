/*
 * Wraps one MIDI player that loops without end and is built and prefetched in the constructor.
 * play and stop return at once if building failed and player stayed null.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {
	private Player   player;
	private String   resource;
	public boolean   playing;

	public MidiPlayer(String res) {
		try {
			resource = res;
			InputStream is = getClass().getResourceAsStream(resource);
			player = Manager.createPlayer(is, "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(-1);
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void play() {
		if (player == null)
			return;
		try {
			// Set before start, so playing is true even when start throws.
			playing = true;
			player.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void stop() {
		if (player == null)
			return;
		try {
			playing = false;
			player.stop();
			// Rewinds so that the next play starts from the beginning.
			player.setMediaTime(0L);
			// Only the two listed models release resources after stopping.
			if (player.getState() != Player.UNREALIZED && player.getState() != Player.CLOSED && (DeviceInfo.deviceModel.equals("N6230i") || DeviceInfo.deviceModel.equals("E2"))) {
				player.deallocate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
