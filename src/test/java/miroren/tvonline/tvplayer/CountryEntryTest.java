/*
 * Checks how CountryEntry turns a parsed playlist into country entries and how it builds its fixed
 * and locale-based country lists. The grouping test feeds text through the real M3UParser, so it
 * also relies on group titles being kept as written.
 */
package miroren.tvonline.tvplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CountryEntryTest {
    @Test
    public void groupsChannelsByCountryMostChannelsFirst() throws Exception {
        // Spain and ES are both alternative names of Spain, so A, C and F form one 3-channel
        // entry. Documentaries matches no group and keeps its 2 channels under its lowercased
        // title. E has no title and lands in Other. Label, with one channel, gets no entry of its
        // own, and Brazil, with none, is not listed.
        M3UPlaylist playlist = new M3UParser().parseFile(M3UParserTest.stream("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"Spain\",A\nhttp://s/a\n"
                + "#EXTINF:-1 group-title=\"Documentaries\",B\nhttp://s/b\n"
                + "#EXTINF:-1 group-title=\"ES\",C\nhttp://s/c\n"
                + "#EXTINF:-1 group-title=\"Label\",D\nhttp://s/d\n"
                + "#EXTINF:-1,E\nhttp://s/e\n"
                + "#EXTINF:-1 group-title=\"Spain\",F\nhttp://s/f\n"
                + "#EXTINF:-1 group-title=\"Documentaries\",G\nhttp://s/g\n"));
        List<ChannelGroupType> channelGroups = Arrays.asList(
                new ChannelGroupType("Spain", "es", Arrays.asList("Spain", "ES")),
                new ChannelGroupType("Brazil", "br", Arrays.asList("Brasil")));

        List<CountryEntry> countries = CountryEntry.getFromPlaylist(playlist, channelGroups);

        assertEquals(3, countries.size());
        assertEquals("Spain", countries.get(0).Name);
        assertEquals("3 channels", countries.get(0).getChannelsDescription());
        assertEquals(R.drawable.es, countries.get(0).getFlagResourceId());
        assertEquals("documentaries", countries.get(1).Name);
        assertEquals(2, countries.get(1).Channels.size());
        // An unmatched title gets the worldnews drawable instead of a flag.
        assertEquals(R.drawable.worldnews, countries.get(1).getFlagResourceId());
        assertEquals("Other", countries.get(2).Name);
        assertEquals("E", countries.get(2).Channels.get(0).getItemName());
    }

    @Test
    public void listsHardCodedAndLocaleCountries() {
        List<CountryEntry> hardCoded = CountryEntry.createHardCoded();
        assertEquals(4, hardCoded.size());
        assertEquals("es", hardCoded.get(3).IsoCode);
        assertEquals("Spain", hardCoded.get(3).Name);

        List<CountryEntry> fromLocale = CountryEntry.getFromLocale();
        // One entry per ISO country, named in the default locale.
        assertEquals(Locale.getISOCountries().length, fromLocale.size());
        for (CountryEntry country : fromLocale)
            assertEquals(new Locale("", country.IsoCode).getDisplayCountry(), country.Name);
    }
}
