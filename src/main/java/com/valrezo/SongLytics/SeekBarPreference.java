/*
 * A dialog preference that edits one stored integer with a slider and labels it either as a
 * percent or in seconds. onPrepareDialogBuilder inflates new views each time the dialog opens, so
 * the seekBar and percentView fields always refer to the latest dialog. onProgressChanged keeps
 * the label in step while dragging, and onDialogClosed writes the slider position only when the
 * user confirms.
 */
package com.valrezo.SongLytics;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import spotify.music.playlist.maker.R;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView percentView;
    private Context context;
    private boolean showSeconds = false;
    private int defaultValue = 75;

    public SeekBarPreference(Context context, boolean showSeconds) {
        super(context, null);
        this.context = context;
        this.showSeconds = showSeconds;
    }

    @Override
    public final void setDefaultValue(Object value) {
        super.setDefaultValue(value);
        // The cast requires an Integer. This value becomes the slider's starting position whenever
        // nothing has been persisted yet.
        defaultValue = (Integer) value;
    }

    @Override
    protected final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // When nothing is stored yet, the slider starts at the default value (75 unless set).
        Integer persistedInt = getPersistedInt(defaultValue);


        View seekBarLayout = LayoutInflater.from(context).inflate(R.layout.seek_preference, null);
        seekBar = (SeekBar) seekBarLayout.findViewById(R.id.sensebar);
        seekBar.setProgress(persistedInt);
        seekBar.setOnSeekBarChangeListener(this);


        percentView = (TextView) seekBarLayout.findViewById(R.id.percent);
        percentView.setText(formatValue(persistedInt));

        builder.setView(seekBarLayout);

        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Cancelling leaves the stored value unchanged; seekBar is set only once the dialog
            // has been prepared.
            persistInt(seekBar.getProgress());
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        percentView.setText(formatValue(progress));
    }

    /**
     * In seconds mode each slider step is half a second, rounded down, so progress 75 shows 37
     * followed by the localized word. Both branches left-pad to at least four characters so the
     * label width stays steady; for example, 5 becomes "  5%".
     */
    private String formatValue(int progress) {
        String s;
        if (showSeconds) {
            Integer seconds = progress / 2;
            s = seconds.toString() + " " + getContext().getString(R.string.seconds);
            while (s.length() < 4) {
                s = " " + s;
            }
        } else {
            s = Integer.valueOf(progress).toString() + "%";
            while (s.length() < 4) {
                s = " " + s;
            }
        }
        return s;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
