/*
 * Moves posX and posY from one of three fixed start points toward a target, one step per moveTo
 * call, and sets arrived once there. The start points sit at three quarters of the width on the
 * top or bottom edge, or midway down the right edge.
 */
package unnamed;

import app.sprite.Animation;

public final class Follower extends Animation {
	public int        level;
	public int        moveSpeed = 5;
	private int       speedX = 1;
	private int       speedY = 1;
	public int        step = 100;
	public int        delay;
	public int        phase;

	public int        startX;
	public int        startY;
	public boolean    arrived;
	/**
	 * Computed once when the class initializes, so the screen size must be set by then.
	 */
	private static int        aPos[][] = {
		{ (GameCanvas.screenWidth / 4) * 3,  0}, 
		{ (GameCanvas.screenWidth / 4) * 3,  GameCanvas.screenHeight}, 
		{ GameCanvas.screenWidth, GameCanvas.screenHeight / 2 }
	};

	public Follower(int level) {
		startX = (GameCanvas.screenWidth / 4) * 3;
		startY = GameCanvas.screenHeight / 2;
		reset(level);
	}

	public final void reset(int level) {
		// Level 3 always starts on the right edge. Other levels take the top or bottom point
		// depending on randomRange(0, 1).
		if (level != 3) {
			if (GameCanvas.randomRange(0, 1) == 0) {
				posX = aPos[0][0];
				posY = aPos[0][1];
			} else {
				posX = aPos[1][0];
				posY = aPos[1][1];
			}
		} else {
			posX = aPos[2][0];
			posY = aPos[2][1];
		}
		arrived = false;
		startX = (GameCanvas.screenWidth / 4) * 3;
		startY = GameCanvas.screenHeight / 2;
	}

	/**
	 * Works like reset, with 0 giving the random top or bottom point and any other value the right
	 * edge, but leaves startX and startY unchanged.
	 */
	public final void resetTo(int which) {
		if (which == 0) {
			if (GameCanvas.randomRange(0, 1) == 0) {
				posX = aPos[0][0];
				posY = aPos[0][1];
			} else {
				posX = aPos[1][0];
				posY = aPos[1][1];
			}
		} else {
			posX = aPos[2][0];
			posY = aPos[2][1];
		}
		arrived = false;
	}

	public final void moveTo(int x, int y) {
		// Wide screens move moveSpeed pixels along the straight line. With dx 30, dy 40 and moveSpeed 5,
		// dist is 50 and the step is 3, 4. Narrow screens step one pixel per axis.
		if(GameCanvas.screenWidth > 176) {
			int dx = posX - x;
			int dy = posY - y;
			int dist = (int)Math.sqrt(dx * dx + dy * dy);
			if(dist == 0) {
				arrived = true;
				return;
			}
			// When within moveSpeed on both axes, the object snaps onto the target. arrived is set
			// only on the next call, when dist is 0.
			if (Math.abs(dx) < moveSpeed && Math.abs(dy) < moveSpeed) {
				posX = x;
				posY = y;
			} else {
				posX -= moveSpeed * dx / dist;
				posY -= moveSpeed * dy / dist;
			}
		} else {
			if (posX == x && posY == y) {
				speedX = 0;
				speedY = 0;
				posX = x;
				posY = y;
				arrived = true;
				return;
			}
			speedX = 1;
			speedY = 1;
			if (posX - x < 0) {
				posX += speedX;
			} else if (posX - x > 0) {
				posX -= speedX;
			}
			if (posY - y < 0) {
				posY += speedY;
			} else if (posY - y > 0) {
				posY -= speedY;
			}
		}
	}
}
