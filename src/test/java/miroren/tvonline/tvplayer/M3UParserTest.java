/*
 * Checks which entries M3UParser keeps from a five-entry playlist, the fields it fills, and what
 * it returns for empty input. The stream helper turns text into UTF-8 bytes and is reused by
 * CountryEntryTest.
 */
package miroren.tvonline.tvplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class M3UParserTest {
    static InputStream stream(String content) {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parsesEveryEntryWithAnHttpOrHttpsUrl() throws Exception {
        M3UPlaylist playlist = new M3UParser().parseFile(stream("#EXTM3U\n"
                + "#EXTINF:-1 tvg-logo=\"http://logos/one.png\" group-title=\"Spain\",One\nhttp://streams/one.m3u8\n"
                + "#EXTINF:-1,Two\nhttp://streams/two.ts\n"
                + "#EXTINF:-1 group-title=\"News\",Local\nrtmp://streams/local\n"
                + "#EXTINF:5 group-title=\"News\",Three\nhttp://streams/three.m3u8\n"
                + "#EXTINF:-1,Secure\nhttps://streams/secure.m3u8\n"));

        List<M3UItem> items = playlist.getPlaylistItems();
        assertEquals(4, items.size());
        M3UItem one = items.get(0);
        // The duration is the text after "#EXTINF:" up to the attributes, trailing space included.
        assertEquals("-1 ", one.getItemDuration());
        assertEquals("One", one.getItemName());
        assertEquals("http://streams/one.m3u8", one.getItemUrl());
        assertEquals("Spain", one.getGroupTitle());
        assertEquals("http://logos/one.png", one.getItemIcon());
        // No group-title leaves the default empty string.
        assertEquals("", items.get(1).getGroupTitle());
        assertEquals("http://streams/two.ts", items.get(1).getItemUrl());
        assertEquals("Three", items.get(2).getItemName());
        assertEquals("Secure", items.get(3).getItemName());
        assertEquals("https://streams/secure.m3u8", items.get(3).getItemUrl());

        M3UPlaylist empty = new M3UParser().parseFile(stream(""));
        // Empty input still gives a named playlist whose item list is empty, not null.
        assertEquals("My Playlist", empty.getPlaylistName());
        assertEquals(0, empty.getPlaylistItems().size());
    }
}
