/*
 * Holds a rectangle as four shorts; width and height are sizes.
 */
package app.sprite;

final class Rect {
    public short left;
    public short top;
    public short width;
    public short height;
}
