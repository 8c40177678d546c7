package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for Play services' Google sign-in button: a plain button. */
public final class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    /** Button size (standard, wide, icon only): the stand-in has one look. */
    public void setSize(int size) {
    }
}
