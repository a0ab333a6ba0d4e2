/*
 * Holds one group's sequences, each a FrameRef of frame entries.
 */
package app.sprite;

final class FrameGroup {
    public FrameRef[] frames;
}
