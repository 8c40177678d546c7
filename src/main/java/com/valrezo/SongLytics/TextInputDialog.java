/*
 * Shows a titleless dialog with a text field prefilled from the "orig" argument and two buttons.
 * Create passes the current text to the host activity's Listener and closes the dialog, and cancel
 * only closes it. The host is bound in onAttach, before the view is built.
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
import android.widget.EditText;

import spotify.music.playlist.maker.R;

/**
 * Dialog for editing a playlist name. The text is reported to the host activity on confirm.
 */
public final class TextInputDialog extends DialogFragment
{
    private Listener listener;

    public interface Listener
    {
        void onTextChanged(String text);
    }

    /**
     * Does nothing when fm is null. The original text travels in the arguments bundle, so a
     * recreated dialog still finds it under "orig".
     */
    public static void open(FragmentManager fm, String orig)
    {
        if (fm != null)
        {
            TextInputDialog f = new TextInputDialog();

            Bundle bundle = new Bundle();
            bundle.putString("orig", orig);
            f.setArguments(bundle);

            f.show(fm, "text_input");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The title must be dropped before content is added to the window, so this runs before
        // inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View v = inflater.inflate(R.layout.dialog_text_input, container);
        final EditText textView = (EditText) v.findViewById(R.id.text_value);
        textView.setText(getArguments().getString("orig"));

        v.findViewById(R.id.create).setOnClickListener(new OnClickListener()
        {
            public final void onClick(View view)
            {
                listener.onTextChanged(textView.getText().toString());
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
        return v;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // The hosting activity must implement Listener, or this cast throws ClassCastException.
        listener = (Listener) activity;
    }
}
