/*
 * Holds what M3UParser yields from an M3U file: a name, header parameters and the channel entries
 * in file order, which CountryEntry groups into countries.
 */
package miroren.tvonline.tvplayer;

import java.util.List;

public class M3UPlaylist {
    private String playlistName;
    private String playlistParams;
    private List<M3UItem> playlistItems;

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setPlaylistParams(String playlistParams) {
        this.playlistParams = playlistParams;
    }

    public List<M3UItem> getPlaylistItems() {
        return playlistItems;
    }

    public void setPlaylistItems(List<M3UItem> playlistItems) {
        this.playlistItems = playlistItems;
    }
}
