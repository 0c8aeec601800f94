/*
 * Builds request parameters through ApiClient, turns each result into a key-to-value map, and
 * hands that map to ParamDecoder.decode, which adds the decrypted fields under keys prefixed
 * "text:" or "_secdata:". The assertions then check both the plain keys and the decoded ones.
 * ConstantValues.appversion and ConstantValues.imei are static fields that must be set before the
 * ApiClient call that reads them.
 */
package stubserver;

import com.loopj.android.http.RequestParams;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.common.ConstantValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The request parameters ApiClient builds, read back the way the server reads them: plain common
 * fields, the XXTEA _secdata descriptor, and the RSA "text" with the sensitive fields only inside it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientParamsTest extends com.peldaro.ifensiapp.AppTest {

    /**
     * Passed to every ParamDecoder.decode call; being a relative path, it resolves against the
     * JVM's working directory.
     */
    private static final File SERVER_HOME = new File("stubs/server");

    @Test
    public void plainParamsCarryTheDeviceAndALoggedOutUser() {
        ConstantValues.appversion = "6.0.7";
        Map<String, String> map = ApiClient.getNewParamsMap();
        assertEquals("android", map.get("systemtype"));
        assertEquals("6.0.7", map.get("appversion"));
        // With no user logged in, the member id is sent as "0".
        assertEquals("0", map.get("memberid"));
    }

    @Test
    public void rsaTextHoldsTheCallersMapAndSensitiveKeysLeaveThePlainPart() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800138000");
        params.put("password", "secret");
        params.put("code", "1234");
        // Phone and password leave the plain map and go only into the encrypted text, while "code"
        // stays readable beside the common fields.
        Map<String, String> sent = ApiClient.getRsaEncryption(params);
        assertFalse(sent.containsKey("password"));
        assertFalse(sent.containsKey("phone"));
        assertEquals("1234", sent.get("code"));
        assertEquals("android", sent.get("systemtype"));

        // decode adds keys to the map it is given, so it works on a copy and sent keeps what
        // ApiClient returned.
        Map<String, String> decoded = new LinkedHashMap<>(sent);
        ParamDecoder.decode(SERVER_HOME, decoded);
        assertEquals("secret", decoded.get("text:password"));
        assertEquals("13800138000", decoded.get("text:phone"));
    }

    @Test
    public void secdataAndPagingOfTheLoopjParams() throws Exception {
        ConstantValues.imei = "860000000000001";
        RequestParams params = ApiClient.setSecDataToParams(false, 30);
        // The values are read raw, because RequestParams.toString() does not URL-encode them.
        Map<String, String> sent = parse(params.toString(), false);
        assertEquals("30", sent.get("start"));
        ParamDecoder.decode(SERVER_HOME, sent);
        assertEquals("860000000000001", sent.get("_secdata:_did"));
        assertEquals("1", sent.get("_secdata:_appid"));

        // With the first argument true, start is "0" whatever offset is passed; with false it is
        // the offset, so 30 gives "30".
        assertEquals("0", parse(ApiClient.setSecDataToParams(true, 30).toString(), false).get("start"));
        // The string overload sets _appid to the given value ("3") instead of "1".
        assertEquals("3", decodeSecdata(ApiClient.setSecDataToParams("3")).get("_secdata:_appid"));
    }

    @Test
    public void latestEncryptionIsTheWholeQuery() throws Exception {
        Map<String, Object> map = ApiClient.getLatestTreeMap();
        map.put("page", 2);
        String query = ApiClient.getLatestEncryption(map);
        assertTrue(query.startsWith("text="));
        // getLatestEncryption returns a URL-encoded query, so its values are decoded.
        Map<String, String> sent = parse(query, true);
        ParamDecoder.decode(SERVER_HOME, sent);
        assertEquals("2", sent.get("text:page"));
        assertEquals("android", sent.get("text:systemtype"));
    }

    private static Map<String, String> decodeSecdata(RequestParams params) throws Exception {
        Map<String, String> sent = parse(params.toString(), false);
        ParamDecoder.decode(SERVER_HOME, sent);
        return sent;
    }

    /** RequestParams.toString() joins the values as they are; a URL query is encoded. */
    private static Map<String, String> parse(String query, boolean encoded) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        // Every pair must contain '=', or substring(0, -1) throws. The split uses the first '=',
        // so "text=ab==" gives key "text" and value "ab==".
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String value = pair.substring(eq + 1);
            map.put(pair.substring(0, eq), encoded ? URLDecoder.decode(value, "UTF-8") : value);
        }
        return map;
    }
}
