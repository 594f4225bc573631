/*
 * Turns M3U playlist text into an M3UPlaylist. It reads the whole stream into one string and
 * splits it at each "#EXTINF:" marker. Each piece yields a duration, a name and a stream URL, plus
 * optional group-title and tvg-logo attributes. A piece that throws while being parsed is dropped
 * and the rest continue, so malformed entries shrink the list instead of failing the whole parse.
 */
package miroren.tvonline.tvplayer;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class M3UParser {
    private static final String EXT_M3U = "#EXTM3U";
    private static final String EXT_PLAYLIST_NAME = "listname";
    private static final String EXT_INF = "#EXTINF:";
    // Matches both http:// and https:// stream addresses.
    private static final String EXT_URL = "http";

    private static final String EXT_GROUP_TITLE = "group-title";
    private static final String EXT_LOGO = "tvg-logo";

    public String convertStreamToString(InputStream stream) {
        String s = "";
        try {
            // "\\A" matches only the start of input, so next() returns the entire stream as one
            // token. An empty stream throws NoSuchElementException, which leaves the result as "".
            Scanner sc = new Scanner(stream).useDelimiter("\\A");
            s = sc.next();
        } catch (NoSuchElementException e) {

        }
        return s;
    }

    public M3UPlaylist parseFile(InputStream is) throws FileNotFoundException {
        String content = convertStreamToString(is);
        M3UPlaylist m3uPlaylist = new M3UPlaylist();
        m3uPlaylist.setPlaylistName("My Playlist");
        m3uPlaylist.setPlaylistParams("Enjoy by Example Team");
        ArrayList<M3UItem> itemsList = new ArrayList<>();
        // String.split takes a regex, but "#EXTINF:" contains no metacharacters, so it splits on
        // the literal marker.
        String[] channels = content.split(EXT_INF);
        // Starts at 1, so the header in piece 0 is never parsed as a channel.
        for (int j = 1; j < channels.length; j++) {
            try {
                String channelValue = channels[j];
                M3UItem playlistItem = new M3UItem();

                // Only the first two comma-separated pieces are read: [0] holds the duration and
                // attributes, and [1] holds the title followed by the URL line.
                String[] channelValueArray = channelValue.split(",");
                // With `-1 tvg-logo="x" group-title="News"`, cutting at tvg-logo leaves "-1 " as
                // the duration. Without a logo, the whole attribute text, quotes included, is
                // stored as the duration.
                if (channelValueArray[0].contains(EXT_LOGO)) {
                    int indexLogo = channelValueArray[0].indexOf(EXT_LOGO);
                    channelValueArray[0] = channelValueArray[0].substring(0, indexLogo);
                    channelValueArray[0] = channelValueArray[0].replace(":", "");
                    channelValueArray[0] = channelValueArray[0].replace("\n", "");
                    playlistItem.setItemDuration(channelValueArray[0]);
                } else {
                    channelValueArray[0] = channelValueArray[0].replace(":", "");
                    channelValueArray[0] = channelValueArray[0].replace("\n", "");
                    playlistItem.setItemDuration(channelValueArray[0]);
                }
                int urlIndex = channelValueArray[1].indexOf(EXT_URL);
                String itemName = channelValueArray[1].substring(0, urlIndex);
                itemName = itemName.replace("\n", "");
                String itemUrl = channelValueArray[1].substring(urlIndex);
                itemUrl = itemUrl.replace("\n", "");
                itemUrl = itemUrl.replace("\r", "");

                // The attributes are searched in the whole piece, not just [0], and only the first
                // occurrence of each is used.
                String groupTitle = extractParameterFromLine(channelValue, EXT_GROUP_TITLE);
                if (groupTitle.length() > 0)
                    playlistItem.setGroupTitle(groupTitle);
                String logoUrl  = extractParameterFromLine(channelValue, EXT_LOGO);
                if (logoUrl.length() > 0)
                    playlistItem.setItemIcon(logoUrl);

                playlistItem.setItemName(itemName);
                playlistItem.setItemUrl(itemUrl);
                itemsList.add(playlistItem);
            } catch (Exception e) {
            }
        }
        m3uPlaylist.setPlaylistItems(itemsList);
        return m3uPlaylist;
    }

    private String extractParameterFromLine(String channelValue, String parameterName) {
        return extractParameterFromLine(channelValue, parameterName, "\"");
    }

    private String extractParameterFromLine(String channelValue, String parameterName, String parameterSep) {
        if (!channelValue.contains(parameterName))
            return "";

        int parameterNameIndex = channelValue.indexOf(parameterName);
        // The offset skips the name, the '=' and the opening quote. For `group-title="News"` at
        // index 0: 0 + 11 + 1 + 1 = 13, the 'N'. The closing quote is at 17, so the value is
        // "News".
        int valueStart = parameterNameIndex + parameterName.length() + 1 + parameterSep.length();
        int valueEnd = channelValue.indexOf(parameterSep, valueStart);
        // indexOf gives -1 when no closing quote follows, and the method then returns "".
        if (valueEnd > 0) {
            return channelValue.substring(valueStart, valueEnd);
        }

        return "";
    }
}
