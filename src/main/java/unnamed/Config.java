/*
 * Plain public holder of layout and sound settings, where margin starts at 30 and speed2 at 200.
 * The constructor ignores its type argument.
 */
package unnamed;

import app.sprite.Animation;

public final class Config extends Animation {
	public int        width;
	public int        height;
	public int        depth;
	public int        rows;
	public int        columns;
	public int        margin = 30;
	public int        speed2 = 200;
	public boolean    soundOn;
	public boolean    musicOn;

	public Config(int type) {
	}
}
