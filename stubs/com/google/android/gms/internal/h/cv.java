package com.google.android.gms.internal.h;

/** Stand-in for the SDK's message cv (schema not here): kept as raw fields, see RawMessage. */
public final class cv extends RawMessage<cv> {}
