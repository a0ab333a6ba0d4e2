/*
 * Tests Animation against the packed hero animation: group clamping, cache reuse, loading when the
 * cache is full, anchor offsets, failed loads, frame timing and hit boxes. Each test boots the
 * emulator and clears Animation's cache first, so files cached by one test cannot change the
 * result of the next.
 */
package app.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.Emulator;

public class AnimationTest {
    private ResourcePack pack;

    @Before
    public void setUp() throws Exception {
        Emulator.boot();
        Animation.clearCache();
        pack = new ResourcePack("/sy.pak");
    }

    private Animation load() {
        Animation a = new Animation();
        a.load("/hero.act", pack, 1);
        return a;
    }

    @Test
    public void loadsGroupsAndClampsTheGroupIndex() {
        Animation a = load();
        assertEquals(0, a.getGroupIndex());
        assertEquals(2, a.getFrameCount());
        assertEquals(16, a.getBoundsWidth());
        // Group 5 is past the last of the two groups and clamps to index 1; -1 clamps to 0.
        a.setGroup(5);
        assertEquals(1, a.getGroupIndex());
        a.setGroup(-1);
        assertEquals(0, a.getGroupIndex());
        // A second load of the same data comes from the cache.
        assertEquals(2, load().getFrameCount());
    }

    @Test
    public void aFullCacheStillLoadsNewFiles() throws Exception {
        // Thirty cached files, each naming an image of its own, fill both caches.
        String[] names = new String[30];
        byte[][] datas = new byte[30][];
        for (int i = 0; i < 30; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(1);
            out.writeUTF(i + ".png");
            out.write(new byte[6]); // no groups, parts or frames
            names[i] = i + ".act";
            datas[i] = bytes.toByteArray();
        }
        ResourcePack many = new ResourcePack("/none.pak");
        // The pack's private name and data arrays are replaced by reflection, so the thirty files
        // exist without a real pack file.
        Field field = ResourcePack.class.getDeclaredField("names");
        field.setAccessible(true);
        field.set(many, names);
        field = ResourcePack.class.getDeclaredField("datas");
        field.setAccessible(true);
        field.set(many, datas);
        for (int i = 0; i < 30; i++) {
            new Animation().load("/" + i + ".act", many, 1);
        }
        // With the caches full, the real hero file must still load with its two frames.
        assertEquals(2, load().getFrameCount());
    }

    @Test
    public void anchorIsThePartOfTheGivenFrameShiftedByTheOffset() {
        Animation a = load();
        a.offsetX = 5;
        a.offsetY = 7;
        // The part sits at the origin here, so the anchor comes out as just the offset.
        assertArrayEquals(new int[] {5, 7}, a.getAnchor(3, 0));
    }

    @Test
    public void aFailedLoadLeavesNoSequence() {
        Animation a = new Animation();
        // Loading a name the pack lacks must leave no sequence, so setSequence(0) does not fail
        // and the frame count stays 0.
        a.load("/none.act", pack, 1);
        a.setSequence(0);
        assertEquals(0, a.getFrameCount());
    }

    @Test
    public void drawHoldsEachEntryThenStepsAndFinishesOnTheLast() {
        Animation a = load();
        Graphics g = Image.createImage(32, 32).getGraphics();
        // Each entry holds 2 ticks, so the third draw steps onto the last entry.
        a.draw(g, 0, 0);
        a.draw(g, 0, 0);
        assertEquals(0, a.getFrameIndex());
        a.draw(g, 0, 0);
        assertEquals(1, a.getFrameIndex());
        assertTrue(a.isFinished());
        // With looping off, further draws stay on the last entry instead of wrapping back to 0.
        a.setLooping(false);
        for (int i = 0; i < 5; i++)
            a.draw(g, 0, 0);
        assertEquals(1, a.getFrameIndex());
    }

    @Test
    public void hitBoxMeetsTheOtherBoundsOnlyWhenTheyOverlap() {
        Animation hero = load();
        Animation follower = load();
        follower.setGroup(1);
        assertTrue(hero.collidesWith(follower));
        // The bounds are 16 wide, yet a shift of 15 already separates the two, so the hit box, not
        // the full bounds, decides the overlap.
        follower.offsetX = 14;
        assertTrue(hero.collidesWith(follower));
        follower.offsetX = 15;
        assertFalse(hero.collidesWith(follower));
    }
}
