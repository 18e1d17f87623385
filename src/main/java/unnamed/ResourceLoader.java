/*
 * Loads images and frame sets from packed resource files and caches them in static arrays. init
 * sizes each image cache from the count at the head of its pack. It also sizes the frame-set
 * caches from the database animation and face tables, so those tables must be loaded before init
 * runs for the frame-set getters to return anything. getFrame, getAnimSet and getFaceSet decode an
 * entry through readResource on first request and return the cached object after that.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {

    /**
     * Image caches, one per frame type; type numbers 0 to 6 follow the order of resourcePaths, and
     * slots stay null until getFrame decodes them.
     */
    private static Image[] animeFrames;
    private static Image[] backgroundFrames;
    private static Image[] faceFrames;
    private static Image[] headFrames;
    private static Image[] iconFrames;
    private static Image[] tileFrames;
    private static Image[] uiFrames;

    private static FrameSet[] animSets;
    private static FrameSet[] faceSets;

    private static String[] resourcePaths = {
        "/media/m_g_anime", "/media/m_g_background", "/media/m_g_face",
        "/media/m_g_head", "/media/m_g_icon", "/media/m_g_tiles", "/media/m_g_UI"
    };

    private static boolean loaded;

    /**
     * Entry counts read from the first int of each pack, kept so later init calls can size the
     * caches without reopening the files.
     */
    private static int[] resourceSizes;

    public ResourceLoader() {
        init();
    }

    public static void init() {
        ResourceLoader.animeFrames = null;
        ResourceLoader.backgroundFrames = null;
        ResourceLoader.faceFrames = null;
        ResourceLoader.headFrames = null;
        ResourceLoader.iconFrames = null;

        // On repeat calls the tile and UI caches are not cleared, and allocateFrames keeps arrays
        // that already exist, so their decoded images survive a reset while the other five types
        // start empty.
        if (loaded) {
            for (int i = 0; i < resourcePaths.length; i++) {
                allocateFrames(i, resourceSizes[i]);
            }
        } else {
            ResourceLoader.tileFrames = null;
            resourceSizes = new int[resourcePaths.length];
            for (int i = 0; i < resourcePaths.length; i++) {
                try {
                    // A pack that can't be opened or read leaves its cache null and its count
                    // zero, and the loop moves on to the next pack.
                    DataInputStream input = new DataInputStream(new Object().getClass().getResourceAsStream(resourcePaths[i]));
                    resourceSizes[i] = input.readInt();
                    allocateFrames(i, resourceSizes[i]);
                    input.close();
                } catch (Exception e) {
                }
            }
            loaded = true;
        }
        ResourceLoader.animSets = null;
        // If the database table isn't loaded yet, reading its length throws, the exception is
        // swallowed and the cache stays null, so the getter returns null.
        try {
            if (animSets == null) {
                animSets = new FrameSet[DatabaseLoader.animations.length];
            }
        } catch (Exception e) {
        }
        ResourceLoader.faceSets = null;
        try {
            if (faceSets == null) {
                faceSets = new FrameSet[DatabaseLoader.faces.length];
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the type is outside 0 to 6 or its cache was never allocated; otherwise
     * decodes the entry once and reuses it.
     */
    public static Image getFrame(int type, int index) {
        if (framesOf(type) == null) {
            return null;
        }
        if (framesOf(type)[index] == null) {
            byte[] data = readResource(resourcePaths[type], index);
            framesOf(type)[index] = Image.createImage(data, 0, data.length);
            return framesOf(type)[index];
        } else {
            return framesOf(type)[index];
        }
    }

    /**
     * Builds the set from m_d_anu entry setIndex and the anime images listed in frameIds, decoded
     * fresh rather than taken from the getFrame cache.
     */
    public static FrameSet getAnimSet(int animIndex, int setIndex, int[] frameIds) {
        if (animSets == null) {
            return null;
        }
        if (animSets[animIndex] == null) {
            byte[] setData = readResource("/media/m_d_anu", setIndex);
            Image[] frames = new Image[frameIds.length];
            for (int i = 0; i < frames.length; i++) {
                byte[] frameData = readResource("/media/m_g_anime", frameIds[i]);
                frames[i] = Image.createImage(frameData, 0, frameData.length);
            }
            // If LevelLoader fails, the slot stays null and the next call repeats the whole load.
            try {
                animSets[animIndex] = LevelLoader.load(
                        new DataInputStream(new ByteArrayInputStream(setData)), frames);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return animSets[animIndex];
        } else {
            return animSets[animIndex];
        }
    }

    /**
     * Same steps as getAnimSet, using the face data and face image packs.
     */
    public static FrameSet getFaceSet(int animIndex, int setIndex, int[] frameIds) {
        if (faceSets == null) {
            return null;
        }
        if (faceSets[animIndex] == null) {
            byte[] setData = readResource("/media/m_d_face", setIndex);
            Image[] frames = new Image[frameIds.length];
            for (int i = 0; i < frames.length; i++) {
                byte[] frameData = readResource("/media/m_g_face", frameIds[i]);
                frames[i] = Image.createImage(frameData, 0, frameData.length);
            }
            try {
                faceSets[animIndex] = LevelLoader.load(
                        new DataInputStream(new ByteArrayInputStream(setData)), frames);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return faceSets[animIndex];
        } else {
            return faceSets[animIndex];
        }
    }

    /**
     * Layout: an int count, then 8-byte entries of offset and length, with offset counted from
     * just after the chosen entry; for index 2 it skips 16 bytes, reads the entry at bytes 20 to
     * 27, then skips offset bytes from byte 28.
     */
    public static byte[] readResource(String path, int index) {
        DataInputStream in = null;
        byte[] data = null;
        try {
            in = new DataInputStream(new Object().getClass().getResourceAsStream(path));
            in.readInt();
            // each index entry is 8 bytes: offset and length
            in.skipBytes(index << 3);
            final int offset = in.readInt();
            final int length = in.readInt();
            in.skipBytes(offset);
            data = new byte[length];
            in.readFully(data, 0, length);
            in.close();
        } catch (Exception e) {
        }
        // Null if the failure comes before the buffer is created; a failure inside readFully
        // returns the partly filled buffer.
        return data;
    }

    /**
     * Creates a type's cache only when it is absent, so an existing array keeps its images;
     * unknown types are ignored.
     */
    private static void allocateFrames(int type, int count) {
        switch (type) {
        case 0:
            if (ResourceLoader.animeFrames == null) {
                ResourceLoader.animeFrames = new Image[count];
            }
            break;
        case 1:
            if (ResourceLoader.backgroundFrames == null) {
                ResourceLoader.backgroundFrames = new Image[count];
            }
            break;
        case 2:
            if (ResourceLoader.faceFrames == null) {
                ResourceLoader.faceFrames = new Image[count];
            }
            break;
        case 3:
            if (ResourceLoader.headFrames == null) {
                ResourceLoader.headFrames = new Image[count];
            }
            break;
        case 4:
            if (ResourceLoader.iconFrames == null) {
                ResourceLoader.iconFrames = new Image[count];
            }
            break;
        case 5:
            if (ResourceLoader.tileFrames == null) {
                ResourceLoader.tileFrames = new Image[count];
            }
            break;
        case 6:
            if (ResourceLoader.uiFrames == null) {
                ResourceLoader.uiFrames = new Image[count];
            }
            break;
        default:
            break;
        }
    }

    private static Image[] framesOf(int type) {
        switch (type) {
        case 0:
            return ResourceLoader.animeFrames;
        case 1:
            return ResourceLoader.backgroundFrames;
        case 2:
            return ResourceLoader.faceFrames;
        case 3:
            return ResourceLoader.headFrames;
        case 4:
            return ResourceLoader.iconFrames;
        case 5:
            return ResourceLoader.tileFrames;
        case 6:
            return ResourceLoader.uiFrames;
        default:
            return null;
        }
    }
}
