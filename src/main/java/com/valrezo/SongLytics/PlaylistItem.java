package com.valrezo.SongLytics;

import com.valrezo.playlist.PresetPlaylist;
import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.PresetNames;
import com.valrezo.playlist.JsonObject;
import com.valrezo.playlist.Playlist;

/**
 * One playlist of any kind: 0 preset, 1 slider playlist, 2 live list, 3 the "create new" entry.
 * Its string form is JSON with the kind under "k" and the playlist under the key the server uses
 * for that kind ("aa", "m", "ab").
 */
public final class PlaylistItem {
    public int kind;
    public PresetPlaylist preset;
    public Playlist slider;
    public LiveList liveList;

    public PlaylistItem() {
        kind = 3;
    }

    public PlaylistItem(PresetPlaylist preset) {
        kind = 0;
        this.preset = preset;
    }

    public PlaylistItem(Playlist slider) {
        kind = 1;
        this.slider = slider;
    }

    public PlaylistItem(LiveList liveList) {
        kind = 2;
        this.liveList = liveList;
    }

    public PlaylistItem(String json) throws org.json.simple.parser.ParseException {
        JsonObject obj = new JsonObject(json);
        kind = obj.getInteger("k");
        switch (kind) {
            case 0:
                preset = new PresetPlaylist(obj.getMap("aa"));
                break;
            case 1:
                slider = new Playlist(obj.getMap("m"));
                break;
            case 2:
                liveList = new LiveList(obj.getMap("ab"));
                break;
        }
    }

    public String getName() {
        switch (kind) {
            case 0:
                return PresetNames.nameAt(preset.getPresetId());
            case 1:
                return slider.getName();
            case 2:
                return liveList.getSearchText();
            default:
                return "";
        }
    }

    /**
     * The server id, or "" when the playlist has none yet.
     */
    public String getId() {
        switch (kind) {
            case 0:
                return preset.getText();
            case 1:
                return slider.getTag();
            case 2:
                return liveList.getSortKey();
            default:
                return "";
        }
    }

    public String getUserUrl(String userId) {
        return "https://open.spotify.com/user/" + userId + "/playlist/" + getId();
    }

    /**
     * Same kind and name; the server id is left out, so an entry without an id finds its server
     * copy.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PlaylistItem && ((PlaylistItem) o).kind == kind
                && String.valueOf(getName()).equals(((PlaylistItem) o).getName());
    }

    @Override
    public String toString() {
        JsonObject obj = new JsonObject();
        obj.put("k", kind);
        switch (kind) {
            case 0:
                obj.put("aa", preset);
                break;
            case 1:
                obj.put("m", slider);
                break;
            case 2:
                obj.put("ab", liveList);
                break;
        }
        return obj.toString();
    }
}
