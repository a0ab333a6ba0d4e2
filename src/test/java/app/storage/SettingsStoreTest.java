/*
 * Saves and loads SaveData through SettingsStore in the emulator's record stores, checking that an
 * empty store loads null, which store name is used, and that only the version field survives once
 * it reaches the version passed in.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.Emulator;

public class SettingsStoreTest {
	@Before
	public void boot() throws Exception {
		Emulator.boot();
	}

	@Test
	public void anEmptyStoreLoadsNull() {
		assertNull(SettingsStore.loadSettings("t", "empty", null, null, 1));
	}

	@Test
	public void payloadIsKeptOnlyBelowTheGivenVersionInAStoreNamedByTheKeys() throws Exception {
		SaveData data = new SaveData();
		data.setEnabled(true);
		data.setCount(7);
		SettingsStore.saveSettings(data, "a", "b", "", null, 3);
		// An empty string instead of null as the third argument still gives this store, and
		// loading with "en" as the fourth argument still finds the saved record.
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("dcnab003"));
		SaveData loaded = SettingsStore.loadSettings("a", "b", null, "en", 3);
		assertTrue(loaded.isEnabled());
		assertEquals(7, loaded.getCount());

		data.setVersion(4);
		SettingsStore.saveSettings(data, "a", "b", null, null, 4);
		loaded = SettingsStore.loadSettings("a", "b", null, null, 4);
		assertEquals(4, loaded.getVersion());
		assertFalse(loaded.isEnabled());
	}
}
