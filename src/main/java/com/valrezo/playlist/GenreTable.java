/*
 * Maps genre text to numbered genre rows and back. Each of the 61 rows in genreTable is a String
 * array whose first entry is the display name and whose other entries are other spellings or
 * subgenres; a genre's id is its row index. findGenreIndex lower-cases its input and looks it up
 * in a lazily built map from every spelling to its row, falling back to the first word.
 * getGenreNames lists the display names by id, and joinGenreNames turns a list of ids into a
 * comma-separated string. Id 0 is the "Any Genre" row and also serves as "not found".
 */
package com.valrezo.playlist;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class GenreTable {

	/**
	 * Returns its argument unchanged.
	 */
	public static int identity(int id) {
		return id;
	}

	/**
	 * Clears sb, then appends the display name of each non-zero id in list order, separated by ",
	 * "; for [0, 2, 10] the result is "Rock, Jazz". Repeated ids are repeated in the output, ids
	 * must lie in 0 to 60 or the array lookup throws, and sb is left holding the result.
	 */
	public static String joinGenreNames(List<Integer> genreIds, StringBuilder sb) {
		sb.setLength(0);
		final String[] names = getGenreNames();
		for (int n : genreIds) {
			if (n != 0) {
				final String s = names[n];
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * Filled on the first getGenreNames call and reused afterwards; it is public, so anything
	 * written into it changes the names every later caller sees.
	 */
	public static String[] genreNamesCache = null;

	/**
	 * Takes the first entry of each genreTable row in row order, so index n is the display name of
	 * genre id n, for example 2 gives "Rock". The array is sized from identityIndices, which has
	 * one slot per row.
	 */
	public static String[] getGenreNames() {
		if (genreNamesCache == null) {
			genreNamesCache = new String[identityIndices.length];
			for (int i = 0; i < identityIndices.length; i++) {
				genreNamesCache[i] = genreTable[i][0];
			}
		}
		return genreNamesCache;
	}

	/**
	 * Each array below is one genre row: the first entry is its display name, and the rest are
	 * other spellings or subgenres that map to the same id. Ids come from the row's position in
	 * genreTable, not from the order of these fields.
	 */
	public static final String[] anyGenre = { "Any Genre" };
	public static final String[] pop = { "Pop", "Dance-pop" };
	public static final String[] rock = { "Rock", "Acid Rock", "Afro Punk", "Alternative Rock", "Arena Rock", "British Invasion", "Glam Rock", "Hard Rock", "Hair Metal",
			"Progressive Rock", "Psychedelic", "Rock & Roll", "Folk Rock", "Rockabilly", "Roots Rock", "Southern Rock" };
	public static final String[] hipHop = { "Hip-Hop", "Hip Hop", "Pop Rap" };
	public static final String[] country = { "Country", "Contemporary Country", "Country Pop", "Honky Tonk", "Outlaw Country", "Urban Cowboy", "Americana" };
	public static final String[] holiday = { "Holiday", "Seasonal", "Christmas", "Easter", "Halloween" };
	public static final String[] dance = { "Dance" };
	public static final String[] edm = { "EDM", "Club", "Breakbeat", "Brostep", "Exercise", "Garage", "Glitch Hop", "Hi-NRG / Eurodance", "Jackin House", "Regstep", "Crunkstep", "Crunk", "Party", };
	public static final String[] christian = { "Christian", "Gospel", "Praise & Worship", "Southern Gospel", "Traditional Gospel" };
	public static final String[] latin = { "Latin", "Tango", "Baladas y Boleros", "Bossa Nova", "Brazilian", "Contemporary Latin", "Flamenco", "Nuevo Flamenco", "Pop Latino",
			"Regional Mexicano", "Salsa", };
	public static final String[] jazz = { "Jazz", "Acid Jazz", "Avant-Garde Jazz", "Bebop", "Big Band", "Contemporary Jazz", "Cool", "Crossover Jazz", "Dixieland", "Fusion",
			"Hard Bop", "Latin Jazz", "Mainstream Jazz", "Ragtime", "Smooth Jazz" };
	public static final String[] classical = { "Classical", "Avant-Garde", "Baroque", "Chamber Music", "Choral", "Classical Crossover", "Early Music", "High Classical",
			"Impressionist", "Medieval", "Minimalism", "Modern Composition", "Orchestral", "Renaissance", "Romantic", "Wedding Music" };
	public static final String[] childrensMusic = { "Children's Music", "Lullaby", "Sing-Along", "Story" };
	public static final String[] kPop = { "K-Pop" };
	public static final String[] indie = { "Indie" };
	public static final String[] metal = { "Metal", "Death Metal", "Black Metal", "Folk Metal" };
	public static final String[] rap = { "Rap", "Thug Rap", "Alternative Rap", "Bounce", "Dirty South", "East Coast Rap", "Gangsta Rap", "Crunk", "Gangsta", "Hardcore Rap",
			"Latin Rap", "Old School Rap", "Underground Rap", "West Coast Rap" };
	public static final String[] rnb = { "R&B", "R and B", "RnB", "Contemporary R&B", "RnB/Swing" };
	public static final String[] alternative = { "Alternative" };
	public static final String[] classicRock = { "Classic Rock" };
	public static final String[] blues = { "Blues", "Acoustic Blues", "Chicago Blues", "Classic Blues", "Contemporary Blues", "Country Blues", "Delta Blues", "Electric Blues" };
	public static final String[] soundtrack = { "Soundtrack", "Foreign Cinema", "Musical", "Original Score", "TV Soundtrack", "Movie Soundtrack", "Stage", "Screen" };
	public static final String[] punk = { "Punk", "Punk Rock", "Pop Punk", "Pop-Punk", "Skate Punk" };
	public static final String[] electronic = { "Electronic", "Electronica", "8bit", "8-bit", "Bitpop", "Chiptune", "Bassline", "Downtempo", "Drum & Bass", "Electro",
			"Electro-swing", "Electronic Rock" };
	public static final String[] experimental = { "Experimental" };
	public static final String[] goth = { "Goth Rock", "Goth" };
	public static final String[] progressive = { "Progressive", "Progressive House" };
	public static final String[] hardcore = { "Hardcore", "Scream" };
	public static final String[] acoustic = { "Acoustic" };
	public static final String[] childrenGenre = { "Children's" };
	public static final String[] emo = { "Emo" };
	public static final String[] comedy = { "Comedy" };
	public static final String[] bluegrass = { "Bluegrass" };
	public static final String[] americanaGenre = { "Americana" };
	public static final String[] dubstep = { "Dubstep" };
	public static final String[] trap = { "Trap" };
	public static final String[] tripHop = { "Trip Hop" };
	public static final String[] industrial = { "Industrial" };
	public static final String[] hardstyle = { "Hardstyle" };
	public static final String[] house = { "House", "Euro House", "Europop" };
	public static final String[] deepHouse = { "Deep House" };
	public static final String[] trance = { "Trance" };
	public static final String[] techno = { "Techno" };
	public static final String[] reggae = { "Reggae", "Dancehall", "Dub", "Roots Reggae" };
	public static final String[] ska = { "Ska" };
	public static final String[] easyListening = { "Easy Listening", "Bop", "Lounge", "swing" };
	public static final String[] indiePop = { "Indie Pop" };
	public static final String[] instrumental = { "Instrumental" };
	public static final String[] karaoke = { "Karaoke" };
	public static final String[] newAge = { "New Age", "New Wave", "Environmental", "Healing", "Meditation", "Nature", "Ambient", "Relaxing" };
	public static final String[] opera = { "Opera" };
	public static final String[] soul = { "Soul" };
	public static final String[] disco = { "Disco", "Euro-Disco" };
	public static final String[] funk = { "Funk" };
	public static final String[] singerSongwriter = { "Singer/Songwriter" };
	public static final String[] vocal = { "Vocal", "A Cappella", "Barbershop" };
	public static final String[] world = { "World", "Africa", "Afro-Beat", "Afro-Pop", "Asia", "Australia", "Cajun", "Calypso", "Caribbean", "Celtic", "Contemporary Celtic",
			"Europe", "Folk, World, & Country", "Euro", "Middle East", "Ode", "Tejano", "Polka", "South African", "Worldbeat" };
	public static final String[] surf = { "Surf" };
	public static final String[] folk = { "Folk", "Folk Rock", "Alternative Folk", "Contemporary Folk", "Folk-Rock", "Traditional Folk", "Celtic Folk" };
	public static final String[] military = { "Military", "Brass & Military", "Brass" };
	public static final String[] nonMusic = { "Non-Music", "Non Music" };

	/**
	 * Holds 0 to 60, one value per genreTable row; in this class only its length is read, to size
	 * the name cache.
	 */
	private static int[] identityIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36,
			37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, };

	/**
	 * Row order fixes each genre's id: anyGenre is 0, pop 1, rock 2 and jazz 10, and the last two
	 * rows are nonMusic 59 and military 60, the reverse of their field order. Inserting or
	 * reordering rows changes the id of every later genre.
	 */
	private static String[][] genreTable = { GenreTable.anyGenre, GenreTable.pop, GenreTable.rock, GenreTable.hipHop, GenreTable.country, GenreTable.holiday, GenreTable.dance,
			GenreTable.edm, GenreTable.christian, GenreTable.latin, GenreTable.jazz, GenreTable.classical, GenreTable.childrensMusic, GenreTable.kPop, GenreTable.indie,
			GenreTable.metal, GenreTable.rap, GenreTable.rnb, GenreTable.alternative, GenreTable.classicRock, GenreTable.blues, GenreTable.soundtrack, GenreTable.punk,
			GenreTable.electronic, GenreTable.experimental, GenreTable.goth, GenreTable.progressive, GenreTable.hardcore, GenreTable.acoustic, GenreTable.childrenGenre,
			GenreTable.emo, GenreTable.comedy, GenreTable.bluegrass, GenreTable.americanaGenre, GenreTable.dubstep, GenreTable.trap, GenreTable.tripHop, GenreTable.industrial,
			GenreTable.hardstyle, GenreTable.house, GenreTable.deepHouse, GenreTable.trance, GenreTable.techno, GenreTable.reggae, GenreTable.ska, GenreTable.easyListening,
			GenreTable.indiePop, GenreTable.instrumental, GenreTable.karaoke, GenreTable.newAge, GenreTable.opera, GenreTable.soul, GenreTable.disco, GenreTable.funk,
			GenreTable.singerSongwriter, GenreTable.vocal, GenreTable.world, GenreTable.surf, GenreTable.folk, GenreTable.nonMusic, GenreTable.military, };

	/**
	 * Maps each lower-cased spelling to its row index; it is built on the first findGenreIndex
	 * call, while it is still empty.
	 */
	private static HashMap<String, Integer> genreIndexMap = new HashMap<String, Integer>();

	/**
	 * genre must be non-null, since it is lower-cased with Locale.US first, which makes matching
	 * ignore case.
	 */
	public static int findGenreIndex(String genre) {
		final String g = genre.toLowerCase(Locale.US);

		int result = 0;

		if (genreIndexMap.size() == 0) {
			int idx = 0;
			// Rows are added in order and put overwrites, so a spelling listed in two rows maps to
			// the later one: "crunk" gives 16 (rap, not edm 7), "folk rock" gives 58 and
			// "americana" gives 33.
			for (String[] list : genreTable) {
				for (String item : list) {
					genreIndexMap.put(item.toLowerCase(Locale.US), idx);
				}
				idx++;
			}
		}

		// Exact match on the full text, for example "Hard Rock" becomes "hard rock" and gives 2.
		if (genreIndexMap.containsKey(g)) {
			result = genreIndexMap.get(g);
		}

		// Fall back to the first word of the genre
		if (result == 0) {
			// Splits once, on the first space or comma: "jazz vocals" becomes ["jazz", "vocals"],
			// and "jazz" gives 10. A single word yields one part and stays 0; "any genre" also
			// matches row 0 and lands here, where "any" finds nothing.
			final String[] split = g.split("( |,)", 2);
			if (split.length > 1) {
				final String firstWord = split[0];
				if (genreIndexMap.containsKey(firstWord)) {
					result = genreIndexMap.get(firstWord);
				}
			}
		}

		// 0 means either unknown or "Any Genre", and callers cannot tell these apart.
		return result;
	}
}
