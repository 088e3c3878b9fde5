/*
 * Checks how Video reads one catalogue item and its play count. JSON nulls and missing keys leave
 * the empty-string or "0" defaults, the category id comes from the argument rather than the JSON,
 * and getintPlayCount answers null for text that is not an int.
 */
package com.pelnodor.homevideos.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void missingAndNullValuesKeepTheDefaults() throws Exception {
        Video video = Video.getVideoNew(new JSONObject("{\"ID\":\"7\",\"Title\":null,\"PlayCount\":\"12\",\"ownrate\":null}"), "Family", "3");

        assertEquals("7", video.getId());
        assertEquals("3", video.getCategory_id());
        assertEquals("", video.getTitle());
        assertEquals("", video.getContent());
        assertEquals("0", video.getOwnrate());
        assertEquals(Integer.valueOf(12), video.getintPlayCount());
    }

    @Test
    public void aPlayCountThatIsNoIntIsNull() {
        Video video = new Video();
        assertNull(video.getintPlayCount());
        video.setPlayCount("twelve");
        assertNull(video.getintPlayCount());
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it is expected to give null
        // rather than an overflowed number.
        video.setPlayCount("99999999999");
        assertNull(video.getintPlayCount());
    }
}
