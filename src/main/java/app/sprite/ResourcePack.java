/*
 * Reads a pack file of named byte blobs once from the classpath; Animation asks it for data and
 * images by name before falling back to single resources. The constructor parses the whole file
 * into names and datas. getBytes and getImage find an entry through indexOf.
 */
package app.sprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourcePack {

    /**
     * datas[i] is the content stored under names[i]; both stay null if the pack failed to load.
     */
    private byte[][] datas;
    private String path;
    private String[] names;

    public ResourcePack(String s) {
        loadPack(s);
    }

    /**
     * 功能 加载一个资源包
     * 
     * @param fileName String
     * @return boolean
     */
    private boolean loadPack(String fileName) {
        // Any failure returns false, which the constructor ignores, leaving names null.
        path = fileName;
        try {
            DataInputStream in = new DataInputStream("".getClass().getResourceAsStream(fileName));
            byte[] head = new byte[4];
            in.readFully(head);
            // The first four bytes form a big-endian int, and a tenth of it is the body size: a
            // header of 1000 reads 100 bytes.
            int length = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) |
                    (head[3] & 0xff);
            byte[] body = new byte[length / 10];
            in.readFully(body);
            in.close();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(body));
            // Body layout: an int entry count, then for each entry a UTF name, an int length and
            // that many bytes.
            int entryCount = dis.readInt();
            datas = new byte[entryCount][];
            names = new String[entryCount];
            for (int i = 0; i < entryCount; i++) {
                names[i] = dis.readUTF();
                int dLength = dis.readInt();
                datas[i] = new byte[dLength];
                dis.readFully(datas[i]);
            }
            dis.close();
            System.gc();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 功能 在资源包中根据名字查找图片
     * 
     * @param s String
     * @return Image
     */
    public final Image getImage(String s) {
        int n;
        if ((n = indexOf(s)) == -1) {
            return null;
        }
        Image image = null;
        try {
            // Decoded anew on each call; a decoding failure is printed and null returned.
            image = Image.createImage(datas[n], 0, datas[n].length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 功能 在资源包中根据名字查找数据
     * 
     * @param s String
     * @return byte[]
     */
    public final byte[] getBytes(String s) {
        int index = indexOf(s);
        if (index < 0 || index >= datas.length) {
            return null;
        }
        // The stored array itself is returned, so writes to it change the pack's data.
        return datas[index];
    }

    /**
     * 功能 在资源包中根据名字查找
     * 
     * @param s String
     * @return int
     */
    private int indexOf(String s) {
        if (s == null) {
            return -1;
        }
        if (names == null) {
            System.out.println("o(︶︿︶)o------>>" + path + ":名字有问题");
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            // Stored names lack the leading slash, so "/a.png" finds an entry named a.png and
            // "a.png" finds nothing.
            if (("/" + names[i]).equals(s)) {
                return i;
            }
        }
        return -1;
    }

}
