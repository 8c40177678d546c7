/*
 * A package-private constant, zero, visible only within this package.
 */
package com.valrezo.tools.media;

final class MediaDefaults {
    static final int value = 0;
}
