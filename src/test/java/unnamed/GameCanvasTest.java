/*
 * Drives the running game inside the emulator. It waits up to ten seconds for loading to finish,
 * then reads and writes the game's private fields and calls keyPressed and saveScore by
 * reflection. The game classes come from the MIDlet's class loader, so they are reached only by
 * name and never cast to their types. All tests share one game and its record stores, so the score
 * checks allow for records left by earlier runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import app.storage.SettingsStore;

/** The game as the emulator runs it: its classes live in the MIDlet's class loader. */
public class GameCanvasTest {
	private static Canvas game;

	@BeforeClass
	public static void start() throws Exception {
		game = (Canvas) Display.getDisplay(Emulator.boot()).getCurrent();
		long end = System.currentTimeMillis() + 10000;
		// If loading takes longer than ten seconds, the tests run anyway and fail on the nextState
		// check.
		while (getInt(game, "nextState") != 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	/**
	 * Walks up the superclasses until the field is found; an unknown name ends in a
	 * NullPointerException once the search passes Object.
	 */
	private static Object get(Object o, String name) throws Exception {
		Class c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException ex) {
				c = c.getSuperclass();
			}
		}
	}

	private static int getInt(Object o, String name) throws Exception {
		return ((Integer) get(o, name)).intValue();
	}

	private static int distance(Object a, Object b) throws Exception {
		// Manhattan distance, used only to see whether the follower got closer.
		return Math.abs(getInt(a, "posX") - getInt(b, "posX")) + Math.abs(getInt(a, "posY") - getInt(b, "posY"));
	}

	private static int call(Object o, String name) throws Exception {
		return ((Integer) o.getClass().getMethod(name).invoke(o)).intValue();
	}

	private static void press(int action) throws Exception {
		Method m = game.getClass().getDeclaredMethod("keyPressed", int.class);
		m.setAccessible(true);
		// Sends the key code that the canvas maps to the action, so getGameAction inside
		// keyPressed turns it back into that action.
		m.invoke(game, new Integer(game.getKeyCode(action)));
	}

	@Test
	public void startLoadsHeroAndFollowerThatChases() throws Exception {
		assertEquals("GameCanvas", game.getClass().getSimpleName());
		assertEquals(0, getInt(game, "nextState"));
		Object hero = get(game, "hero");
		Object follower = get(game, "follower");
		assertEquals(2, call(hero, "getFrameCount"));
		assertEquals(1, call(follower, "getGroupIndex"));
		// DeviceInfo must come from the game's loader; the test's own copy of the class would have
		// separate static fields.
		Class info = game.getClass().getClassLoader().loadClass("unnamed.DeviceInfo");
		assertEquals("N73", info.getField("deviceModel").get(null));

		int level = getInt(hero, "level");
		int before = distance(follower, hero);
		Thread.sleep(300);
		// Either the follower moved closer within 300 ms, or it arrived and a new level began.
		assertTrue(distance(follower, hero) < before || getInt(hero, "level") > level);
	}

	@Test
	public void arrowKeysMoveTheHeroOnTheScreen() throws Exception {
		Object hero = get(game, "hero");
		// posX is declared on the hero's superclass, so the field is looked up there.
		Field x = hero.getClass().getSuperclass().getDeclaredField("posX");
		x.setInt(hero, 2);
		press(Canvas.RIGHT);
		// 2 plus STEP 4 gives 6; two steps left would reach -2, which is clamped to 0.
		assertEquals(6, x.getInt(hero));
		press(Canvas.LEFT);
		press(Canvas.LEFT);
		assertEquals(0, x.getInt(hero));
	}

	@Test
	public void fireTurnsTheMusicOffAndOnAndTheSettingIsKept() throws Exception {
		Object music = get(game, "music");
		boolean on = ((Boolean) get(music, "playing")).booleanValue();
		assertTrue(on);
		press(Canvas.FIRE);
		assertFalse(((Boolean) get(music, "playing")).booleanValue());
		// Each press saves the setting, so a fresh load shows the change straight away.
		assertFalse(SettingsStore.loadSettings("sy", "set", null, null, 1).isEnabled());
		press(Canvas.FIRE);
		assertTrue(((Boolean) get(music, "playing")).booleanValue());
		assertTrue(SettingsStore.loadSettings("sy", "set", null, null, 1).isEnabled());
	}

	@Test
	public void savedScoresComeBackHighestFirst() throws Exception {
		Method save = game.getClass().getDeclaredMethod("saveScore", int.class);
		save.setAccessible(true);
		save.invoke(game, new Integer(3000));
		save.invoke(game, new Integer(9000));
		save.invoke(game, new Integer(5000));
		Object scores = get(game, "scores");
		assertEquals(9000, getInt(scores, "high"));
		// Earlier rounds may have added scores, so low, count and total are checked as bounds,
		// while high is exact on the assumption that no stored score tops 9000.
		assertTrue(getInt(scores, "low") <= 3000);
		assertTrue(getInt(scores, "count") >= 3);
		assertTrue(getInt(scores, "total") >= 17000);
	}
}
