/*
 * The constructor gets the Display, builds the GameCanvas with this MIDlet and shows it at once.
 * setScreen switches the shown Displayable, and the lifecycle methods do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class syMid extends MIDlet {
	private Display display;
	private GameCanvas game = null;

	public syMid() {
		display = Display.getDisplay(this);
		game = new GameCanvas(this);
		setScreen(game);
	}

	public final void setScreen(Displayable d) {
		display.setCurrent(d);
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean flag) {
	}
}
