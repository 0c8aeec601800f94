/* Stand-in for the Milanix camera SDK's ByteArrayAndInt (com.milanix.camera), which no registry here
 * serves: an int as its 4 bytes, high byte first, and back (the packet fields AvcEncoder writes and
 * MyMUServer reads). */
package com.milanix.camera;

public class ByteArrayAndInt {
    public static byte[] InttobyteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
