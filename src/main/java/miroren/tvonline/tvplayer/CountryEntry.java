/*
 * Groups playlist channels into per-country or per-group entries, each holding a display name, a
 * code that doubles as a drawable name for its flag, and the channels assigned to it.
 * getFromPlaylist does the real work: it builds a lookup keyed by every lowercased alternative
 * group name, matches each channel's lowercased group title against it, and merges entries that
 * share a lowercased Name. Titles with no match become their own entry with the default icon, and
 * channels with an empty title go to a generic "Other" entry. The result is sorted by channel
 * count, largest first.
 */
package miroren.tvonline.tvplayer;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryEntry implements Serializable {
    /**
     * Stored in IsoCode for entries that have no country code, so getFlagResourceId resolves this
     * drawable name instead of a flag.
     */
    static final String DEFAULT_FLAG_ICON = "worldnews";

    /**
     * Compared against group titles after lowercasing, so entries here must be lowercase to match.
     */
    private static final String[] CHANNEL_GROUPS_TO_IGNORE = new String[]{"label"};

    public final String Name;
    public final String IsoCode;
    /**
     * Mutable and starts empty; getFromPlaylist appends to it while grouping.
     */
    public List<M3UItem> Channels;


    public CountryEntry(String name, String isoCode) {
        Name = name;
        IsoCode = isoCode;
        Channels = new ArrayList<M3UItem>();
    }

    public String getChannelsDescription() {
        return String.valueOf(Channels.size()) + " channels";
    }

    public int getFlagResourceId() {
        Context context = TvOnlineApplication.getAppContext();
        // The code is lowercased, so "AR" looks up drawable "ar"; getIdentifier returns 0 when no
        // drawable has that name. The application's onCreate must already have run, or the static
        // context is null.
        return context.getResources().getIdentifier(IsoCode.toLowerCase(), "drawable", context.getPackageName());
    }

    public static List<CountryEntry> createHardCoded() {
        List<CountryEntry> countries = new ArrayList<CountryEntry>();
        countries.add(new CountryEntry("Argentina", "ar"));
        countries.add(new CountryEntry("Brazil", "br"));
        countries.add(new CountryEntry("Colombia", "co"));
        countries.add(new CountryEntry("Spain", "es"));
        return countries;
    }

    public static List<CountryEntry> getFromLocale() {
        List<CountryEntry> countries = new ArrayList<CountryEntry>();
        for (String isoCountry : Locale.getISOCountries()) {
            Locale locale = new Locale("", isoCountry);
            // The display name is in the device's default locale, so Name varies with the user's
            // language while IsoCode stays the two-letter code.
            String name = locale.getDisplayCountry();
            countries.add(new CountryEntry(name, isoCountry));
        }
        return countries;
    }

    private static Map<String, CountryEntry> getMapFromLocale() {
        Map<String, CountryEntry> countries = new HashMap<String, CountryEntry>();
        for (String isoCountry : Locale.getISOCountries()) {
            Locale locale = new Locale("", isoCountry);
            String name = locale.getDisplayCountry();
            CountryEntry countryEntry = new CountryEntry(name, isoCountry);
            countries.put(name.toLowerCase(), countryEntry);
        }
        return countries;
    }

    private static Map<String, CountryEntry> getMapFromChannelGroupType(List<ChannelGroupType> channelGroups) {
        Map<String, CountryEntry> countries = new HashMap<String, CountryEntry>();
        for (ChannelGroupType channelGroup : channelGroups) {
            // Each alternative name gets its own CountryEntry, but all of them share the group's
            // Name, so getFromPlaylist later merges channels matched through different aliases
            // into one entry.
            for (String name : channelGroup.getAlternativeNames()) {
                CountryEntry countryEntry = new CountryEntry(channelGroup.getName(), channelGroup.code);
                countries.put(name.toLowerCase(), countryEntry);
            }
        }
        return countries;
    }

    public static CountryEntry getGenericEntry() {
        return new CountryEntry("Other", DEFAULT_FLAG_ICON);
    }

    public static List<CountryEntry> getFromPlaylist(M3UPlaylist playlist, List<ChannelGroupType> channelGroups) {
        Map<String, CountryEntry> countriesAll = getMapFromChannelGroupType(channelGroups);
        Map<String, CountryEntry> countries = new HashMap<String, CountryEntry>();

        List<String> channelGroupsToIgnoreList = Arrays.asList(CHANNEL_GROUPS_TO_IGNORE);

        for (M3UItem channel : playlist.getPlaylistItems()) {
            String groupTitle = channel.getGroupTitle().toLowerCase();
            // Ignore some group titles
            if (channelGroupsToIgnoreList.contains(groupTitle))
                continue;

            CountryEntry countryEntry = null;
            // The length checks keep an empty title out of the lookup and send it to the generic
            // entry instead.
            if (groupTitle.length() > 0 && countriesAll.containsKey(groupTitle)) {
                countryEntry = countriesAll.get(groupTitle);
            } else if (groupTitle.length() > 0) {
                // An unknown title becomes its own entry whose Name is the lowercased title, for
                // example "sports" with the default icon.
                countryEntry = new CountryEntry(groupTitle, DEFAULT_FLAG_ICON);
            } else {
                countryEntry = CountryEntry.getGenericEntry();
            }

            // Keys use the lowercased Name, so the first entry seen for a name is kept. A second
            // "Sports" channel builds a new throwaway entry, but it is added to the stored one.
            if (!countries.containsKey(countryEntry.Name.toLowerCase())) {
                countries.put(countryEntry.Name.toLowerCase(), countryEntry);
            }

            CountryEntry country = countries.get(countryEntry.Name.toLowerCase());
            country.Channels.add(channel);
        }

        List<CountryEntry> countriesList = new ArrayList(countries.values());
        // reverseOrder over an ascending size comparison gives descending order: sizes 3, 10, 1
        // become 10, 3, 1. The order among equal sizes follows HashMap iteration and is not fixed.
        Collections.sort(countriesList, Collections.reverseOrder(new Comparator<CountryEntry>() {
            @Override
            public int compare(CountryEntry o1, CountryEntry o2) {
                return o1.Channels.size() - o2.Channels.size();
            }
        }));

        return countriesList;
    }
}
