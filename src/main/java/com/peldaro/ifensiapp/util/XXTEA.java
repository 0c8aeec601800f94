package com.peldaro.ifensiapp.util;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * XXTEA (Corrected Block TEA) over the UTF-8 bytes of a text, giving Base64 text.
 * Format: the bytes are zero-padded to whole 32-bit little-endian words and one more word holding
 * the byte length is appended before encryption. The key is the UTF-8 bytes of the key text,
 * zero-padded or cut to 16 bytes, read as four little-endian words. Empty text gives "".
 */
public class XXTEA {

    /**
     * The app's own fixed key, used by encrypt(String).
     */
    private static final String APP_FIXED_KEY = "pEld4r0-1fEns1ap";

    private static final int DELTA = 0x9E3779B9;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String data) {
        return encrypt(data, APP_FIXED_KEY);
    }

    /**
     * Encrypts with a new random 16-character key. Returns {encryptedData, key}.
     */
    public static String[] encryptByRandomKey(String data) {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return new String[]{encrypt(data, key.toString()), key.toString()};
    }

    private static String encrypt(String data, String key) {
        if (data == null || data.length() == 0) {
            return "";
        }
        byte[] bytes = data.getBytes(UTF_8);
        int[] v = new int[(bytes.length + 3) / 4 + 1];
        for (int i = 0; i < bytes.length; i++) {
            v[i >>> 2] |= (bytes[i] & 0xFF) << ((i & 3) << 3);
        }
        v[v.length - 1] = bytes.length;
        encryptBlock(v, toKey(key));
        byte[] out = new byte[v.length * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return Base64.encode(out);
    }

    private static int[] toKey(String key) {
        byte[] bytes = key.getBytes(UTF_8);
        int[] k = new int[4];
        for (int i = 0; i < bytes.length && i < 16; i++) {
            k[i >>> 2] |= (bytes[i] & 0xFF) << ((i & 3) << 3);
        }
        return k;
    }

    private static void encryptBlock(int[] v, int[] k) {
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        int y;
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n - 1; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n - 1] += mx(sum, y, z, p, e, k);
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }
}
