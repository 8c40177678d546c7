/*
 * Shows a dialog with a spinner of eight sort orders and reports the chosen one to the host
 * activity. Sort orders travel as numeric values rather than spinner positions. show() puts the
 * current value in the "orig" argument, onCreateView converts it with toSortIndex to preselect a
 * row, and the confirm button converts the selected row back with toSortValue before calling
 * SortListener. The two mapping switches and the order of getSortOptions must stay in step,
 * because each label is found by position and each value by switch case.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import spotify.music.playlist.maker.R;

public final class SortOrderDialog extends DialogFragment
{
    /**
     * Holds a sort value, not a spinner position. It stays 0 without an "orig" argument, and
     * toSortIndex maps 0 to row 4.
     */
    private int sortValue;
    /**
     * getSortOptions caches this after its first call, and all instances share it; its element
     * order defines the spinner rows.
     */
    public static String[] sortOptions;
    private Spinner spinner;
    private TextView promptView;
    private TextView createButton;
    private ArrayAdapter adapter;
    private SortListener listener;

    /**
     * The host activity implements this, and onAttach casts the activity to it. It receives the
     * mapped sort value, not the row index.
     */
    public interface SortListener
    {
        void onSortSelected(int sortOrder);
    }

    public SortOrderDialog()
    {
    }

    /**
     * A null manager shows nothing. The tag is "limited_by", and the current sort value travels in
     * the arguments so it survives fragment recreation.
     */
    public static void show(FragmentManager fm, int orig)
    {
        if (fm != null)
        {
            SortOrderDialog f = new SortOrderDialog();

            Bundle bundle = new Bundle();
            bundle.putInt("orig", orig);
            f.setArguments(bundle);

            f.show(fm, "limited_by");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Dialog d = getDialog();
        Window w = d.getWindow();

        w.requestFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();
        if (args != null)
        {
            if (args.containsKey("orig"))
            {
                sortValue = args.getInt("orig");
            }
        }

        final Activity context = getActivity();


        final View v = inflater.inflate(R.layout.dialog_change_spinner, container);
        promptView = (TextView) v.findViewById(R.id.prompt);

        createButton = (TextView) v.findViewById(R.id.create);
        createButton.setOnClickListener(confirmClickListener);

        spinner = (Spinner) v.findViewById(R.id.spinner_value);

        // Rows come from the cached options array in its fixed order, so row n of the spinner is
        // element n of getSortOptions.
        adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, getSortOptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Converts the stored value to a row; for example, sortValue 9 gives row 2, the
        // highest-rating label.
        int index = toSortIndex(sortValue);
        spinner.setSelection(index);


        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener()
        {
            public final void onClick(View v)
            {
                try
                {
                    dismiss();
                }
                catch (IllegalStateException ise)
                {
                }
            }
        });
        cancel.setText(getString(android.R.string.cancel));
        promptView.setText(R.string.limited_by);

        return v;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A host that does not implement SortListener leaves listener null, so only
            // implementing hosts receive the selection.
            listener = (SortListener) activity;
        }
        catch (ClassCastException ex)
        {
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Dialog d = getDialog();
        Activity context = getActivity();
        Window w = d.getWindow();
        WindowManager m = w.getWindowManager();
        Display display = m.getDefaultDisplay();
        double[] dims = AppHelpers.computeArtSize(context, display);
        w.setLayout((int) dims[0], ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("test", true);
    }

    /**
     * Created as a field initializer, so it exists before onCreateView attaches it to the create
     * button. It reads spinner only when clicked, which is after the view has been built.
     */
    private OnClickListener confirmClickListener = new OnClickListener()
    {
        public final void onClick(View v)
        {
            final int index = spinner.getSelectedItemPosition();
            // For example, selecting row 3 gives toSortValue(3) = 5, the least-often-played order,
            // and that value is what the listener receives.
            final int value = toSortValue(index);

            listener.onSortSelected(value);
            try
            {
                // dismiss can throw IllegalStateException; it is caught so the click handler
                // returns normally after the listener has run.
                dismiss();
            }
            catch (IllegalStateException ise)
            {
            }
        }
    };

    public static String[] getSortOptions()
    {
        // Built on the first call and kept in the public static field; later calls return the same
        // array, so the labels stay as they were resolved at that first call. The trailing numbers
        // give the sort value each row maps to through toSortValue.
        if (sortOptions == null)
        {
            sortOptions = new String[]{
                    MTApp.instance2.getString(R.string.most_often_played), //4
                    MTApp.instance2.getString(R.string.most_recently_played), //1
                    MTApp.instance2.getString(R.string.highest_rating), //9
                    MTApp.instance2.getString(R.string.least_often_played), //5
                    MTApp.instance2.getString(R.string.least_recently_played), //0
                    MTApp.instance2.getString(R.string.lowest_rating), //8
                    MTApp.instance2.getString(R.string.most_skipped), //7
                    MTApp.instance2.getString(R.string.least_skipped)  //6
            };
        }
        return sortOptions;
    }

    // Maps a spinner position to its sort value.
    public static int toSortValue(int index)
    {
        // Row 4 has no case and falls through to this default of 0, the least-recently-played
        // value; any row outside 0..7 also returns 0.
        int value = 0;
        // Each case must be the inverse of the matching case in toSortIndex: row 2 maps to 9 here,
        // and 9 maps back to row 2 there.
        switch (index)
        {
            case 0:
                value = 4;
                break;
            case 1:
                value = 1;
                break;
            case 3:
                value = 5;
                break;
            case 2:
                value = 9;
                break;
            case 5:
                value = 8;
                break;
            case 6:
                value = 7;
                break;
            case 7:
                value = 6;
                break;
        }
        return value;
    }

    // Maps a sort value back to its spinner position.
    public static int toSortIndex(int sort)
    {
        // Sort value 4 has no case and stays at row 0, which is the inverse of toSortValue(0) = 4.
        // Any value outside the eight known ones also lands on row 0.
        int index = 0;
        switch (sort)
        {
            // Value 0 maps to row 4, matching the default that toSortValue returns for row 4, so
            // converting a row to a value and back returns the same row for all eight rows.
            case 0:
                index = 4;
                break;
            case 1:
                index = 1;
                break;
            case 5:
                index = 3;
                break;
            case 9:
                index = 2;
                break;
            case 7:
                index = 6;
                break;
            case 6:
                index = 7;
                break;
            case 8:
                index = 5;
                break;
        }
        return index;
    }
}
