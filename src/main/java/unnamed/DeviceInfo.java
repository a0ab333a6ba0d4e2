/*
 * Builds static configuration and the device model when it is constructed. readResource loads a
 * whole resource, runs it through decompress and takes one string out of the result. splitFields
 * cuts that string on '^' into the fields the constructor indexes. MidiPlayer reads deviceModel,
 * so it reflects the description only after this constructor has run.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class DeviceInfo {
	private static String code;
	public static String deviceModel = "";
	public static String serverUrl;
	private static String version;

	public DeviceInfo(MIDlet midlet, String data) {
		code = data;
		String s1 = readResource("/sy.y");
		// The resource must yield at least nine fields, each closed by '^', or the indexing below
		// throws.
		String[] fields = splitFields(s1);
		version = fields[1];
		// results unused; the calls still fail on a malformed resource
		Integer.parseInt(fields[3]);
		fields[4].compareTo("true");
		serverUrl = fields[8];
		data = midlet.getAppProperty("MIDlet-Description");
		try {
			// Keeps the text after the last comma. With no comma, lastIndexOf gives -1 and the
			// whole description is kept.
			int stringIdx = data.lastIndexOf(',');
			deviceModel = data.substring(stringIdx + 1, data.length()).trim();
		} catch (Exception ex) {
			deviceModel = "N7610";
		}
		// A model not in the list keeps index 1. The loop scans the whole list and keeps the last
		// index that matches.
		int idx = 1;
		String[] models = { "N7210", "N7610", "N7260", "N6101", "N7370", "N73", // 0,1,2,3,4,5
				"E62", "V600", "E680",                                          // 6,7,8
				"E398", "E2", "V8",                                             // 9,10,11
				"L7", "K1", "K700C", "K506",                                    // 12,13,14,15
				"S700", "K300C", "D508",                                        // 16,17,18
				"D528", "E258", "D608",                                         // 19,20,21
				"L6",                                                           // 22
				"N5500",                                                        // 23
				"N6230i",                                                       // 24
				"N95",                                                          // 25
				"E61",                                                          // 26
				"P318",                                                         // 27
				"S1", "KG90N", "KG77",
				"S9" };
		for (int index = 0; index < models.length; ) {
			if (deviceModel.equals(models[index].trim()))
				idx = index;
			index++;
		}
		String identifier;

		// Pads to two digits: index 5 becomes "05" and index 27 stays "27".
		if (idx < 10)
			identifier = "0" + idx;
		else
			identifier = "" + idx;

		// the codes are built but not used
		new StringBuffer().append("J 26901").append(code).append(identifier).toString();

		if (version.trim().equals("1元"))
		{
			new StringBuffer().append("X 84601").append(code).append(identifier).toString();
		}
	}

	private static String readResource(String s) {
		String content = null;
		try {
			InputStream is = "".getClass().getResourceAsStream(s);
			// The first pass only counts bytes, so that the second pass, on a freshly opened
			// stream, can read exactly that many with readFully.
			int i = 0;
			while (is.read() != -1)
				i++;
			is.close();
			byte data[] = new byte[i];
			is = "".getClass().getResourceAsStream(s);
			new DataInputStream(is).readFully(data);
			is.close();
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Any failure in these steps is caught below, and the method returns null.
			decompress(bis, os);
			data = os.toByteArray();
			bis.close();
			os.close();
			bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			byte magic[] = new byte[3];
			// The decompressed data holds a UTF string, three raw bytes, then the UTF string that
			// is returned. The first two are skipped.
			dis.readUTF();
			dis.read(magic);
			content = dis.readUTF();
			dis.close();
			bis.close();
			bis = null;
			dis = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return content;
	}

	/**
	 * Only text followed by a '^' becomes a field: "a^bc^d" gives "a" and "bc", and the trailing
	 * "d" is dropped.
	 */
	private static String[] splitFields(String str) {
		int i = 0;
		Vector vector = new Vector();
		for (int k = 0; k < str.length(); k++) {
			if (str.charAt(k) == '^') {
				String sub_string = new String(str.substring(i != 0 ? i + 1 : 0, k));
				vector.addElement(sub_string);
				i = k;
			}
		}

		String result[] = new String[vector.size()];
		for (int l = 0; l < vector.size(); l++)
			result[l] = (String)vector.elementAt(l);
		return result;
	}

	// LZSS decoder: 4 KB ring buffer, one flag byte per eight tokens
	// (bit set = literal byte, bit clear = 12-bit offset and 4-bit length)
	private static int decompress(ByteArrayInputStream is, ByteArrayOutputStream os) {
		byte window[];
		int ii;
		int flags;
		int i;
		int symbol_nbr;
		int d;
		int dst;
		int b0;
		int b1;
		int indexPos;
		int symbolIndex;

		// Each write index is masked to 12 bits, so only the first 4096 slots serve as the ring.
		window = new byte[4113];
		ii = 0;
		dst = 4078;
		indexPos = 0;
		symbolIndex = 0;
		symbol_nbr = 0;
		i = 0;
		flags = 0;

		while (true) {
			if (ii == 2 && i <= symbolIndex) {
				int wpos = indexPos + i & (1 << 12) - 1;
				i++;
				b0 = window[wpos];
				window[dst++] = (byte)b0;
				os.write((byte)b0);
				dst &= (1 << 12) - 1;
				symbol_nbr++;
				continue;
			}
			flags >>>= 1;
			// The 255 put in the high byte acts as a counter: bit 8 stays set for seven more
			// shifts, so each flag byte serves eight tokens.
			if ((flags & 1 << 8) == 0) {
				d = is.read();
				if (d == -1)
					break;
				flags = d | 255 << 8;
			}
			if ((flags & 1) == 1) {
				b0 = is.read();
				if (b0 == -1)
					break;
				window[dst++] = (byte)b0;
				dst &= (1 << 12) - 1;
				os.write((byte)b0);
				symbol_nbr++;
				ii = 1;
			} else {
				b0 = is.read();
				if (b0 == -1)
					break;
				b1 = is.read();
				if (b1 == -1)
					break;
				// b1's high nibble supplies offset bits 8 to 11, and the copy runs i from 0 to
				// symbolIndex inclusive. With b1 0x35 the offset gains 768 and eight bytes are
				// copied.
				indexPos = b0 | (b1 & 240) << 4;
				symbolIndex = (b1 & 15) + 2;
				i = 0;
				ii = 2;
			}
		}

		// Returns the number of bytes written, or -1 when none were written.
		if (symbol_nbr == 0)
			return -1;
		return symbol_nbr;
	}
}
