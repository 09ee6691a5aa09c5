/*
 * Reads little-endian values from the bytes returned by Connection.readRawByte, taking one, two or
 * four bytes per call; the static pack helpers then join the bytes, with the first argument as the
 * most significant.
 */
package unnamed;

public class DataReader {
    public byte readByte()
    {
        return Connection.readRawByte();
    }

    public short readShort() {
        int i = Connection.readRawByte();
        int j = Connection.readRawByte();
        // Bytes 0x34 then 0x12 become 0x1234.
        return packShort((byte)j, (byte)i);
    }

    public int readInt() {
        int i = Connection.readRawByte();
        int j = Connection.readRawByte();
        int k = Connection.readRawByte();
        int m = Connection.readRawByte();
        return packInt((byte)m, (byte)k, (byte)j, (byte)i);
    }

    public static final int packInt(byte b0, byte b1, byte b2, byte b3) {
        return (((b0 & 0xFF) << 8 | b1 & 0xFF) << 8 | b2 & 0xFF) << 8 | b3 & 0xFF;
    }

    public static final short packShort(byte high, byte low) {
        return (short)((high & 0xFF) << 8 | low & 0xFF);
    }
}
