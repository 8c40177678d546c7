/*
 * Opens the genre picker with type 2 and genre 3 already selected, filters by the prefix "ro",
 * ticks the first match and saves. Filtering and selection complete asynchronously, so
 * Screens.waitFor polls the adapter count and the selection size before any assertion. The result
 * must list the preselected id first and the ticked one after it.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valrezo.playlist.GenreTable;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import spotify.music.playlist.maker.R;

/** J18: the genre picker filters by prefix, ticks a genre and returns the choice. */
@RunWith(RobolectricTestRunner.class)
public class GenrePickerTest {
    @Test
    public void filtersTicksAndReturnsTheChoice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGenrePicker.class)
                .putExtra("type", 2).putExtra("sel", new Integer[]{3});
        ActivityGenrePicker picker = Robolectric.buildActivity(ActivityGenrePicker.class, intent).setup().get();
        ListView genres = Screens.list(picker.getWindow().getDecorView(), GenrePickerFragment.GenreAdapter.class);
        ((EditText) picker.findViewById(R.id.search_filter)).setText("ro");
        // The test treats a non-empty list of fewer than 10 rows as the sign that the "ro" filter
        // has been applied.
        Screens.waitFor(() -> genres.getAdapter().getCount() > 0 && genres.getAdapter().getCount() < 10);
        // Adapter items are genre ids, used here as indexes into GenreTable.getGenreNames().
        int first = (Integer) genres.getAdapter().getItem(0);
        assertTrue(GenreTable.getGenreNames()[first].toLowerCase().startsWith("ro"));

        genres.performItemClick(null, 0, 0);
        Screens.waitFor(() -> ((GenrePickerFragment) picker.getFragmentManager().findFragmentById(android.R.id.content))
                .selectedIds.size() == 2);
        picker.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps selection order: [3, first].
        assertEquals(Arrays.asList(3, first), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("sel"));
    }
}
