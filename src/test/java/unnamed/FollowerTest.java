/*
 * Checks Follower's start positions and its movement on a 240 by 320 screen and on a narrower one.
 * The tests write GameCanvas's static screen size directly and restore it after each test, because
 * those statics are shared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FollowerTest {
	@BeforeClass
	public static void wideScreen() {
		// Follower's start table is built from these when the class loads.
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 320;
	}

	@After
	public void restore() {
		wideScreen();
	}

	@Test
	public void levelThreeEntersFromTheRightOthersFromTopOrBottom() {
		// Level 3 starts at the right edge, halfway down: x is 240 and y is 320 / 2.
		Follower follower = new Follower(3);
		assertEquals(240, follower.posX);
		assertEquals(160, follower.posY);
		for (int i = 0; i < 20; i++) {
			// Other levels start at x 180, three quarters of 240, on a random top or bottom edge,
			// so the reset is repeated to meet both cases.
			follower.reset(1);
			assertEquals(180, follower.posX);
			assertTrue(follower.posY == 0 || follower.posY == 320);
		}
	}

	@Test
	public void wideScreenMovesAlongTheLineThenSnapsThenArrives() {
		Follower follower = new Follower(3);
		follower.posX = 30;
		follower.posY = 40;
		// From (30, 40) toward the origin, a step of 5 along the line moves 3 in x and 4 in y.
		follower.moveTo(0, 0);
		assertEquals(27, follower.posX);
		assertEquals(36, follower.posY);
		follower.posX = 3;
		follower.posY = 4;
		// Within one step of the target, it snaps onto it; arrived is set only by the next call
		// that starts there.
		follower.moveTo(0, 0);
		assertEquals(0, follower.posX);
		assertEquals(0, follower.posY);
		assertFalse(follower.arrived);
		follower.moveTo(0, 0);
		assertTrue(follower.arrived);
	}

	@Test
	public void narrowScreenStepsOnePixelPerAxis() {
		Follower follower = new Follower(3);
		// At width 176, movement changes to one pixel on each axis per call.
		GameCanvas.screenWidth = 176;
		follower.posX = 10;
		follower.posY = 0;
		follower.moveTo(0, 5);
		assertEquals(9, follower.posX);
		assertEquals(1, follower.posY);
		follower.posX = 0;
		follower.posY = 5;
		follower.moveTo(0, 5);
		assertTrue(follower.arrived);
	}
}
