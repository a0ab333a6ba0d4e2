/*
 * Runs a chase game on a full-screen canvas. The constructor starts a ResetTask thread for loading
 * and a second thread for the game loop in run. Every 80 ms the loop moves the follower toward the
 * hero, adds one to the score and repaints. When the follower arrives, the round's score is added
 * to a record store, the level rises and the follower starts again. Key presses and painting wait
 * until nextState is 0, and the settings and scores are read at load and written again on each
 * change.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.sprite.Animation;
import app.sprite.ResourcePack;
import app.storage.SaveData;
import app.storage.SettingsStore;

/**
 * The game screen: loads the sprites in a ResetTask, then the follower chases the hero, which
 * the arrow keys move. FIRE turns the music off or on.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;

	private static final Random random = new Random();
	private static final String SETTINGS_KEY = "sy";
	private static final String SETTINGS_SUFFIX = "set";
	// Above SaveData's version, so that SettingsStore writes and reads the payload.
	private static final int SETTINGS_VERSION = 1;
	private static final String SCORE_STORE = "syscores";
	private static final int STEP = 4;

	// Not 0 while loading; ResetTask sets it to 0.
	int nextState = 1;
	private PlayerStats hero;
	private Follower follower;
	private MidiPlayer music;
	private SaveData settings;
	private Scores scores;

	/**
	 * The screen size is stored in statics before either thread starts, because loadResources
	 * places the hero at half the height and Follower reads these values when its class loads.
	 */
	public GameCanvas(syMid midlet) {
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		new DeviceInfo(midlet, "SY");
		new Thread(new ResetTask(this)).start();
		new Thread(this).start();
	}

	/** A random number from min to max, both included. */
	public static int randomRange(int min, int max) {
		// Example: randomRange(2, 5) calls nextInt(4), which gives 0 to 3, so the result is 2 to
		// 5; when max is below min, nextInt gets zero or less and throws.
		return min + random.nextInt(max - min + 1);
	}

	void loadResources() {
		ResourcePack pack = new ResourcePack("/sy.pak");
		hero = new PlayerStats();
		hero.load("/hero.act", pack, 1);
		hero.posX = 0;
		hero.posY = screenHeight / 2;
		// The follower is built from the hero's level, so the hero must be loaded first; it loads
		// the same animation file and then uses group 1.
		follower = new Follower(hero.level);
		follower.load("/hero.act", pack, 1);
		follower.setGroup(1);
		music = new MidiPlayer("/bg.mid");
		// A null result means no usable saved settings, so defaults with music on are used;
		// nothing is written to the store until the first FIRE press.
		settings = SettingsStore.loadSettings(SETTINGS_KEY, SETTINGS_SUFFIX, null, null, SETTINGS_VERSION);
		if (settings == null) {
			settings = new SaveData();
			settings.setEnabled(true);
		}
		// readScores always assigns scores, even when the store fails, so paint never finds it
		// null once loading is over.
		readScores();
		if (settings.isEnabled())
			music.play();
	}

	void resetLoadState() {
		Animation.clearCache();
	}

	public void run() {
		while (true) {
			// Until loading is done, the loop only repaints, which shows the loading text.
			if (nextState == 0) {
				follower.moveTo(hero.posX, hero.posY);
				hero.score++;
				if (follower.arrived) {
					// The score counts loop ticks, one per 80 ms, so a longer chase before the
					// follower arrives is worth more.
					saveScore(hero.score);
					hero.score = 0;
					hero.level++;
					follower.reset(hero.level);
				}
			}
			repaint();
			try {
				// 80 ms per tick gives about 12 updates a second.
				Thread.sleep(80);
			} catch (InterruptedException ex) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		if (nextState != 0) {
			g.drawString("Loading...", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
			return;
		}
		hero.draw(g, hero.posX, hero.posY);
		follower.draw(g, follower.posX, follower.posY);
		g.drawString("Score " + hero.score + "  High " + scores.high, 2, 2, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		if (nextState != 0)
			return;
		int action = getGameAction(keyCode);
		if (action == FIRE) {
			if (music.playing)
				music.stop();
			else
				music.play();
			// The flag saved is the player's actual state after the toggle, so the stored setting
			// always matches what is heard.
			settings.setEnabled(music.playing);
			SettingsStore.saveSettings(settings, SETTINGS_KEY, SETTINGS_SUFFIX, null, null, SETTINGS_VERSION);
		} else if (action == LEFT) {
			hero.posX -= STEP;
		} else if (action == RIGHT) {
			hero.posX += STEP;
		} else if (action == UP) {
			hero.posY -= STEP;
		} else if (action == DOWN) {
			hero.posY += STEP;
		}
		// Both axes are clamped after every key, FIRE included; for example, on a 240-wide screen
		// with a 16-wide hero, posX stays within 0 to 224.
		hero.posX = Math.max(0, Math.min(hero.posX, screenWidth - hero.getBoundsWidth()));
		hero.posY = Math.max(0, Math.min(hero.posY, screenHeight - hero.getBoundsHeight()));
	}

	/** Adds one round's score to the high score store, then reads the store back. */
	void saveScore(int score) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Each score is its own four-byte big-endian record; nothing is ever removed, so the
			// store grows by one record per round.
			new DataOutputStream(bos).writeInt(score);
			RecordStore rs = RecordStore.openRecordStore(SCORE_STORE, true);
			rs.addRecord(bos.toByteArray(), 0, bos.size());
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reading back after each save keeps high and low current for paint, even if the write
		// failed.
		readScores();
	}

	/** Reads the saved scores, highest first: high is the first, low the last. */
	private void readScores() {
		Scores read = new Scores();
		try {
			RecordStore rs = RecordStore.openRecordStore(SCORE_STORE, true);
			// The comparator puts the records in descending score order; with a null filter every
			// record is enumerated, and false means the enumeration is not kept up to date with
			// later changes.
			RecordEnumeration records = rs.enumerateRecords(null, new RecordSorter(this), false);
			while (records.hasNextElement()) {
				int score = new DataInputStream(new ByteArrayInputStream(records.nextRecord())).readInt();
				if (read.count == 0)
					read.high = score;
				read.low = score;
				read.total += score;
				read.count++;
			}
			records.destroy();
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This is assigned even after a failure, so scores then holds whatever was read before the
		// error.
		scores = read;
	}
}
