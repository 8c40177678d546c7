/*
 * Display names for 25 preset playlists, looked up by 1-based id.
 */
package com.valrezo.playlist;

public final class PresetNames {

    public static String[] names = {
        "5 Stars",
        "Recently Played",
        "Most Played",
        "Unrated",
        "Unplayed",
        "Not Played Three Times",
        "4 Stars",
        "3 Stars",
        "2 Stars",
        "1 Star",
        "Smart Mix",
        "Pop",
        "Hip-Hop",
        "Rap",
        "R&B",
        "Electronic",
        "Holiday",
        "Dance",
        "Country",
        "EDM",
        "Christian / Gospel",
        "Latin",
        "Jazz",
        "Classical",
        "Metal"
    };

    public static String nameAt(int idx) {
        // Ids 1 to 25 map to names[id-1], so 1 gives "5 Stars" and 25 gives "Metal"; 0, negative
        // ids and ids above 25 give an empty string.
        if (idx-1 < names.length && idx > 0) {
            return names[idx-1];
        }
        return "";
    }
}
