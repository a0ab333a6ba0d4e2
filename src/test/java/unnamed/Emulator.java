/*
 * Starts a headless MicroEmulator once per JVM from a temporary JAD file and gives every later
 * caller the same MIDlet, so all tests share one running game.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Boots MicroEmulator once with syMid and the jar's description, as the start does. */
public final class Emulator {
	private static MIDlet midlet;

	public static synchronized MIDlet boot() throws Exception {
		// The synchronized method and this null check stop two callers from starting a second
		// emulator.
		if (midlet == null) {
			File jad = File.createTempFile("sygame", ".jad");
			jad.deleteOnExit();
			FileWriter out = new FileWriter(jad);
			// DeviceInfoTest reads the model "N73" from this description line.
			out.write("MIDlet-1: sy,,unnamed.syMid\nMIDlet-Description: Chase game, N73\n");
			out.close();
			Headless.main(new String[] { "--propertiesjad", jad.getPath(), "unnamed.syMid" });
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}
}
