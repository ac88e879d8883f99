/*
 * Reads big-endian binary data from a stream that is read completely into memory at construction,
 * with a cursor that every read advances. Multi-byte numbers are built from unsigned bytes,
 * strings are copied out by byte count, and seek and skip move the cursor within the buffer.
 * String reads and seeks that would pass the end throw EOFException without moving the cursor.
 * Numbers are read byte by byte, so a short number read throws only after advancing past the bytes
 * it did read.
 */
package app.ui.input;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class BinaryReader {

    private byte[] data;

    private int size;

    /**
     * Index of the next byte, from 0 to size; size means every byte has been consumed.
     */
    private int position;

    public BinaryReader(InputStream in) throws IOException {
        load(in);
    }
    
    /**
     * Makes a new reader, which consumes the whole stream, and sets it as the source of a fresh
     * BinaryData.
     */
    public static BinaryData read(InputStream in) throws IOException {
        BinaryData b = new BinaryData();
        b.setSource(new BinaryReader(in));
        return b;
    }
    
    private void load(InputStream in) throws IOException {
        data = in.readAllBytes();
        size = data.length;
        position = 0;
    }

    private byte nextByte() throws EOFException {
        if (position < size)
            return data[position++];
        else
            throw new EOFException("Reached EOF, file size=" + size);
    }

    public int getPosition() {
        return position;
    }

    public String readString(int length) throws EOFException, UnsupportedEncodingException {
        if (position + length <= size) {
            byte[] s = new byte[length];
            System.arraycopy(data, position, s, 0, length);
            position += length;
            // A zero first byte selects UTF-16BE; otherwise ISO-8859-1 maps each byte to one char.
            // For example, 00 41 decodes to A and 41 42 decodes to AB. An empty string takes the
            // ISO-8859-1 branch.
            if (s.length > 0 && s[0] == 0)
                return new String(s, "UTF-16BE");
            else
                return new String(s, "ISO-8859-1");
        } else {
            throw new EOFException("Reached EOF, file size=" + size);
        }
    }

    /**
     * Accepts 0 through size inclusive; seeking to size is allowed, but the next read then throws.
     */
    public void seek(long t) throws EOFException {
        if (t <= size && t >= 0)
            position = (int) t;
        else
            throw new EOFException("Reached EOF, file size=" + size + " offset=" + t);
    }

    public byte readByte() throws EOFException {
        return nextByte();
    }

    /**
     * The amount is relative to the cursor, so a negative amount moves back.
     */
    public void skip(long amount) throws EOFException {
        seek(position + amount);
    }

    public int readInt() throws EOFException {
        int c0 = readUnsignedByte();
        int c1 = readUnsignedByte();
        int c2 = readUnsignedByte();
        int c3 = readUnsignedByte();
        // The sum is built in a long and then cast, so bytes FF FF FF FF give -1 and bytes 00 00
        // 01 02 give 258.
        return (int) ((((((long) c0 << 8) + c1 << 8) + c2) << 8) + c3);
    }

    public int readUnsignedByte() throws EOFException {
        int c0 = nextByte();
        // Java bytes are signed, so 0xFF arrives as -1 and becomes 255.
        if (c0 < 0)
            c0 = c0 + 256;
        return c0;
    }

    public String readUtf16String(int length, int swap) throws EOFException, UnsupportedEncodingException {
        if (position + length <= size) {
            byte[] s = new byte[length];
            System.arraycopy(data, position, s, 0, length);
            position += length;
            return new String(s, "UTF-16BE");
        } else {
            throw new EOFException("Reached EOF, file size=" + size);
        }
    }

    /**
     * Reads only four bytes, as an unsigned value: FF FF FF FF gives 4294967295, not -1.
     */
    public long readLong() throws EOFException {
        long c0 = readUnsignedByte();
        long c1 = readUnsignedByte();
        long c2 = readUnsignedByte();
        long c3 = readUnsignedByte();
        return ((((c0 << 8) + c1 << 8) + c2) << 8) + c3;
    }

    public int readUnsignedShort() throws EOFException {
        int c0 = readUnsignedByte();
        int c1 = readUnsignedByte();
        return (c0 << 8) + c1;
    }

}
