package miroren.tvonline.tvplayer;

import java.util.List;

/**
 * A group of channels, such as a country: its display name, its code (the name of its flag
 * drawable) and the playlist group titles that belong to it.
 */
public class ChannelGroupType {
    private final String name;
    public final String code;
    private final List<String> alternativeNames;

    public ChannelGroupType(String name, String code, List<String> alternativeNames) {
        this.name = name;
        this.code = code;
        this.alternativeNames = alternativeNames;
    }

    public String getName() {
        return name;
    }

    public List<String> getAlternativeNames() {
        return alternativeNames;
    }
}
