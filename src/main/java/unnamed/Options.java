/*
 * Public option fields. limit is static, so every instance shares it, and it starts at 1000.
 */
package unnamed;

import app.sprite.Animation;

public final class Options extends Animation {
	public int   volume;
	public int   difficulty;
	public int   lineWidth;
	public int   lineHeight;
	public int   fontSize;
	public boolean   active;
	public static int   limit = 1000;
}
