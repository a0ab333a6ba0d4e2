/*
 * Holds one frame: count parts in parallel arrays indexed alike, an optional hit box, and bounds
 * that Animation uses for collisions.
 */
package app.sprite;

final class Frame {
    public int count;
    public short[] xs;
    public short[] ys;
    public byte[] transform;
    public short[] partIndex;
    public short[] imageIndex;
    public boolean hasHitBox;
    public Rect hitBox;
    public Rect bounds;

    public Frame(int i) {
        this.count = i;
        this.xs = new short[i];
        this.ys = new short[i];
        this.transform = new byte[i];
        this.partIndex = new short[i];
        this.imageIndex = new short[i];
        this.hasHitBox = false;
        this.bounds = new Rect();
    }
}
