/*
 * Maps genre text to indexes, by alias or else by first word, with 0 for none, and joins genre
 * names.
 */
package com.valrezo.playlist;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GenreTableTest {

    @Test
    public void findGenreIndexMatchesAliasesThenTheFirstWord() {
        assertEquals(1, GenreTable.findGenreIndex("DANCE-POP"));
        assertEquals(16, GenreTable.findGenreIndex("Crunk"));
        assertEquals(10, GenreTable.findGenreIndex("Jazz Fusion"));
        assertEquals(0, GenreTable.findGenreIndex("Zydeco Party"));
        assertEquals(0, GenreTable.findGenreIndex("Any Genre"));
    }

    @Test
    public void joinGenreNamesSkipsAnyGenreAndClearsTheBuilder() {
        StringBuilder sb = new StringBuilder("old");
        // Index 0 is left out of the names, and the builder's old text does not appear.
        assertEquals("Pop, Metal", GenreTable.joinGenreNames(Arrays.asList(0, 1, 15), sb));
        assertEquals(61, GenreTable.getGenreNames().length);
    }
}
