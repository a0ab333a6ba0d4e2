/*
 * Tests how DeviceInfo reads the MIDlet description, and two of its private static helpers called
 * by reflection: the ring-buffer decompressor and the field splitter.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;

public class DeviceInfoTest {
	/**
	 * Calls a private static one-argument method; null is passed as the target because the method
	 * is static.
	 */
	private static Object callPrivate(String name, Class type, Object arg) throws Exception {
		Method m = DeviceInfo.class.getDeclaredMethod(name, type);
		m.setAccessible(true);
		return m.invoke(null, arg);
	}

	@Test
	public void readsTheConfigurationAndTheModelFromTheDescription() throws Exception {
		// Constructing DeviceInfo fills its static fields, which the asserts then read.
		new DeviceInfo(Emulator.boot(), "SY");
		assertEquals("http://localhost:8080/sy", DeviceInfo.serverUrl);
		assertEquals("N73", DeviceInfo.deviceModel);
	}

	@Test
	public void decompressCopiesBackReferencesFromTheRing() throws Exception {
		// Three literals, then offset 4078 (where writing starts) with a copy of 6 bytes.
		byte[] lz = { 0x07, 'a', 'b', 'c', (byte) 0xEE, (byte) 0xF3 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Method m = DeviceInfo.class.getDeclaredMethod("decompress", ByteArrayInputStream.class,
				ByteArrayOutputStream.class);
		m.setAccessible(true);
		// The returned count is the number of bytes written: three literals plus six copied.
		assertEquals(new Integer(9), m.invoke(null, new ByteArrayInputStream(lz), out));
		assertEquals("abcabcabc", out.toString());
	}

	@Test
	public void splitFieldsDropsTextAfterTheLastSeparator() throws Exception {
		// Text after the last caret is dropped, so "a^b^c" gives only a and b.
		assertArrayEquals(new String[] { "a", "b" }, (String[]) callPrivate("splitFields", String.class, "a^b^c"));
	}
}
