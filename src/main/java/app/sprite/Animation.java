/*
 * Loads packed sprite animations from a binary resource, then draws and times them on a MIDP
 * Graphics. loadData fetches raw bytes through loadBytes, trying a ResourcePack first and the
 * classpath second. It parses images, parts, frame groups and frames into this instance's arrays,
 * then selects group 0 and frame 0. Parsed data, raw bytes and images go into static caches shared
 * by every instance only when a load runs in mode 1, which the static loadMode passes from
 * loadData to the helpers. draw renders the frame picked by the current sequence entry and
 * advances on tick counts.
 */
package app.sprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation {

    /**
     * parts[i] holds the source rectangles cut from images[i]; a frame part names both by
     * imageIndex and partIndex.
     */
    private Image[] images;
    private Rect[][] parts;
    /**
     * groups[g].frames[s] is sequence s of group g; each of its entries selects a frame in frames
     * by entry / 100.
     */
    private FrameGroup[] groups;
    private Frame[] frames;

    /**
     * Set by setGroup and setSequence; currentFrame is refreshed by each draw and read by
     * collisions and the bounds getters.
     */
    private FrameGroup currentGroup;
    private FrameRef currentFrames;
    private Frame currentFrame;

    private int groupIndex;
    /**
     * Kept across setGroup, so the same sequence number is chosen again in a new group, clamped to
     * its size.
     */
    private byte sequenceIndex = 0;
    private int frameIndex;
    /**
     * Draws since the entry last changed, compared with entry % 10 plus speed.
     */
    private byte frameTick = 0;
    private int speed = 0;
    private int drawFrame = 0;
    private boolean isFinished = false;

    /**
     * Added to hit boxes, bounds and anchors; draw places sprites only by its own x and y
     * arguments.
     */
    public int offsetX;
    public int offsetY;
    public int posX;
    public int posY;

    /**
     * When false, draw keeps showing the current entry and neither ticks nor advances.
     */
    private boolean looping = true;
    /**
     * While either is positive draw does not advance; each draw lowers both by one, stopping at
     * zero.
     */
    private int pauseTicks;
    private int lockTicks;

    /**
     * False after a failed load; setSequence then does nothing.
     */
    private boolean isOk = true;

    public final void setSpeed(int n) {
        this.speed = n;
    }

    public final void setLooping(boolean b) {
        this.looping = b;
    }

    public final boolean isFinished() {
        return isFinished;
    }

    /**
     * Renders one frame, then advances timing, so the entry shown is the one from before this
     * call's step. For example, with entry 1203 and speed 1, frames[12] is drawn and the index
     * moves on once frameTick reaches 4.
     */
    public final void draw(Graphics g, int x, int y) {
        if (this.drawFrame != this.frameIndex) {
            this.drawFrame = this.frameIndex;
        }
        if (this.currentFrames != null) {
            // An index left over from a longer sequence is wrapped to 0 before it is used.
            if (this.frameIndex > this.currentFrames.entries.length - 1 || this.frameIndex < 0) {
                this.frameIndex = 0;
            }
            int frameIdx = this.currentFrames.entries[this.frameIndex];
            // Integer division drops the last two digits, so entries 1200 to 1299 all select
            // frames[12].
            this.currentFrame = this.frames[frameIdx / 100];
            if (this.currentFrame != null) {
                for (int i = 0; i < this.currentFrame.count; i++) {
                    drawPart(g, this.currentFrame.imageIndex[i], this.currentFrame.partIndex[i],
                            this.currentFrame.transform[i], x + this.currentFrame.xs[i], y +
                                    this.currentFrame.ys[i]);
                }
            }
            // drawPart narrows the clip for each part, so it is widened again before any further
            // drawing.
            g.setClip(0, 0, 2000, 2000);
            if (this.looping) {
                this.isFinished = false;
                if (this.frameTick >= this.currentFrames.entries[this.frameIndex] % 10 + this.speed &&
                        this.pauseTicks == 0 && this.lockTicks == 0) {
                    this.frameTick = 0;
                    this.frameIndex = this.frameIndex + 1;
                    // isFinished turns true on the step onto the last entry. The looping branch
                    // clears it on the next call, so it holds for one draw only.
                    if (this.frameIndex == this.currentFrames.entries.length - 1) {
                        this.isFinished = true;
                    }
                }
                // Incremented after the check, so frameTick is 1 right after an advance.
                this.frameTick = (byte) (this.frameTick + 1);
            }
        }
        this.pauseTicks--;
        this.lockTicks--;
        if (this.pauseTicks < 0) {
            this.pauseTicks = 0;
        }
        if (this.lockTicks < 0) {
            this.lockTicks = 0;
        }
        g.setClip(0, 0, 2000, 2000);
    }

    /**
     * Copies one image rectangle to x, y with a MIDP transform, clipped to the part's size.
     * Nothing is drawn when the image slot is null or the rectangle fails the size and origin
     * checks. Exceptions are printed and swallowed, so one bad part does not stop the frame.
     */
    private void drawPart(Graphics g, int imageIndex, int partIndex, int transform, int x, int y) {
        Rect part = this.parts[imageIndex][partIndex];
        try {
            if (this.images[imageIndex] == null) {
                return;
            }
            Image image = this.images[imageIndex];
            short ax = part.left;
            short ay = part.top;
            short aw = part.width;
            short ah = part.height;
            if ((image != null) && (aw - ax <= image.getWidth()) && (ah - ay <= image.getHeight()) && (ax >= 0) &&
                    (ay >= 0)) {
                // Sprite transforms 4 to 7 turn by a quarter, so the drawn area is height wide and
                // width tall.
                if (transform < 4) {
                    g.setClip(x, y, aw, ah);
                    g.clipRect(x, y, aw, ah);
                } else {
                    g.setClip(x, y, ah, aw);
                    g.clipRect(x, y, ah, aw);
                }
                // Anchor 0 counts as TOP|LEFT, so x, y is the region's top left corner.
                g.drawRegion(image, ax, ay, aw, ah, transform, x, y, 0);
                g.setClip(0, 0, 2000, 2000);
            }
        } catch (Exception e) {
            System.out.println("=" + 0 + "--" + e);
        }
    }

    /**
     * Clamps the index, so 7 with 5 groups selects group 4, then selects the stored sequence
     * number in that group. Returns with no change when no groups are loaded.
     */
    public final void setGroup(int nIndex) {
        if (this.groups == null) {
            return;
        }
        if (nIndex > this.groups.length - 1) {
            nIndex = this.groups.length - 1;
        }
        if (nIndex < 0) {
            nIndex = 0;
        }
        this.groupIndex = nIndex;
        this.currentGroup = this.groups[this.groupIndex];
        setSequence(this.sequenceIndex);
    }

    /**
     * Needs currentGroup from setGroup. An index past the end selects the last sequence and a
     * negative one the first; frameIndex is not reset.
     */
    public final void setSequence(int nIndex) {
        if (!this.isOk) {
            return;
        }
        if (nIndex > this.currentGroup.frames.length - 1) {
            nIndex = this.currentGroup.frames.length - 1;
        }
        if (nIndex < 0) {
            nIndex = 0;
        }
        this.sequenceIndex = (byte) nIndex;
        this.currentFrames = this.currentGroup.frames[this.sequenceIndex];
    }

    public final void resetFrame(int nFramIndex) {
        // Restarts at the given entry, or at the first if it is past the end; frameTick is left as
        // it is.
        this.frameIndex = nFramIndex;
        if (this.frameIndex > this.currentFrames.entries.length - 1) {
            this.frameIndex = 0;
        }
    }

    /**
     * Tests this frame's hit box against the other animation's bounds, each moved by its own
     * offsetX and offsetY. Edges are inclusive, so boxes that only touch collide: a hit box
     * spanning 0 to 10 meets bounds starting at 10. Returns false when either side has no current
     * frame or this frame has no hit box.
     */
    public final boolean collidesWith(Animation anm) {
        if ((anm == null) || (anm.currentFrame == null) || (this.currentFrame == null) ||
                (!this.currentFrame.hasHitBox)) {
            return false;
        }
        int thisHitX = this.offsetX + this.currentFrame.hitBox.left;
        int thisHitY = this.offsetY + this.currentFrame.hitBox.top;
        short thisHitW = this.currentFrame.hitBox.width;
        short thisHitH = this.currentFrame.hitBox.height;
        int anmX = anm.offsetX + anm.currentFrame.bounds.left;
        int anmY = anm.offsetY + anm.currentFrame.bounds.top;
        short anmW = anm.currentFrame.bounds.width;
        short anmH = anm.currentFrame.bounds.height;
        if ((anmY + anmH >= thisHitY) && (anmY <= thisHitY + thisHitH) && (anmX + anmW >= thisHitX) &&
                (anmX <= thisHitX + thisHitW)) {
            return true;
        }
        return false;
    }

    public final int getBoundsWidth() {
        if (this.currentFrame != null) {
            return this.currentFrame.bounds.width;
        }
        return 0;
    }

    public final int getBoundsHeight() {
        if (this.currentFrame != null) {
            return this.currentFrame.bounds.height;
        }
        return 0;
    }

    public final int getGroupIndex() {
        return this.groupIndex;
    }

    public final int getSequenceIndex() {
        return this.sequenceIndex;
    }

    public final int getFrameCount() {
        if (this.currentFrames != null) {
            return this.currentFrames.entries.length;
        }
        return 0;
    }

    /**
     * Wraps an out-of-range index to 0 as draw does; needs currentFrames set.
     */
    public final int getFrameIndex() {
        if (this.frameIndex > this.currentFrames.entries.length - 1) {
            this.frameIndex = 0;
        }
        return this.frameIndex;
    }

    /**
     * Returns part subSequence's offset in frames[subGroup] plus offsetX and offsetY, x first,
     * each cut to short range.
     */
    public final int[] getAnchor(int subGroup, int subSequence) {
        Frame frame = this.frames[subGroup];
        int[] result = new int[2];
        result[0] = (short) (frame.xs[subSequence] + this.offsetX);
        result[1] = (short) (frame.ys[subSequence] + this.offsetY);
        return result;
    }

    /**
     * Runs in mode 0: nothing read here is put in the static caches, though data already cached is
     * still used.
     */
    public final void load(String url, ResourcePack pack) {
        loadData(url, pack, 0, false);
    }

    // 加载一个动画包并开启缓存
    public final void load(String url, ResourcePack pack, int n) {
        loadData(url, pack, 1, false);
    }

    /**
     * Shared by all instances; loadData sets it before loadBytes and loadImage run, and those two
     * cache only when it is 1.
     */
    private static byte loadMode;
    private static int version;

    /**
     * Fills this instance from url, taking the parsed entry cache when it holds url and parsing
     * the bytes otherwise. A missing resource or any exception leaves isOk false and the selection
     * unchanged.
     */
    private void loadData(String url, ResourcePack pack, int loadMode, boolean erverload) {
        // loadOk is static and loadImage or readResource may clear it during this call, so it is
        // reset first.
        loadOk = true;
        loadCount++;
        // Raw bytes are fetched before the parsed cache is checked, so a cache hit still goes
        // through loadBytes, which caches them only in this load's mode.
        Animation.loadMode = (byte) loadMode;
        byte[] data = loadBytes(url, pack);
        if (data != null) {
            try {
                // A hit shares the cached arrays with every instance loaded from the same url
                // instead of copying them.
                if (entryCache.containsKey(url)) {
                    CacheEntry entry = (CacheEntry) entryCache.get(url);
                    if (entry != null) {
                        Animation.loadMode = entry.mode;
                        version = entry.version;
                        this.images = entry.images;
                        this.parts = entry.parts;
                        this.groups = entry.groups;
                        this.frames = entry.frames;
                        this.isOk = loadOk;
                        setGroup(0);
                        this.currentFrame = this.frames[0];
                        return;
                    }
                }

                Animation.loadMode = (byte) loadMode;
                Animation.version = 0;
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);

                // 加载图片集
                short imageCount = dis.readShort();
                // An images array from an earlier load is kept; a different count marks the load
                // failed, and only null slots are filled.
                if (this.images == null) {
                    this.images = new Image[imageCount];
                }
                if (imageCount != images.length) {
                    loadOk = false;
                }
                for (int x = 0; x < imageCount; x++) {
                    String url2 = dis.readUTF();
                    if (this.images[x] == null) {
                        // The slash added here matches ResourcePack.indexOf, which prefixes its
                        // stored names with one.
                        this.images[x] = loadImage("/" + url2, pack, false);
                    }
                }

                // 加载所有动画组
                short animCount = dis.readShort();
                this.groups = new FrameGroup[animCount];
                for (int i = 0; i < animCount; i++) {
                    // Each group lists its sequences, and each sequence gives its entry count
                    // followed by that many short entries.
                    short sequenceCount = dis.readShort();
                    this.groups[i] = new FrameGroup();
                    this.groups[i].frames = new FrameRef[sequenceCount];
                    for (int j = 0; j < sequenceCount; j++) {
                        short frameCount = dis.readShort();
                        this.groups[i].frames[j] = new FrameRef(frameCount);
                        FrameRef anims = this.groups[i].frames[j];
                        for (int k = 0; k < anims.entries.length; k++) {
                            anims.entries[k] = dis.readShort();
                        }
                    }
                }
                // 加载动画片组
                short[] partCount = new short[imageCount];
                this.parts = new Rect[imageCount][];
                for (int i = 0; i < imageCount; i++) {
                    partCount[i] = dis.readShort();
                    this.parts[i] = new Rect[partCount[i]];
                    for (int j = 0; j < partCount[i]; j++) {
                        this.parts[i][j] = new Rect();
                        // One int packs three base-1000 digits: 45012034 gives left 34, top 12 and
                        // width 45. Height follows as its own short.
                        int inr = dis.readInt();
                        this.parts[i][j].left = (short) (inr % 1000);
                        this.parts[i][j].top = (short) (inr / 1000 % 1000);
                        this.parts[i][j].width = (short) (inr / 1000000);
                        this.parts[i][j].height = dis.readShort();
                    }
                }
                // 加载帧
                short frameCount = dis.readShort();
                this.frames = new Frame[frameCount];
                for (int i = 0; i < frameCount; i++) {
                    // The short read first is the part count; each part then gives x, y, a
                    // transform byte, a part index and an image index.
                    this.frames[i] = new Frame(dis.readShort());
                    Frame spr = this.frames[i];
                    for (int j = 0; j < spr.count; j++) {
                        spr.xs[j] = dis.readShort();
                        spr.ys[j] = dis.readShort();
                        spr.transform[j] = dis.readByte();
                        spr.partIndex[j] = dis.readShort();
                        spr.imageIndex[j] = dis.readShort();
                    }
                    // The hit box follows only when this flag is true; bounds always follow.
                    spr.hasHitBox = dis.readBoolean();
                    if (spr.hasHitBox) {
                        spr.hitBox = new Rect();
                        spr.hitBox.left = dis.readShort();
                        spr.hitBox.top = dis.readShort();
                        spr.hitBox.width = dis.readShort();
                        spr.hitBox.height = dis.readShort();
                    }
                    spr.bounds.left = dis.readShort();
                    spr.bounds.top = dis.readShort();
                    spr.bounds.width = dis.readShort();
                    spr.bounds.height = dis.readShort();
                }

                dis.close();
                bis.close();
                CacheEntry entry = new CacheEntry();
                entry.mode = Animation.loadMode;
                entry.version = Animation.version;
                entry.images = this.images;
                entry.parts = this.parts;
                entry.groups = this.groups;
                entry.frames = this.frames;
                // The entry is stored only in mode 1, the three-argument load.
                if (loadMode == 1) {
                    entryCache.put(url, entry);
                }
            } catch (Exception e) {
                loadOk = false;
            }
        } else {
            loadOk = false;
        }
        this.isOk = loadOk;
        // Selecting group 0 also selects the sequence number kept from before, clamped to that
        // group.
        if (isOk) {
            setGroup(0);
            this.currentFrame = this.frames[0];
        }
    }

    private static int loadCount = 0;

    /**
     * Looks first in the static image cache, then in the pack, then on the classpath under /bys. A
     * failed classpath load clears loadOk and returns null.
     */
    private static Image loadImage(String url, ResourcePack pack, boolean erverLoad) {
        for (int i = 0; i < imageCount; i++) {
            if (url.compareTo(imageNames[i]) == 0) {
                return imageCache[i];
            }
        }
        // The name is recorded even without caching. Only mode 1 advances imageCount, so the next
        // load overwrites this slot. A full cache records and stores nothing more.
        if (imageCount < imageNames.length) {
            imageNames[imageCount] = url;
        }
        Image image = null;

        if (pack != null) {
            image = pack.getImage(url);
        }

        if (image == null) {
            try {
                if (erverLoad) {
                    url.substring(1);
                } else {
                    image = Image.createImage("/bys" + url);
                }
            } catch (Exception e) {
                String s = "/bys" + url + ":\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7(\u56fe\u7247)";
                loadOk = false;
            }
        }
        // 缓存图片
        if (loadMode == 1 && imageCount < imageCache.length) {
            imageCache[imageCount] = image;
            imageCount++;
        }
        return image;
    }

    /**
     * Thirty-slot static caches; imageNames pairs with imageCache by index, and dataNames with
     * dataCache.
     */
    private static String[] imageNames = new String[30];
    private static Image[] imageCache = new Image[30];
    private static byte[][] dataCache = new byte[30][];
    private static String[] dataNames = new String[30];

    /**
     * Empties the static caches and counters, so later loads fetch and parse again; loaded
     * instances keep the arrays their fields hold.
     */
    public static void clearCache() {
        imageNames = null;
        imageCache = null;
        dataCache = null;
        System.gc();
        imageNames = new String[30];
        imageCache = new Image[30];
        dataCache = new byte[30][];
        imageCount = 0;
        dataCount = 0;
        loadCount = 1;
        entryCache.clear();
    }

    private static byte dataCount;

    private static byte imageCount;

    /**
     * 功能 加载一个文件
     *
     * @param url  String
     * @param pack ResourcePack
     * @return byte[]
     */
    private static byte[] loadBytes(String url, ResourcePack pack) {
        try {
            for (int i = 0; i < dataCache.length; i++) {
                if (dataCache[i] == null) {
                    continue;
                }
                if (url.compareTo(dataNames[i]) == 0) {
                    return dataCache[i];
                }
            }
            byte[] data = null;
            if (pack != null) {
                data = pack.getBytes(url);
            }
            // The classpath is tried only when the pack lacks url, with /bys added in front.
            if (data == null) {
                data = readResource("/bys" + url);
            }
            if (data != null) {
                // Bytes are cached only in mode 1; once dataCount reaches 30, new data is returned
                // uncached.
                if (loadMode == 1 && dataCount < dataCache.length) {
                    dataCache[dataCount] = data;
                    dataNames[dataCount] = url;
                    dataCount++;
                }
                if (dataCount >= 30) {
                    System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd30");
                }
                return data;
            }
        } catch (Exception e) {
            System.out.println(url
                    + "--\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
            e.printStackTrace();
        }
        return null;
    }

    private static boolean loadOk;

    /**
     * Parsed CacheEntry objects keyed by url, filled only by mode 1 loads and emptied by
     * clearCache.
     */
    private static Hashtable entryCache = new Hashtable();

    /**
     * Opens the resource twice: the first pass counts bytes and the second fills an array of that
     * size. A missing resource ends in an exception, which clears loadOk and returns null.
     */
    private static byte[] readResource(String path) {
        try {
            InputStream in = "o".getClass().getResourceAsStream(path);
            // available() may report less than the full size, so the length is counted by reading
            // to the end.
            int count = 0;
            while (in.read() != -1) {
                count++;
            }
            byte[] data = new byte[count];
            in.close();
            in = "o".getClass().getResourceAsStream(path);
            new DataInputStream(in).readFully(data);
            in.close();
            return data;
        } catch (Exception e) {
            String s = path + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7(act)";
            loadOk = false;
        }
        return null;
    }

}
