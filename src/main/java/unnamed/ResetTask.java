/*
 * Reloads resources, resets load state, then sets nextState to 0, in that order.
 */
package unnamed;

final class ResetTask implements Runnable {
	private final GameCanvas game;

	ResetTask(GameCanvas game) {
		this.game = game;
	}
	
	public final void run() {
		game.loadResources();
		game.resetLoadState();
		game.nextState = 0;
	}
}
