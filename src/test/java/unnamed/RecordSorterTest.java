/*
 * Feeds RecordSorter four-byte big-endian records, the layout DataOutputStream.writeInt produces,
 * and checks that higher scores sort first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordComparator;

import org.junit.Test;

public class RecordSorterTest {
	private static byte[] record(int score) {
		return new byte[] { (byte) (score >> 24), (byte) (score >> 16), (byte) (score >> 8), (byte) score };
	}

	@Test
	public void ordersByLeadingIntHighestFirst() {
		// compare works with a null constructor argument.
		RecordSorter sorter = new RecordSorter(null);
		assertEquals(RecordComparator.EQUIVALENT, sorter.compare(record(5), record(5)));
		assertEquals(RecordComparator.FOLLOWS, sorter.compare(record(5), record(300)));
		assertEquals(RecordComparator.PRECEDES, sorter.compare(record(300), record(5)));
		// A short record reads as 0.
		assertEquals(RecordComparator.PRECEDES, sorter.compare(record(5), new byte[2]));
		assertEquals(RecordComparator.EQUIVALENT, sorter.compare(new byte[2], record(5)));
	}
}
