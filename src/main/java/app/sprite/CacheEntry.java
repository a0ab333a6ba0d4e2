/*
 * Holds one parsed animation's arrays and load mode, for reuse by url.
 */
package app.sprite;

import javax.microedition.lcdui.Image;

final class CacheEntry {
    public int version;
    public byte mode;
    public FrameGroup[] groups;
    public Rect[][] parts;
    public Frame[] frames;
    public Image[] images;
}
