package com.android.core.update.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateRequestEncodingTest {

    @Test
    public void requestBodySurvivesXorAndGzipBothWays() {
        String body = "{\"model\":\"Pixel\",\"vc\":\"12\",\"名\":\"视频\"}";
        String encoded = XorStringCodec.xorEncode(body);
        assertNotEquals(body, encoded);
        String zipped = GzipUtil.compress(encoded);
        assertEquals(body, XorStringCodec.xorDecode(GzipUtil.decompress(zipped)));
    }

    @Test
    public void emptyAndBrokenInputFollowTheDocumentedRules() {
        assertEquals("", XorStringCodec.xorEncode(null));
        assertEquals(null, GzipUtil.compress(null));
        assertEquals("", GzipUtil.decompress("not gzip"));
    }
}
