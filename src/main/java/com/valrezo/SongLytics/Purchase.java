package com.valrezo.SongLytics;

import org.json.JSONException;
import org.json.JSONObject;

/** One owned item, read from the store's signed purchase data. */
public final class Purchase {
    final String sku;
    final long purchaseTime;
    final String developerPayload;

    Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        developerPayload = o.optString("developerPayload");
    }
}
