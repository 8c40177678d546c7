/*
 * Holds playlist settings in a JsonObject under one-letter keys: n name, s seed, p percent, r
 * rating, f limit, t tag and g a list of integers. Setters clamp their values and return this, so
 * createDefault can chain them, while getters read the keys straight back and toString gives the
 * object's JSON text.
 */
package com.valrezo.playlist;

import java.util.ArrayList;

/**
 * class that stores data for a playlist and exports to JSON
 *
 */
public final class Playlist implements org.json.simple.JSONAware {

    public JsonObject json = new JsonObject();

    public Playlist() {
    }

    public Playlist(JsonObject json) {
        // Keeps the given object itself, so later edits through this Playlist show up in the
        // caller's object too.
        this.json = json;
    }

    public Playlist(String jsonStr) throws org.json.simple.parser.ParseException {
        json = new JsonObject(jsonStr);
    }

    public final static Playlist createDefault() throws Exception {
        Playlist p = new Playlist();
        p.setName("Slider Playlist").setSeed(0).setPercent(50).setRating(50).setLimit(100);
        return p;
    }

    /**
     * Returns the non-zero entries of the g list in order, so [3, 0, 7] gives [3, 7]; a missing g
     * key gives an empty list.
     */
    public final ArrayList<Integer> getNonZeroValues() throws org.json.simple.parser.ParseException {
        ArrayList<Integer> temp = new ArrayList<Integer>();

        if (json.has("g")) {
            SongIdList ids = json.getList("g");
            for (int i = 0; i < ids.items.size(); i++) {
                if (ids.getInteger(i) != 0) temp.add(ids.getInteger(i));
            }
        }
        return temp;
    }

    public final Integer getPercent() {
        return json.getInteger("p");
    }

    public final Integer getSeed() {
        return json.getInteger("s");
    }

    public final String getName() {
        return json.getString("n");
    }

    public final Playlist setName(String name) throws Exception {
        // A null name fails earlier, with NullPointerException from length().
        if (name.length() == 0) throw new Exception("No empty strings for names");
        json.put("n", name);
        return this;
    }

    public final Integer getLimit() {
        return json.getInteger("f");
    }

    public final Playlist setLimit(int limit) {
        // Clamps to 1..1000, so 0 is stored as 1 and 5000 as 1000.
        limit = Math.max(Math.min(limit, 1000), 1);
        json.put("f", limit);
        return this;
    }

    public final Integer getRating() {
        return json.getInteger("r");
    }

    public final String getTag() {
        if (json.has("t")) {
            return json.getString("t");
        }
        return "";
    }

    public final Playlist setSeed(int seed) {
        json.put("s", seed);
        return this;
    }

    public final Playlist setPercent(int percent) {
        // Clamps to 0..100, so -5 is stored as 0 and 150 as 100; setRating does the same.
        percent = Math.max(Math.min(percent, 100), 0);
        json.put("p", percent);
        return this;
    }

    public final Playlist setRating(int rating) {
        rating = Math.max(Math.min(rating, 100), 0);
        json.put("r", rating);
        return this;
    }

    @Override
    public final String toString() {
        return json.toString();
    }

    @Override
    public final String toJSONString() {
        return this.toString();
    }
}
