/*
 * Shows one country's channels and starts playback of the tapped one. The CountryEntry arrives
 * serialized in the COUNTRY extra, and its Channels fill an ArrayAdapter whose rows show a logo
 * requested by URL through ImageRequester and the channel name. A tap sends that channel's stream
 * URL to VideoPlayerActivity under the "video_url" key.
 */
package miroren.tvonline.tvplayer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the channels of the CountryEntry handed in the COUNTRY extra, and plays the tapped one.
 */
public class ChannelsActivity extends ListActivity {
    static final String COUNTRY = "country";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountryEntry country = (CountryEntry) getIntent().getSerializableExtra(COUNTRY);
        setTitle(country.Name);
        setListAdapter(new ArrayAdapter<M3UItem>(this, R.layout.item_channel, country.Channels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; a row is inflated only when the list supplies
                // none.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.item_channel, parent, false);
                M3UItem channel = getItem(position);
                ImageRequester.getInstance().setImageFromUrl(convertView.findViewById(R.id.channel_logo), channel.getItemIcon());
                ((TextView) convertView.findViewById(R.id.channel_name)).setText(channel.getItemName());
                return convertView;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The player reads the stream address back from this same "video_url" key.
        intent.putExtra("video_url", ((M3UItem) l.getItemAtPosition(position)).getItemUrl());
        startActivity(intent);
    }
}
