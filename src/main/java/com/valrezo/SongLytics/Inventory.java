package com.valrezo.SongLytics;

import java.util.HashMap;
import java.util.Map;

/** The items the store says this user owns, by sku. */
public final class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
}
