/*
 * Rebuilds the expected request signature by hand and compares it with BaseParam's sign header.
 * The expected string joins the body params and the header values channelId and timestamp in key
 * order, appends the key, hashes it with MD5, and writes the hash as hex.
 */
package com.zenbetra.currencyknowledge.network.model.base;

import static org.junit.Assert.assertEquals;

import com.zenbetra.currencyknowledge.network.model.req.information.InformationSearchParam;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseParamTest {

    @Test
    public void signIsMd5OfSortedParamsThenKeyAndPlusIsSentAsFullwidth() throws Exception {
        // The last argument is null, so its field must be left out of the body.
        InformationSearchParam param = new InformationSearchParam(1, 10, "C++", null);
        Map<String, String> headers = param.getHeaders();

        // The null type is not sent; '+' is sent as '＋'.
        Map<String, String> body = new HashMap<>();
        body.put("curPage", "1");
        body.put("pageSize", "10");
        // The ASCII plus in "C++" must be sent as the fullwidth plus sign U+FF0B.
        body.put("keyword", "C＋＋");
        assertEquals(body, param.getBodyParams());

        // The signing key is read from the environment, not written in the test.
        String key = System.getenv("ZENBETRA_SECRET_KEY") == null ? "" : System.getenv("ZENBETRA_SECRET_KEY");
        // Keys appear in alphabetical order: channelId, curPage, keyword, pageSize, timestamp. The
        // key is appended last as "&key=". The channelId and timestamp values are taken from the
        // headers the param produced.
        String signed = "channelId=" + headers.get("channelId") + "&curPage=1&keyword=C＋＋&pageSize=10"
                + "&timestamp=" + headers.get("timestamp") + "&key=" + key;
        byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x pads it to 32
        // lowercase hex digits. A digest that starts with zero bytes still keeps its leading
        // zeros.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), headers.get("sign"));
    }
}
