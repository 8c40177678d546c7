/*
 * Holds two fixed, ordered tables of colour pairs, built once by the static initializer on first
 * use of the class and then read by position through the two lookup methods. Each lookup reduces
 * the caller's index modulo the table's current size, so an ever-growing counter cycles through
 * the colours instead of running off the end. Both tables are public and mutable, and the lookups
 * read their sizes on every call, so any later change to a table changes which pair a given index
 * returns. Every pair in both tables puts white text on its colour.
 */
package com.valrezo.SongLytics;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * All state lives in the two static lists, so nothing here depends on an instance.
 */
public final class ColorPalette
{
	/**
	 * A plain holder: the two ints are package-private fields that the constructor sets, and
	 * nothing in this class writes them afterwards.
	 */
	public final static class ColorPair
	{
		/**
		 * A packed ARGB colour as returned by Color.parseColor; a six-digit hex string gives full
		 * alpha, so the top byte is 0xFF.
		 */
		int color;
		/**
		 * The colour for text drawn on top of color, in the same packed ARGB form; every entry
		 * created here uses white.
		 */
		int textColor;

		/**
		 * Stores the arguments as given, with no validation or conversion; callers pass colour
		 * ints that are already parsed.
		 */
		public ColorPair(int c, int tc)
		{
			color = c;
			textColor = tc;
		}
	}
	/**
	 * The static initializer fills this with 67 pairs grouped by hue. Order matters because
	 * getPrimaryColor maps an index to a position, so inserting or removing an entry shifts the
	 * colour that every later index receives.
	 */
	public static ArrayList<ColorPair> primaryColors;
	/**
	 * The initializer fills this with 57 pairs. Because the two lists differ in length and order,
	 * one index can select different colours from each: index 0 gives #F44336 as a primary colour
	 * but #9E9E9E as an accent colour.
	 */
	public static ArrayList<ColorPair> accentColors;
	/**
	 * Runs exactly once, under the JVM's class-initialization lock, before any thread can read
	 * either list. A malformed hex literal here would make Color.parseColor throw
	 * IllegalArgumentException, which would surface as ExceptionInInitializerError on first use of
	 * the class.
	 */
	static
	{
		// Both lists must exist before the add calls below. The order of those calls fixes each
		// colour's index, starting at 0 for the first red in primaryColors and the first grey in
		// accentColors.
		primaryColors = new ArrayList<ColorPair>();
		accentColors = new ArrayList<ColorPair>();

		// Red
		primaryColors.add(new ColorPair(Color.parseColor("#F44336"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#E53935"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#D32F2F"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#C62828"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#D50000"), Color.parseColor("#FFFFFF")));

		// Pink
		primaryColors.add(new ColorPair(Color.parseColor("#E91E63"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#D81B60"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#C2185B"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#AD1457"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#C51162"), Color.parseColor("#FFFFFF")));

		// Purple
		primaryColors.add(new ColorPair(Color.parseColor("#9C27B0"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#8E24AA"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#7B1FA2"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#6A1B9A"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#AA00FF"), Color.parseColor("#FFFFFF")));

		// Deep purple
		primaryColors.add(new ColorPair(Color.parseColor("#673AB7"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#5E35B1"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#512DA8"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#4527A0"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#651FFF"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#6200EA"), Color.parseColor("#FFFFFF")));

		// Indigo
		primaryColors.add(new ColorPair(Color.parseColor("#3F51B5"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#3949AB"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#303F9F"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#283593"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#3D5AFE"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#304FFE"), Color.parseColor("#FFFFFF")));

		// blue
		primaryColors.add(new ColorPair(Color.parseColor("#2196F3"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#1E88E5"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#1976D2"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#1565C0"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#2979FF"), Color.parseColor("#FFFFFF")));

		// Light blue
		primaryColors.add(new ColorPair(Color.parseColor("#2962FF"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#039BE5"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#0288D1"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#0277BD"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#01579B"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#0091EA"), Color.parseColor("#FFFFFF")));

		// Cyan
		primaryColors.add(new ColorPair(Color.parseColor("#0097A7"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#00838F"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#006064"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#00B8D4"), Color.parseColor("#FFFFFF")));

		// Teal
		primaryColors.add(new ColorPair(Color.parseColor("#009688"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#00BFA5"), Color.parseColor("#FFFFFF")));

		// green
		primaryColors.add(new ColorPair(Color.parseColor("#43A047"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#388E3C"), Color.parseColor("#FFFFFF")));
		// Entries are not unique: this repeats the value two entries earlier, so positions 44 and
		// 46 of primaryColors return equal colours.
		primaryColors.add(new ColorPair(Color.parseColor("#43A047"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#689F38"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#00C853"), Color.parseColor("#FFFFFF")));

		// Light green
		primaryColors.add(new ColorPair(Color.parseColor("#64DD17"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#00E676"), Color.parseColor("#FFFFFF")));

		// yellow
		primaryColors.add(new ColorPair(Color.parseColor("#FDD835"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#FBC02D"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#F57F17"), Color.parseColor("#FFFFFF")));

		// amber and orange
		primaryColors.add(new ColorPair(Color.parseColor("#FFC107"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#E65100"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#FF6D00"), Color.parseColor("#FFFFFF")));

		// Grey
		primaryColors.add(new ColorPair(Color.parseColor("#9E9E9E"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#757575"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#616161"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#424242"), Color.parseColor("#FFFFFF")));

		// Blue grey
		primaryColors.add(new ColorPair(Color.parseColor("#78909C"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#607D8B"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#546E7A"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#455A64"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#37474F"), Color.parseColor("#FFFFFF")));
		primaryColors.add(new ColorPair(Color.parseColor("#263238"), Color.parseColor("#FFFFFF")));

		// Accent
		accentColors.add(new ColorPair(Color.parseColor("#9E9E9E"), Color.parseColor("#FFFFFF")));
		// accentColors starts with grey at position 0 and then pink from position 1, so
		// getAccentColor(1) returns #E91E63. The same grey #9E9E9E appears again at position 47.
		accentColors.add(new ColorPair(Color.parseColor("#E91E63"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#D81B60"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#C2185B"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#AD1457"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#C51162"), Color.parseColor("#FFFFFF")));

		// Purple
		accentColors.add(new ColorPair(Color.parseColor("#9C27B0"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#8E24AA"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#7B1FA2"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#6A1B9A"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#AA00FF"), Color.parseColor("#FFFFFF")));

		// Deep purple
		accentColors.add(new ColorPair(Color.parseColor("#673AB7"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#5E35B1"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#512DA8"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#4527A0"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#651FFF"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#6200EA"), Color.parseColor("#FFFFFF")));

		// Indigo
		accentColors.add(new ColorPair(Color.parseColor("#3F51B5"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#3949AB"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#303F9F"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#283593"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#3D5AFE"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#304FFE"), Color.parseColor("#FFFFFF")));

		// blue
		accentColors.add(new ColorPair(Color.parseColor("#2196F3"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#1E88E5"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#1976D2"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#1565C0"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#2979FF"), Color.parseColor("#FFFFFF")));

		// Light blue
		accentColors.add(new ColorPair(Color.parseColor("#2962FF"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#039BE5"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#0288D1"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#0277BD"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#01579B"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#0091EA"), Color.parseColor("#FFFFFF")));

		// Cyan
		accentColors.add(new ColorPair(Color.parseColor("#0097A7"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#00838F"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#006064"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#00B8D4"), Color.parseColor("#FFFFFF")));

		// Teal
		accentColors.add(new ColorPair(Color.parseColor("#009688"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#00BFA5"), Color.parseColor("#FFFFFF")));

		// green
		accentColors.add(new ColorPair(Color.parseColor("#43A047"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#388E3C"), Color.parseColor("#FFFFFF")));
		// Repeats the colour at position 40 two entries earlier, so positions 40 and 42 of
		// accentColors are equal.
		accentColors.add(new ColorPair(Color.parseColor("#43A047"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#689F38"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#00C853"), Color.parseColor("#FFFFFF")));

		// Light green
		accentColors.add(new ColorPair(Color.parseColor("#64DD17"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#00E676"), Color.parseColor("#FFFFFF")));

		// Grey
		accentColors.add(new ColorPair(Color.parseColor("#9E9E9E"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#757575"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#616161"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#424242"), Color.parseColor("#FFFFFF")));

		// Blue grey
		accentColors.add(new ColorPair(Color.parseColor("#78909C"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#607D8B"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#546E7A"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#455A64"), Color.parseColor("#FFFFFF")));
		accentColors.add(new ColorPair(Color.parseColor("#37474F"), Color.parseColor("#FFFFFF")));
		// This is the last entry, at position 56, so accentColors.size() is 57 and
		// getAccentColor(57) wraps back to position 0.
		accentColors.add(new ColorPair(Color.parseColor("#263238"), Color.parseColor("#FFFFFF")));
	}

	/**
	 * Wraps the index with Java's remainder operator. For example, index 70 gives 70 % 67 = 3,
	 * which returns the fourth red, #C62828. The remainder keeps the sign of the dividend, so
	 * index must be non-negative: -1 % 67 is -1, which ArrayList.get rejects with
	 * IndexOutOfBoundsException.
	 */
	public static ColorPair getPrimaryColor(int index)
	{
		// Reads size() on every call, so the modulus follows any change to the public list. An
		// emptied list would turn this into a division by zero and throw ArithmeticException.
		index = index % primaryColors.size();
		// Returns the shared pair object itself rather than a copy, so if a caller in this package
		// writes to its fields, every later lookup of that position sees the change.
		return primaryColors.get(index);
	}

	/**
	 * Uses the same wrapping rule as getPrimaryColor, but over the 57 accent entries: index 60
	 * gives 60 % 57 = 3, which is #C2185B. Negative indices are likewise outside the allowed
	 * range.
	 */
	public static ColorPair getAccentColor(int index)
	{
		index = index % accentColors.size();
		return accentColors.get(index);
	}
}
