/*
 * Checks how query parameters are appended to a URL: form-encoded values, in map order, joined to
 * the base with whichever separator it still needs.
 */
package com.veldatia.light.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetUtilsTest {

    @Test
    public void appendsEncodedParamsWithTheRightSeparator() {
        // LinkedHashMap keeps insertion order, which the expected strings below depend on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("fromdate", "2015-03-01");
        // Form encoding turns the space into + and the & into %26.
        params.put("l", "a b&c");
        // A null value still writes its key, followed by an empty value.
        params.put("access_token", null);
        assertEquals("https://h/x.json?fromdate=2015-03-01&l=a+b%26c&access_token=",
                NetUtils.appendQueryParams("https://h/x.json?", params));
        // A base that already holds a query gets & before the new parameters; one ending in ? gets
        // nothing extra, and one with neither gets ?.
        assertEquals("https://h/x.json?v=1&fromdate=2015-03-01&l=a+b%26c&access_token=",
                NetUtils.appendQueryParams("https://h/x.json?v=1", params));
        assertEquals("https://h/x.json?fromdate=2015-03-01&l=a+b%26c&access_token=",
                NetUtils.appendQueryParams("https://h/x.json", params));
    }
}
