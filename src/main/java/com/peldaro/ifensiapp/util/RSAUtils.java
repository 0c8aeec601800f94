package com.peldaro.ifensiapp.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Reads a PEM public key ("-----BEGIN PUBLIC KEY-----", X.509 SubjectPublicKeyInfo). The
     * header and footer lines are skipped and the Base64 body is decoded.
     */
    public static PublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
        StringBuilder body = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0 && !line.startsWith("-----")) {
                body.append(line);
            }
        }
        reader.close();
        byte[] der = android.util.Base64.decode(body.toString(), android.util.Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * PKCS#1 v1.5 encryption. Data longer than one block allows (key bytes - 11, 117 for a 1024-bit
     * key) is encrypted in chunks of that size, and the cipher blocks (key bytes each) are
     * concatenated.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws GeneralSecurityException {
        int keyBytes = (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
        int chunk = keyBytes - 11;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += chunk) {
            byte[] block = cipher.doFinal(data, off, Math.min(chunk, data.length - off));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }
}
