/*
 * Checks that MidiPlayer starts its underlying Player, and that stop leaves it prefetched and
 * rewound to media time 0. The playing flag must follow both steps, and the private player is read
 * through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class MidiPlayerTest {
	@Test
	public void playsAndStopsFromTheStart() throws Exception {
		Emulator.boot();
		MidiPlayer music = new MidiPlayer("/bg.mid");
		Field f = MidiPlayer.class.getDeclaredField("player");
		f.setAccessible(true);
		Player player = (Player) f.get(music);
		music.play();
		assertTrue(music.playing);
		assertEquals(Player.STARTED, player.getState());
		// The short wait lets media time move on from 0, so the rewind check has something to
		// undo.
		Thread.sleep(200);
		music.stop();
		assertFalse(music.playing);
		assertEquals(Player.PREFETCHED, player.getState());
		assertEquals(0L, player.getMediaTime());
	}
}
