/*
 * Plain public holder of four score counters, with no behavior.
 */
package unnamed;

import app.sprite.Animation;

public final class Scores extends Animation {
	public int high;
	public int total;
	public int low;
	public int count;
}
