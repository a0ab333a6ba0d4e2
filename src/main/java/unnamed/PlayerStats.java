/*
 * Plain public counters that have no behavior of their own.
 */
package unnamed;

import app.sprite.Animation;

public final class PlayerStats extends Animation {
	public int        level;
	public int        score;
	public int        lives;
	public int        ammo;
	public int        coins;
}
