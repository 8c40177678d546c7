/*
 * Holds one public, mutable reference to the AdManager passed in at construction.
 */
package com.valrezo.ads;

public final class AdUnitHolder {
    public AdManager adManager;

    public AdUnitHolder(AdManager localAdManager)
    {
        adManager = localAdManager;
    }
}
