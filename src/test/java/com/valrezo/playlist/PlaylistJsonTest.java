/*
 * Builds live and slider playlists, writes them to JSON text and reads them back, checking what
 * the setters and addQuery refuse or correct on the way.
 */
package com.valrezo.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class PlaylistJsonTest {

    @Test
    public void liveListNeedsSizeAndOrderAndSurvivesItsJson() throws Exception {
        LiveList list = new LiveList();
        list.setSearchText("Live");
        LiveList.QueryRequest query = new LiveList.QueryRequest().setLimit(50);
        try {
            // Refused: the query has a limit but no order yet.
            list.addQuery(query);
            fail("a query without order by is refused");
        } catch (Exception expected) {
        }
        LiveList.QueryRequest.QueryItem rating = new LiveList.QueryRequest.QueryItem(0, 100);
        // A text rule gets type 7, read back below as the second item's type.
        list.addQuery(query.setOrder(2).addItem(rating).addItem(new LiveList.QueryRequest.QueryItem("hey")));
        // Key d is written straight into the query's JSON and reads back as offset 1.
        query.json.put("d", 1);

        // The list is rebuilt from its own toString text, so each checked value has passed through
        // JSON.
        LiveList back = new LiveList(list.toString());
        LiveList.QueryRequest q = new LiveList.QueryRequest(back.getQueries().getJsonObject(0));
        assertEquals("Live", back.getSearchText());
        assertEquals(50, q.getLimit().intValue());
        assertEquals(2, q.getOrder());
        assertEquals(1, q.getOffset());
        assertEquals(7, q.getItems().get(1).getType().intValue());

        // Removing the numeric rule leaves only the text rule.
        q.removeItem(rating);
        q.toString();
        assertEquals(1, q.getItems().size());
    }

    @Test
    public void listAndQueryWithoutTheirListsTakeNewEntries() throws Exception {
        // Neither the list's JSON nor the query's holds a query or item list, yet both take one.
        LiveList list = new LiveList("{\"a\":\"Live\"}");
        LiveList.QueryRequest query = new LiveList.QueryRequest(new JsonObject("{\"z\":50,\"r\":2}"));
        query.addItem(new LiveList.QueryRequest.QueryItem("hey"));
        list.addQuery(query);

        LiveList back = new LiveList(list.toString());
        assertEquals(1, new LiveList.QueryRequest(back.getQueries().getJsonObject(0)).getItems().size());
        back.clear();
        assertEquals(0, back.getQueries().items.size());
    }

    @Test
    public void numericValueIsRefusedForTextRules() {
        try {
            // A numeric value for text type 7 throws at construction.
            new LiveList.QueryRequest.QueryItem(7, 1);
            fail("type 7 takes text only");
        } catch (Exception expected) {
        }
    }

    @Test
    public void sliderPlaylistClampsAndDropsZeroGenres() throws Exception {
        // Limit 5000 comes back as 1000 and percent -5 as 0; genres 0, 3, 0, 15 come back as 3 and
        // 15.
        Playlist p = Playlist.createDefault().setLimit(5000).setPercent(-5);
        p.json.put("g", new SongIdList("[0,3,0,15]"));
        Playlist back = new Playlist(p.toString());
        assertEquals(1000, back.getLimit().intValue());
        assertEquals(0, back.getPercent().intValue());
        assertEquals(Arrays.asList(3, 15), back.getNonZeroValues());
        try {
            back.setName("");
            fail("empty names are refused");
        } catch (Exception expected) {
        }
    }
}
