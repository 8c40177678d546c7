/*
 * Edits a copy of a live-list rule. show serializes the rule into the fragment arguments, and
 * onCreateView parses it back into item, fills both spinners and shows the rule through refresh.
 * Confirming converts the typed value to its stored form, writes kind, condition and value into
 * item, hands item to the host set in onAttach and dismisses. For genre rules (kind 9) the text is
 * ignored, and tapping the field opens the picker with the rule's current values.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.GenreTable;
import com.valrezo.tools.Logger;

import spotify.music.playlist.maker.R;

/**
 * Dialog for one live-list rule: its kind, condition and value. The edited rule is reported to
 * the host activity on confirm. Genre rules take their value from ActivityGenrePicker (request
 * 104), which the host writes into item before calling refresh.
 */
public final class LimitedByDialog extends DialogFragment
{
    /**
     * Rule kind shown at each position of the kind spinner.
     */
    private static final int[] KINDS = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11};
    /**
     * One day in milliseconds, used to turn "days ago" into a time and back.
     */
    private static final long DAY = 86400000L;
    /**
     * The rule being edited, parsed from the arguments; if parsing fails it stays null.
     */
    LiveList.QueryRequest.QueryItem item;
    private Spinner kindSpinner;
    private Spinner conditionSpinner;
    private EditText valueView;
    private Listener listener;

    public interface Listener
    {
        void onItemChanged(LiveList.QueryRequest.QueryItem item);
    }

    /**
     * Shown under the tag "limited_by", which the host looks up when the genre picker returns.
     */
    public static void show(FragmentManager fm, LiveList.QueryRequest.QueryItem rule)
    {
        if (fm != null)
        {
            LimitedByDialog f = new LimitedByDialog();

            Bundle bundle = new Bundle();
            // The rule travels as text, so the dialog edits a parsed copy and never the caller's
            // object.
            bundle.putString("orig", rule.toString());
            f.setArguments(bundle);

            f.show(fm, "limited_by");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        try
        {
            item = new LiveList.QueryRequest.QueryItem(getArguments().getString("orig"), (byte) 0);
        }
        catch (org.json.simple.parser.ParseException e)
        {
            Logger.logThrowable(e);
        }

        final View v = inflater.inflate(R.layout.dialog_rule, container);
        kindSpinner = (Spinner) v.findViewById(R.id.rule_kind);
        conditionSpinner = (Spinner) v.findViewById(R.id.rule_condition);
        valueView = (EditText) v.findViewById(R.id.rule_value);
        kindSpinner.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.rule_kinds)));
        conditionSpinner.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.rule_conditions)));
        kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Genre values come from the picker, so the field only reacts to taps then.
                valueView.setFocusableInTouchMode(KINDS[i] != 9);
                valueView.setFocusable(KINDS[i] != 9);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
        valueView.setOnClickListener(new OnClickListener()
        {
            public final void onClick(View view)
            {
                // Before the picker opens, the rule is switched to kind 9, so refresh later shows
                // the genres the host writes in.
                if (KINDS[kindSpinner.getSelectedItemPosition()] == 9)
                {
                    item.setType(9);
                    ActivityGenrePicker.start(getActivity(), item.getValues());
                }
            }
        });

        v.findViewById(R.id.create).setOnClickListener(new OnClickListener()
        {
            public final void onClick(View view)
            {
                // The spinner position maps to the rule kind through KINDS; for example, position
                // 4 is kind 5.
                int kind = KINDS[kindSpinner.getSelectedItemPosition()];
                String text = valueView.getText().toString();
                try
                {
                    // Ratings are entered in stars and stored times 20; dates are entered in days
                    // ago and stored as a time in ms.
                    switch (kind)
                    {
                        case 0:
                            // For example, 4.5 stars is stored as 90.
                            text = String.valueOf(Math.round(Float.parseFloat(text) * 20));
                            break;
                        case 5:
                        case 6:
                            // For example, 7 days ago is stored as now minus 604800000 ms.
                            text = String.valueOf(System.currentTimeMillis() - Long.parseLong(text) * DAY);
                            break;
                    }
                }
                catch (NumberFormatException e)
                {
                    // A value that is not a number leaves the dialog open, and the rule is not
                    // changed.
                    return;
                }
                // The condition is stored as the condition spinner position.
                item.setType(kind).setCategory(conditionSpinner.getSelectedItemPosition());
                // A genre rule keeps the values set by the picker instead of the typed text.
                if (kind != 9)
                {
                    item.setValue(text);
                }
                // The listener comes from onAttach, which casts the host activity.
                listener.onItemChanged(item);
                dismiss();
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new OnClickListener()
        {
            public final void onClick(View view)
            {
                dismiss();
            }
        });
        // Runs after the spinner listener is set, so selecting the rule's kind also sets whether
        // the field is focusable.
        refresh();
        return v;
    }

    private ArrayAdapter<String> spinnerAdapter(String[] values)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Shows item's kind, condition and value.
     */
    public void refresh()
    {
        int kind = item.getType();
        for (int i = 0; i < KINDS.length; i++)
        {
            // A stored kind missing from KINDS, such as 4, leaves the kind spinner where it is.
            if (KINDS[i] == kind)
            {
                kindSpinner.setSelection(i);
            }
        }
        conditionSpinner.setSelection(item.getCategory());
        String value = item.getValue();
        switch (kind)
        {
            case 0:
                // For example, a stored 90 is shown as "4.5".
                value = String.valueOf(Float.valueOf(value) / 20);
                break;
            case 5:
            case 6:
                // Integer division rounds down, so a time 36 hours ago shows as 1 day.
                value = String.valueOf((System.currentTimeMillis() - Long.parseLong(value)) / DAY);
                break;
            case 9:
                // Genre rules show their genre names joined, not their stored value.
                value = GenreTable.joinGenreNames(item.getValues(), new StringBuilder());
                break;
        }
        valueView.setText(value);
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // A host that does not implement Listener throws ClassCastException here.
        listener = (Listener) activity;
    }
}
