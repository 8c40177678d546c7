/*
 * newServiceConnection builds the connection whose bind callback checks in-app billing v3 support,
 * records subscription support, sets setupDone and reports through the SetupListener. Once setup
 * has finished, newInventoryQuery builds a runnable for a worker thread. It calls getPurchases,
 * checks every signature, fills an Inventory and posts the result to the given handler. The fields
 * disposed, setupDone and service are shared between these callbacks and dispose.
 * startAsyncOperation and endAsyncOperation allow only one async operation at a time, and the
 * query runnable ends its own operation.
 */
package com.valrezo.SongLytics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.valrezo.tools.Logger;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play billing service (API 3) for PurchaseManager: set-up, the owned-items query,
 * and the state of the buy flow. Owned items count only when their signature checks out against
 * the app's public key.
 */
final class BillingHelper {
    interface SetupListener {
        void onSetupFinished(ErrorDetail errorDetail);
    }

    interface InventoryListener {
        void onQueryInventoryFinished(ErrorDetail errorDetail, Inventory inventory);
    }

    /** Held while a buy flow runs; its result comes back to the activity. */
    interface PurchaseListener {
    }

    /**
     * Indexed by response code, so code 7 reads "Item already owned"; the array holds codes 0 to
     * 8.
     */
    private static final String[] RESPONSES = ("OK/User canceled/Unknown/Billing unavailable/Item unavailable/"
            + "Developer error/Error/Item already owned/Item not owned").split("/");

    private final String publicKey;
    /**
     * Set only by dispose and never cleared, so disposal is permanent.
     */
    boolean disposed;
    /**
     * True only after the connection has confirmed in-app billing v3 support.
     */
    boolean setupDone;
    boolean subscriptionsSupported;
    ServiceConnection serviceConnection;
    IInAppBillingService service;
    int requestCode;
    PurchaseListener purchaseListener;
    String purchasingItemType;
    /**
     * Name of the running async operation, or null when none runs; read and written only in the
     * synchronized start and end methods.
     */
    private String asyncOperation;

    BillingHelper(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Throws for any use after dispose.
     */
    void ensureNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("Billing helper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Logs and throws until the service connection has reported in-app v3 support.
     */
    void ensureSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): billing is not set up.");
            throw new IllegalStateException("Billing is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * A second start before endAsyncOperation throws, and the message names both operations. A
     * caller must start the operation before running newInventoryQuery's runnable, because the
     * runnable ends it.
     */
    synchronized void startAsyncOperation(String operation) {
        if (asyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    synchronized void endAsyncOperation() {
        asyncOperation = null;
    }

    ServiceConnection newServiceConnection(final SetupListener listener) {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A bind that arrives after dispose is ignored: service stays unset and the
                // listener is never called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = MTApp.instance2.getPackageName();
                try {
                    // Any non-zero code ends setup with that code, and setupDone stays false.
                    int response = service.isBillingSupported(3, packageName, "inapp");
                    if (response != 0) {
                        listener.onSetupFinished(new ErrorDetail(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is only recorded, so a "subs" failure does not fail
                    // setup.
                    subscriptionsSupported = service.isBillingSupported(3, packageName, "subs") == 0;
                    setupDone = true;
                } catch (RemoteException e) {
                    // -1001 is this helper's own code, so getResponseDescription shows it as
                    // "-1001:Billing helper error".
                    listener.onSetupFinished(new ErrorDetail(-1001, "RemoteException while setting up in-app billing."));
                    return;
                }
                // Success is reported only after setupDone is set, so the listener may start
                // queries at once.
                listener.onSetupFinished(new ErrorDetail(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped here; setupDone keeps its value.
                service = null;
            }
        };
    }

    /** The owned-items query, to run on a worker thread; the listener is called through handler. */
    Runnable newInventoryQuery(final InventoryListener listener, final Handler handler) {
        return () -> {
            Inventory inventory = new Inventory();
            ErrorDetail result;
            try {
                int response = queryPurchases(inventory);
                result = response == 0 ? new ErrorDetail(0, "Inventory refresh successful.")
                        : new ErrorDetail(response, "Error refreshing inventory (querying owned items).");
            } catch (RemoteException e) {
                result = new ErrorDetail(-1001, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new ErrorDetail(-1002, "Error parsing JSON response while refreshing inventory.");
            }
            // The operation ends on every path, errors included, before the result is posted, so a
            // later operation can start even when the result is dropped.
            endAsyncOperation();
            final ErrorDetail finalResult = result;
            // After dispose, the result is dropped instead of posted.
            if (!disposed) {
                // The listener runs on the handler's thread, not on the worker.
                handler.post(() -> listener.onQueryInventoryFinished(finalResult, inventory));
            }
        };
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        Bundle owned = service.getPurchases(3, MTApp.instance2.getPackageName(), "inapp", null);
        int response = getResponseCode(owned);
        // A non-zero store code is returned as it is, and the inventory stays empty.
        if (response != 0) {
            return response;
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        boolean verificationFailed = false;
        // The two lists are paired by index: entry i of the data is checked against signature i.
        for (int i = 0; i < data.size(); i++) {
            if (isSignatureValid(data.get(i), signatures.get(i))) {
                Purchase purchase = new Purchase(data.get(i));
                inventory.purchases.put(purchase.sku, purchase);
            } else {
                logError("Purchase signature verification FAILED. Not adding item: " + data.get(i));
                verificationFailed = true;
            }
        }
        // -1003 means at least one item was left out; the items that passed stay in the inventory.
        return verificationFailed ? -1003 : 0;
    }

    /** SHA1withRSA over the purchase data with the app's key; anything missing or malformed fails. */
    private boolean isSignatureValid(String purchaseData, String signature) {
        try {
            // The key is decoded from its base64 X.509 form on each check.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    void dispose() {
        // setupDone is cleared first, so ensureSetupDone fails from here on.
        setupDone = false;
        // Unbinds only when the connection exists and has delivered its service.
        if (service != null && serviceConnection != null) {
            MTApp.instance2.unbindService(serviceConnection);
        }
        disposed = true;
        service = null;
        serviceConnection = null;
        purchaseListener = null;
    }

    /** A missing code means OK. */
    static int getResponseCode(Bundle bundle) {
        // The code may be any Number, such as an Integer or a Long.
        Object code = bundle.get("RESPONSE_CODE");
        return code == null ? 0 : ((Number) code).intValue();
    }

    static String getResponseDescription(int code) {
        // For example, 8 gives "8:Item not owned", while 9 and -1003 both fall outside the table
        // and give "9:Billing helper error" and "-1003:Billing helper error".
        return code >= 0 && code < RESPONSES.length ? code + ":" + RESPONSES[code] : code + ":Billing helper error";
    }

    static void logError(String message) {
        Logger.logDebug("In-app billing error: " + message);
    }
}
