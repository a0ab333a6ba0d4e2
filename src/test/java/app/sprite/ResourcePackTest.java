/*
 * Checks that ResourcePack finds entries only by their exact name with the leading slash, returns
 * null for unknown bytes or images, and finds nothing when the pack file itself is missing.
 */
package app.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.Emulator;

public class ResourcePackTest {
    @Test
    public void findsEntriesByNameWithLeadingSlash() throws Exception {
        Emulator.boot();
        ResourcePack pack = new ResourcePack("/sy.pak");
        assertEquals(170, pack.getBytes("/hero.act").length);
        assertNull(pack.getBytes("hero.act"));
        assertNull(pack.getBytes("/none"));
        assertEquals(64, pack.getImage("/hero.png").getWidth());
        assertNull(pack.getImage("/none.png"));
    }

    @Test
    public void aMissingPackFindsNothing() {
        assertNull(new ResourcePack("/none.pak").getBytes("/hero.act"));
    }
}
