/* Stand-in for the Milanix camera SDK's ByteArrayAndLong (com.milanix.camera), which no registry here
 * serves: a long as its 8 bytes, high byte first, and back (the packets' time stamp). */
package com.milanix.camera;

public class ByteArrayAndLong {
    public static byte[] LongtobyteArray(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    public static long byteArrayToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
