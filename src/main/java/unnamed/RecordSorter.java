package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

final class RecordSorter implements RecordComparator {
	RecordSorter(GameCanvas game) {
	}

	/**
	 * Sorts by the leading int, highest first: FOLLOWS when val1 is lower. A failed read
	 * leaves that score and any later one at 0.
	 */
	public final int compare(byte[] val1, byte[] val2) {
		DataInputStream data1Stream = new DataInputStream(new ByteArrayInputStream(val1));
		DataInputStream data2Stream = new DataInputStream(new ByteArrayInputStream(val2));
		int score1 = 0;
		int score2 = 0;
		try {
			score1 = data1Stream.readInt();
			score2 = data2Stream.readInt();
			data1Stream.close();
			data2Stream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (score1 == score2) {
			return EQUIVALENT;
		}
		if (score1 < score2) {
			return FOLLOWS;
		}
		return PRECEDES;
	}
}
