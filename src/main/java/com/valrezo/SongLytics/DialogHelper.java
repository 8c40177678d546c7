/*
 * Builds a confirmation dialog with no title from dialog_confirm. init must run before any setter
 * or show, because they use the view and dialog that it creates. Each setter also makes its text
 * view visible, so parts that are never set keep the visibility the layout gives them.
 */
package com.valrezo.SongLytics;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import spotify.music.playlist.maker.R;

/**
 * A small confirmation dialog: title, message and two buttons. The button listeners dismiss the
 * dialog themselves.
 */
public final class DialogHelper {
    public Dialog dialog;
    public boolean cancelable = true;
    private final Context context;
    private View view;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public DialogHelper init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public void setTitleRes(int resId) {
        reveal(R.id.prompt).setText(resId);
    }

    public void setMessage(int resId) {
        reveal(R.id.message).setText(resId);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        TextView button = reveal(R.id.create);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        TextView button = reveal(R.id.cancel);
        button.setText(resId);
        button.setOnClickListener(listener);
    }

    public void show() {
        // cancelable is applied only here, so a change made after show takes effect at the next
        // show.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Looks the id up in the inflated layout, casts it to TextView and makes it visible; it needs
     * init to have run first.
     */
    private TextView reveal(int id) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setVisibility(View.VISIBLE);
        return textView;
    }
}
