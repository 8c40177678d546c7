package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for Play billing's IInAppBillingService (API 3), with the calls the billing helper
 * makes. Stub is the service end it binds to: billing is supported, nothing has been bought, and a
 * buy intent opens a screen that nothing answers. Only a test's own addPurchase call puts an owned
 * item in it.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        private final Context context;
        private final ArrayList<String> purchaseData = new ArrayList<>();
        private final ArrayList<String> signatures = new ArrayList<>();

        public Stub(Context context) {
            this.context = context;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            // Only a Stub object passed in works here; the AIDL-generated asInterface also wraps a
            // remote binder in a proxy.
            return (IInAppBillingService) binder;
        }

        public void addPurchase(String data, String signature) {
            purchaseData.add(data);
            signatures.add(signature);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Always 0 (OK), whatever the version or type, while Play's service can answer other
            // codes such as billing unavailable.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
            return answer;
        }
    }
}
