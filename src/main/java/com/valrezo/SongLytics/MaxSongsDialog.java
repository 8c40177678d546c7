/*
 * Shows a small dialog where the user picks a song count on a 0–300 slider, starting from a value
 * passed in through the fragment arguments. show() stores that value under "orig", and
 * onCreateView reads it into currentValue. Slider drags update currentValue and its "N songs"
 * label, and the create button hands currentValue to the host activity through MaxListener before
 * dismissing. onAttach captures the host, onResume sets the window width from
 * AppHelpers.computeArtSize, and a SongCountTask lives from onCreate to onDestroy.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.Logger;

import spotify.music.playlist.maker.R;

public final class MaxSongsDialog extends DialogFragment
{
    private SeekBar seekBar;
    private TextView percentView;
    private TextView createButton;
    private MaxListener listener;
    private int originalValue;
    private int currentValue;

    /**
     * formatCount reuses this builder for every label and clears it before each use, so a slider
     * move does not allocate a new builder.
     */
    StringBuilder labelBuilder = new StringBuilder();
    private SongCountTask songCountTask;

    /**
     * The hosting activity must implement this callback. onAttach casts the activity to it, and
     * the create button calls it with the chosen count.
     */
    public interface MaxListener
    {
        void onMaxChanged(int songCount);
    }

    /**
     * A null manager shows nothing. The tag "show_max" lets the fragment manager find the dialog,
     * and orig travels in the arguments bundle so it is still available when the fragment is
     * recreated.
     */
    public static void show(FragmentManager fm, int orig)
    {
        if (fm != null)
        {
            MaxSongsDialog f = new MaxSongsDialog();

            Bundle bundle = new Bundle();
            bundle.putInt("orig", orig);
            f.setArguments(bundle);

            f.show(fm, "show_max");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        songCountTask = new SongCountTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Dialog d = getDialog();
        Window w = d.getWindow();

        // The no-title feature must be requested before the dialog's content view is set, which
        // the fragment does only after this method returns the view.
        w.requestFeature(Window.FEATURE_NO_TITLE);

        Bundle args = getArguments();
        if (args != null)
        {
            // Without an "orig" argument, both values keep their default of 0, so the slider
            // starts empty and the label reads "0 songs".
            if (args.containsKey("orig"))
            {
                originalValue = args.getInt("orig");
                currentValue = originalValue;
            }
        }

        final View v = inflater.inflate(R.layout.dialog_seek, container);
        percentView = (TextView) v.findViewById(R.id.percent);

        seekBar = (SeekBar) v.findViewById(R.id.sensebar);
        // SeekBar clamps progress to 0..300, but currentValue is not clamped. With orig 450 the
        // bar sits at 300 while the label shows "450 songs", and pressing create without dragging
        // reports 450.
        seekBar.setMax(300);
        seekBar.setProgress(currentValue);
        percentView.setText(formatCount(currentValue));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags update the value; programmatic setProgress calls, such as the
                // initial one, leave currentValue and the label unchanged.
                if (fromUser)
                {
                    currentValue = progress;
                    percentView.setText(formatCount(progress));
                }
            }

            public final void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            public final void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });


        createButton = (TextView) v.findViewById(R.id.create);
        createButton.setOnClickListener(
                new OnClickListener()
                {
                    public final void onClick(View v)
                    {
                        // The listener is whatever onAttach cast the activity to, so the host must
                        // implement MaxListener. dismiss() can throw IllegalStateException, for
                        // example after the activity has saved its state; the exception is
                        // swallowed so the click returns normally once the listener has run.
                        listener.onMaxChanged(currentValue);
                        try
                        {
                            dismiss();
                        }
                        catch (IllegalStateException ise)
                        {
                        }
                    }
                }
        );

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

        return v;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // An activity that does not implement MaxListener leaves listener null, so only
            // implementing hosts receive a callback.
            listener = (MaxListener) activity;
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
        // The width is the first element returned by computeArtSize, truncated to an int, while
        // the height wraps the content.
        w.setLayout((int) dims[0], ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        // The task is quit before the superclass teardown, and the field is cleared so that a
        // later call finds null and does not quit it a second time.
        if (songCountTask != null)
        {
            songCountTask.quit();
            songCountTask = null;
        }
        super.onDestroy();
    }

    private String formatCount(int count)
    {
        // Clearing the shared builder first is required; otherwise each label would be appended to
        // the previous one. A count of 120 gives "120 songs".
        labelBuilder.setLength(0);
        labelBuilder.append(String.valueOf(count));
        labelBuilder.append(" songs");
        return labelBuilder.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("test", true);
    }

    public final class SongCountTask extends ActivityHandler
    {

        public SongCountTask()
        {
            super("arp", getActivity(), false, true, 0, Logger.getInstance());
        }

        @Override
        public final Object prepare(Object data1)
        {
            return null;
        }

        @Override
        public final void onResultReady(Object result, Object data1)
        {

        }

        @Override
        public final void onResult(Object data1)
        {

        }
    }
}
