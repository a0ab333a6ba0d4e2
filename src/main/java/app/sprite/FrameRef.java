package app.sprite;

/**
 * One sequence of frame entries; each entry is frame * 100 plus extra hold ticks.
 */
final class FrameRef {
    public short[] entries;

    FrameRef(int count) {
        this.entries = new short[count];
    }
}
