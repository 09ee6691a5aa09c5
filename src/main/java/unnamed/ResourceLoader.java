/*
 * Static front end over one shared ResourceBank: it opens resource entries as streams, reads frame
 * tables from a packed binary header, and finds or swaps the palette chunk inside PNG data.
 * readFrames uses static scratch arrays shared by every call, so each load overwrites the flags,
 * types and values left by the previous one. Exceptions in readFrames, swapData and readBlock are
 * caught rather than thrown; readFrames then returns null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
    private static final ResourceBank loader = new ResourceBank();
    static boolean[] flags;
    static byte[] types;
    static short[] values;
    private static char fileTag;
    private static int dataOffset;

    private ResourceLoader() {
    }

    public static Frame[] loadFrames(int resourceId) {
        return loadFramesData(resourceId, (byte[]) null);
    }

    public static Frame[] loadFramesData(int resourceId, byte[] extraData) {
        DataInputStream stream = openStream(resourceId);
        return readFrames(resourceId, extraData, stream, null);
    }

    private static Frame[] readFrames(int resourceId, byte[] extraData,
                                      DataInputStream stream, DataInputStream altStream) {
        Frame[] result;
        try {
            // Keeps the top six bits of resourceId (mask 64512) and takes the rest from the stored
            // tag.
            fileTag = (char) ((char) (resourceId & 64512) | stream.readChar());
            stream.readByte();
            int dataSize = stream.readShort();
            // The size read counts the two chars that follow, so the blob holds dataSize minus
            // those 4 bytes.
            byte[] blob = new byte[dataSize - 4];
            char flags2 = stream.readChar();
            char flags3 = stream.readChar();
            stream.readFully(blob);
            if (ResourceLoader.flags == null) {
                ensureInit();
                ResourceLoader.flags = new boolean[20];
                types = new byte[10];
                values = new short[10];
            }

            int mask = 32768;

            int i;
            // The top four bits of the second char go to flags 16 to 19, highest bit first; its
            // low 12 bits give the frame count, so at most 4095 frames.
            for (i = 0; i < 4; i++) {
                ResourceLoader.flags[16 + i] = (flags3 & mask) != 0;
                mask >>= 1;
            }

            Object pending = null;
            int frameCount = flags3 & 4095;

            for (i = 0; i < 16; i++) {
                // Flags 0 to 15 are set when the matching bit of the first char is clear.
                ResourceLoader.flags[i] = (flags2 >> i & 1) == 0;
            }

            int flagIndex = 5;
            int typeIndex = 0;

            // Field width per value: 0 = absent, 1 = one byte, 2 = two bytes
            int j;
            int group;
            // Ten fields in three groups of 2, 4 and 4; flags 0 to 2 switch each group on, and
            // flags from 5 upward, consumed only for enabled groups, choose two-byte width.
            for (group = 0; group < 3; group++) {
                for (j = 0; j < (group == 0 ? 2 : 4); j++) {
                    types[typeIndex++] = ResourceLoader.flags[group]
                            ? (ResourceLoader.flags[flagIndex++] ? (byte) 2 : 1)
                            : 0;
                }
            }

            ensureInit();
            Frame[] loadedImage = new Frame[frameCount];

            for (j = 0; j < frameCount; j++) {
                loadedImage[j] = new Frame();
            }

            Frame.load(loadedImage, fileTag, extraData, altStream);
            int idx = 0;

            while (true) {
                if (idx >= frameCount) {
                    result = loadedImage;
                    break;
                }

                // Each field is stored column-wise for all frames
                int base = 0;

                // After each present field, base jumps to the start of the next column. Example: 3
                // frames, field 0 one byte, field 1 two bytes: for frame 1, field 0 is at byte 1,
                // base becomes 3, and field 1 is at bytes 5 and 6.
                for (j = 0; j < values.length; j++) {
                    int value = 0;
                    int shift = types[j] - 1;
                    if (shift >= 0) {
                        int pos = base + (idx << shift);
                        // One-byte values are sign-extended for fields 0, 1, 6 and 7 and read
                        // unsigned for the rest; two-byte values are read unsigned, and the short
                        // cast turns those above 32767 negative. Absent fields store 0.
                        if (shift == 0) {
                            value = blob[pos];
                            if (j > 1 && j != 6 && j != 7) {
                                value &= 255;
                            }
                        } else {
                            value = (blob[pos] & 255) << 8 | blob[pos + 1] & 255;
                        }

                        base = pos + (frameCount - idx << shift);
                    }

                    values[j] = (short) value;
                }

                // The same values array is refilled and passed for every frame.
                loadedImage[idx].setValues(values);
                ++idx;
            }
        } catch (Exception e) {
            result = (Frame[]) null;
        }

        return result;
    }

    public static Image createImage(byte[] data, int offset, int length) {
        ensureInit();
        Image image = Image.createImage(data, offset, length);
        ensureInit();
        return image;
    }

    public static Image getImage(int resourceId) {
        return loadImage(resourceId, null);
    }

    public static Image loadImage(int resourceId, byte[] extraData) {
        Object pending = null;
        return loader.loadImage(resourceId, extraData);
    }

    // Swaps the given bytes with the palette data of the PNG held in base
    public static void swapData(byte[] base, int offset, byte[] other) {
        if (other != null) {
            // dataOffset, set by findChunk, is measured from offset, so src starts at the first
            // palette byte; since bytes are exchanged, a second call with the same array restores
            // both.
            DataInputStream stream = wrapStream(base, offset, base.length - offset);

            try {
                int skipped = findChunk(stream);
                if (skipped != -1) {
                    int dst = 0;

                    for (int src = offset + dataOffset; dst < other.length; ++dst) {
                        byte tmp = base[src];
                        base[src++] = other[dst];
                        other[dst] = tmp;
                    }
                }
            } catch (Exception e) {

            }
        }

    }

    public static byte[] readBytes(int resourceId) {
        DataInputStream stream = openStream(resourceId);
        return readBlock(resourceId, stream);
    }

    private static byte[] readBlock(int resourceId, DataInputStream stream) {
        byte[] data = (byte[]) null;

        try {
            int length = findChunk(stream);
            if (length >= 0) {
                // After findChunk the stream sits at the palette data, so length plus 4 reads the
                // palette and its trailing 4-byte checksum.
                data = new byte[length + 4];
                stream.readFully(data);
            }
        } catch (Exception e) {

        }

        return data;
    }

    // Returns the length of the PNG PLTE chunk, or -1 if IEND comes first
    private static int findChunk(DataInputStream stream) throws IOException {
        // Skips the 8-byte PNG signature; each chunk header adds 8 and each skipped chunk its data
        // plus its 4-byte CRC, so dataOffset ends at the first data byte of the palette chunk.
        stream.skipBytes(8);
        dataOffset = 8;
        int result = -1;

        int chunkSize;
        while (true) {
            chunkSize = stream.readInt();
            int chunkType = stream.readInt();
            dataOffset += 8;
            // "PLTE"
            if (1347179589 == chunkType) {
                result = chunkSize;
                break;
            }

            // "IEND"
            if (1229278788 == chunkType) {
                break;
            }

            stream.skipBytes(chunkSize + 4);
            dataOffset += chunkSize + 4;
        }

        return result;
    }

    public static byte[] getBytes(int resourceId) {
        return loader.readBytes(resourceId);
    }

    public static int openResource(int resourceId) {
        return loader.selectEntry(resourceId);
    }

    public static DataInputStream openStream(int resourceId) {
        DataInputStream stream = loader.openEntryStream(resourceId);
        // Marks the start of the entry where the stream supports it, with a read limit of 0.
        if (stream.markSupported()) {
            stream.mark(0);
        }

        return stream;
    }

    public static byte getType(int resourceId) {
        return loader.getFlag(resourceId);
    }

    public static int getFlags(int resourceId) {
        return loader.getLength(resourceId);
    }

    public static void flushCache() {
        loader.clearPage();
    }

    public static StreamReader openReader(int resourceId) {
        DataInputStream stream = openStream(resourceId);
        // The length given to the reader comes from getFlags, which returns the bank's entry
        // length.
        int length = getFlags(resourceId);
        return new StreamReader(stream, length);
    }

    public static DataInputStream wrapStream(byte[] data, int offset, int length) {
        return new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }

    public static void ensureInit() {
    }
}
