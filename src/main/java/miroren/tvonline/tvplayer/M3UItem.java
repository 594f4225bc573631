package miroren.tvonline.tvplayer;

import java.io.Serializable;

/**
 * One channel of a playlist. Serializable, because CountryEntry hands its Channels to other
 * screens.
 */
public class M3UItem implements Serializable {
    private String itemDuration;
    private String itemName;
    private String itemUrl;
    private String itemIcon;
    // "" until the playlist gives a group-title, since CountryEntry lowercases it.
    private String groupTitle = "";

    public String getItemDuration() {
        return itemDuration;
    }

    public void setItemDuration(String itemDuration) {
        this.itemDuration = itemDuration;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
