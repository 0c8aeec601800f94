/*
 * Part of the server stand-in: reads the parameters the app sends encrypted, so the request log
 * shows them. "text" is "<Base64 RSA blocks>##<XXTEA key>" over the XXTEA-encrypted JSON map
 * (api.ApiClient.getRsaValue), decrypted with stubs/server/keys/native_rsa_private_key.pem, the
 * private half of res/raw/native_rsa_public_key; "_secdata" is XXTEA-encrypted with the app's key.
 * The decoded values are added beside the originals as "text:<key>" and "_secdata:<key>".
 */
package stubserver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

final class ParamDecoder {

    private static PrivateKey privateKey;

    private ParamDecoder() {
    }

    static void decode(File home, Map<String, String> params) {
        Map<String, String> decoded = new LinkedHashMap<>();
        String text = params.get("text");
        if (text != null && text.contains("##")) {
            try {
                // in a GET's query the '+' of the Base64 arrives as a space (loopj decodes the app's %2B)
                String[] parts = text.split("##", 2);
                String xxtData = new String(rsaDecrypt(home, Base64.getDecoder().decode(parts[0].replace(' ', '+'))), StandardCharsets.UTF_8);
                String json = xxteaDecrypt(xxtData, parts[1]);
                Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
                }.getType());
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    decoded.put("text:" + entry.getKey(), String.valueOf(entry.getValue()));
                }
            } catch (Exception e) {
                decoded.put("text:error", e.toString());
            }
        }
        String secdata = params.get("_secdata");
        if (secdata != null && !secdata.isEmpty()) {
            try {
                for (String pair : xxteaDecrypt(secdata, appKey()).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        decoded.put("_secdata:" + pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            } catch (Exception e) {
                decoded.put("_secdata:error", e.toString());
            }
        }
        params.putAll(decoded);
    }

    private static byte[] rsaDecrypt(File home, byte[] data) throws Exception {
        if (privateKey == null) {
            String pem = new String(Files.readAllBytes(new File(home, "keys/native_rsa_private_key.pem").toPath()),
                    StandardCharsets.US_ASCII);
            String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int block = 128;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    /** The app's fixed XXTEA key, read from the app's own class so it is written down once. */
    private static String appKey() throws Exception {
        Field field = Class.forName("com.peldaro.ifensiapp.util.XXTEA").getDeclaredField("APP_FIXED_KEY");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /** Inverse of util.XXTEA: Base64 text to the original UTF-8 text. */
    static String xxteaDecrypt(String base64, String keyText) {
        byte[] bytes = Base64.getDecoder().decode(base64);
        int[] v = new int[bytes.length / 4];
        for (int i = 0; i < v.length * 4; i++) {
            v[i >>> 2] |= (bytes[i] & 0xFF) << ((i & 3) << 3);
        }
        byte[] keyBytes = keyText.getBytes(StandardCharsets.UTF_8);
        int[] k = new int[4];
        for (int i = 0; i < keyBytes.length && i < 16; i++) {
            k[i >>> 2] |= (keyBytes[i] & 0xFF) << ((i & 3) << 3);
        }
        int n = v.length;
        int rounds = 6 + 52 / n;
        int delta = 0x9E3779B9;
        int sum = rounds * delta;
        int y = v[0];
        int z;
        while (rounds-- > 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                z = v[p > 0 ? p - 1 : n - 1];
                v[p] -= (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
                y = v[p];
            }
            sum -= delta;
        }
        int length = v[n - 1];
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
