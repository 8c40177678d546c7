/*
 * Manages Google Play in-app billing through one shared, static BillingHelper. initBilling
 * decrypts the billing key and product identifiers, binds to the Play Store billing service and,
 * once setup succeeds, queries the inventory on a new thread. The inventory listener picks the
 * newest purchase of a known product, records the subscription state and broadcasts an intent.
 * launchPurchase asks for a buy intent for the monthly or yearly product and opens the Play Store
 * purchase screen with request code 10001. onPurchaseSuccess records the purchase and restarts
 * billing, and the lock object guards setup and purchase launch.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.valrezo.tools.AesStringCipher;
import com.valrezo.tools.Logger;

import java.util.ArrayList;
import java.util.List;

import spotify.music.playlist.maker.R;

public final class PurchaseManager
{
    /**
     * Set to true by initBilling and never cleared in this class, so after the first setup
     * releaseBilling(false) does nothing and only releaseBilling(true) disposes the helper.
     */
    private static boolean setupStarted;
    /**
     * True after setup succeeds or an inventory query succeeds; false after a failed inventory
     * query.
     */
    private static boolean billingReady;
    /**
     * The single helper shared by all methods; initBilling builds a new one when this is null or
     * disposed, and releaseBilling sets it to null.
     */
    private static BillingHelper billingHelper;
    /**
     * Passed unchanged as the developer payload argument of getBuyIntent.
     */
    private static String developerPayload;
    /**
     * Empty until an inventory check completes, then one of two marker strings, chosen by whether
     * a known product was found; read through getSubscriptionState.
     */
    private static String subscriptionState;
    /**
     * Holds the developer payload of the newest matching purchase, not a product identifier.
     */
    private static String subscribedSku;
    /**
     * Null also serves as the not-yet-loaded flag; initBilling fills this and yearlySku from
     * ownedSkus entries 2 and 3.
     */
    private static String monthlySku;
    private static String yearlySku;
    /**
     * Written both by the inventory scan (the matched product) and by launchPurchase (the product
     * being bought); onPurchaseSuccess reports whichever value was written last.
     */
    private static String purchasedSku;
    /**
     * Decrypted in this order into ownedSkus, so the third and fourth entries become the monthly
     * and yearly products.
     */
    private static final String[] encryptedKeys =
    {
        "ch0cTAmcNZLmP4LSb/ZQKg==",
        "GQwQk+kxI4s2Gh50VddOPA==",
        "xZSOSLLfIXywr43umUeMWw==",
        "G9GCaVMnz9gOT8Jyd1LC9g=="
    };

    /**
     * Filled only when empty, so repeated initBilling calls do not add duplicate identifiers.
     */
    private static final ArrayList<String> ownedSkus = new ArrayList<String>();
    private static String lastSku = "";
    private static String lastPayload = "";

    static {
        subscriptionState = "";
        subscribedSku = "";
    }

    /**
     * Held by initBilling, by the setup listener's inventory query and by launchPurchase;
     * releaseBilling and the inventory thread do not take it.
     */
    private static final Object lock = new Object();

    /**
     * Receives the result of the inventory query started after setup; on success the matching work
     * and broadcast run on a separate thread.
     */
    private static BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener()
    {
        public final void onQueryInventoryFinished(ErrorDetail errorDetail, final Inventory inventory)
        {
            // On failure nothing is broadcast and the subscription state keeps its previous value.
            if (!errorDetail.isSuccess())
            {
                billingReady = false;
                Logger.logDebug("Failed to query inventory: " + errorDetail);
            }
            else
            {
                billingReady = true;
                Thread checkInventory = new Thread(new Runnable()
                {
                    public final void run()
                    {
                        boolean userHasSubscribed = false;
                        final List<Purchase> allPurchases = new ArrayList<Purchase>(inventory.purchases.values());
                        final int length = allPurchases.size();
                        Purchase purchase = null;
                        if (length > 0)
                        {
                            long lastBuy = 0L;
                            // Every purchase is compared with every known identifier, keeping the
                            // one with the largest purchaseTime. Example: known purchases at times
                            // 100 and 250 leave the one at 250; a newer purchase of an unknown
                            // product is ignored. Because the test is strict, a later purchase
                            // with an equal time does not replace the earlier one.
                            for (Purchase p : allPurchases)
                            {
                                for (final String sku : ownedSkus)
                                {
                                    if (sku.equals(p.sku))
                                    {
                                        if (p.purchaseTime > lastBuy)
                                        {
                                            lastBuy = p.purchaseTime;
                                            purchasedSku = sku;
                                            userHasSubscribed = true;
                                            purchase = p;
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            Logger.logDebug("No subscription items returned from the Play Store");
                        }

                        if (userHasSubscribed)
                        {
                            Logger.logDebug("User is " + ("Subscribed"));
                        }
                        else
                        {
                            Logger.logDebug("User is " + ("Not subscribed"));
                        }

                        // userHasSubscribed and purchase are set together, so purchase is not null
                        // in this branch.
                        if (userHasSubscribed)
                        {
                            subscriptionState = "kdl";
                            subscribedSku = purchase.developerPayload;

                            Settings2.getDeviceKey().equals(subscribedSku);
                        }
                        else
                        {
                            subscriptionState = "lkd";
                        }

                        // Sent on both outcomes so receivers can read the new value of
                        // getSubscriptionState.
                        final Intent intent = new Intent("com.lyrics.on.android.IAB");
                        MTApp.instance2.sendBroadcast(intent);
                        // With force false this disposes the helper only if setupStarted is false.
                        releaseBilling(false);
                    }
                });
                checkInventory.start();
            }
        }
    };

    /**
     * Declares no methods of its own; it is handed to the helper as the listener for launched
     * purchases.
     */
    static BillingHelper.PurchaseListener emptyPurchaseListener = new BillingHelper.PurchaseListener()
    {
    };

    /**
     * Stores launchPurchase's first argument; it does not decide which product is bought.
     */
    private static String purchaseSku = "";
    /**
     * Passed to Session.completePurchase together with purchasedSku once a purchase succeeds.
     */
    private static String purchaseExtra = "";

    /**
     * Holds the lock throughout. The billing key is decrypted on every call, the product list only
     * once, and a helper is created and bound only when none is usable. If binding cannot start,
     * the setup listener is called at once on this thread with error code 3.
     */
    public static void initBilling()
    {
        synchronized (lock)
        {
            setupStarted = true;
            // One cipher, built from a fixed name plus CipherKeys key and salt, decrypts both the
            // billing key and the product identifiers.
            AesStringCipher cipher = new AesStringCipher("com.valrezo.AnotherMusicPlayer", CipherKeys.key, CipherKeys.salt);
            final String passPhrase = cipher.decrypt("5PkdPxj5FCBeDEEj8tLRhQv8qFLRFP6n8STGM1Kb0H7g9uEjSknfZDiRQdRjBNJ6fUqrYgmMiGugRMc7AtB1U8/hDsi5EN9UpOsbEf5legYxmuQTldBfbss/5P+okwWHkjlFwPtqQ9alNWZ4dv7wjFOY6i9MOfMvCHuNVjdhZtA57QeUCvhmc3iUH08D8W97jFcHF/FqRU/0A70kKk+p+CXIQuZ+Q1ma/O2XcnPkQxBApimdKVNmXkEzpKiTIsRYAUvfc8gNEP6ViomrImSoI7SktfNkOphjkkvBCam2Mwr3dFhAaD2nEc8SM7oI8lB8Lx22wUt90CHcfDoAhwmmkA+a155LX2iHlmvTSkD53rkwddUlq9O4t1+EnKQHonZfHyv5IEnkBfYAW5U6DJkVjB3xchr9meepSJo6QbsNkaS0ONyAQNFHh3APApDrpHD/lsTAffqgiFSAb1A2bqvBYGNjBZk5eazMyw+uj2k9CeXU4blNP0qrfnq6VZGtt+hKpPfbJnIr0JOBWJtisNogVp==");

            if (ownedSkus.size() == 0)
            {
                for (String encryptedKey : encryptedKeys)
                {
                    ownedSkus.add(cipher.decrypt(encryptedKey));
                }
            }

            if (monthlySku == null)
            {
                // Assumes at least four decrypted identifiers; fewer would throw
                // IndexOutOfBoundsException here.
                monthlySku = ownedSkus.get(2);
                yearlySku = ownedSkus.get(3);
            }

            // A live helper is reused, so calling initBilling again while billing is set up does
            // not rebind the service.
            if (billingHelper == null || billingHelper.disposed)
            {
                // Create the helper with the decrypted key
                billingHelper = new BillingHelper(passPhrase);


                // Failure is only logged; on success the inventory query is started while holding
                // the lock again, which Java allows on the same thread because intrinsic locks are
                // reentrant.
                final BillingHelper.SetupListener setupListener = new BillingHelper.SetupListener()
                {
                    public final void onSetupFinished(ErrorDetail errorDetail)
                    {
                        if (!errorDetail.isSuccess())
                        {
                            Logger.logDebug("Problem setting up in-app billing: " + errorDetail);

                        }
                        else
                        {
                            // Billing is available, so refresh the inventory
                            billingReady = true;

                            try
                            {
                                synchronized (lock)
                                {
                                    BillingHelper helper = billingHelper;
                                    // The no-argument Handler constructor binds to the calling
                                    // thread's Looper and throws on a thread without one; that
                                    // exception is caught and logged below.
                                    Handler handler = new Handler();
                                    // These checks run before the query thread starts, so a
                                    // failure is thrown here and logged rather than surfacing on
                                    // the new thread.
                                    helper.ensureNotDisposed();
                                    helper.ensureSetupDone("queryInventory");
                                    helper.startAsyncOperation("refresh inventory");
                                    new Thread(helper.newInventoryQuery(inventoryListener, handler)).start();
                                }
                            }
                            catch (Exception e)
                            {
                                Logger.logThrowable(e);
                            }


                        }
                    }
                };

                // Set up the billing helper and bind to the Play Store billing service
                billingHelper.ensureNotDisposed();
                // Guards against setting up the same helper twice; it is reached only for a new
                // helper from the check above.
                if (billingHelper.setupDone)
                {
                    throw new IllegalStateException("IAB helper is already set up.");
                }
                // The connection must be stored before bindService so that the service callback
                // reaches setupListener.
                billingHelper.serviceConnection = billingHelper.newServiceConnection(setupListener);

                boolean serviceCalled = true;
                // Android requires explicit service intents from Android 5.0 on, so the package is
                // set to the Play Store app.
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                PackageManager packageManager = MTApp.instance2.getPackageManager();
                if (packageManager != null)
                {
                    // An empty result means no Play Store billing service is installed, so binding
                    // is skipped.
                    List<ResolveInfo> services = packageManager.queryIntentServices(serviceIntent, 0);
                    if (services != null && !services.isEmpty())
                    {
                        try
                        {
                            MTApp.instance2.bindService(serviceIntent, billingHelper.serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                        catch (IllegalArgumentException e)
                        {
                            Logger.logThrowable(e);
                            serviceCalled = false;
                        }
                    }
                    else
                    {
                        serviceCalled = false;
                    }
                }
                else
                {
                    serviceCalled = false;
                }

                // Any of the three failure paths above reports error 3 through the same listener,
                // which only logs it.
                if (!serviceCalled)
                {
                    setupListener.onSetupFinished(new ErrorDetail(3, "Billing service unavailable on device."));
                }
            }
        }
    }

    /**
     * Without a helper this only restarts billing and returns, so the caller must try again.
     * Otherwise the product is the monthly one, or the yearly one for group A, and the two string
     * arguments are only stored. Any unexpected exception resets billing the same way.
     */
    public static void launchPurchase(Activity context, String fakeSKU, String fakeSignature)
    {
        try
        {
            if (billingHelper == null)
            {
                releaseBilling(true);
                initBilling();
            }
            else
            {
                purchaseSku = fakeSKU;
                purchasedSku = monthlySku;
                if (Settings2.isGroupA()) purchasedSku = yearlySku;
                purchaseExtra = fakeSignature;

                // Recorded before the Play Store screen opens, so it is called even if the flow
                // later fails.
                Session.startPurchase(purchasedSku);

                synchronized (lock)
                {
                    BillingHelper helper = billingHelper;
                    String sku = purchasedSku;
                    BillingHelper.PurchaseListener listener = emptyPurchaseListener;
                    String payload = developerPayload;
                    helper.ensureNotDisposed();
                    helper.ensureSetupDone("launchPurchaseFlow");
                    helper.startAsyncOperation("launchPurchaseFlow");
                    if ("inapp".equals("subs") && !helper.subscriptionsSupported)
                    {
                        new ErrorDetail(-1009, "Subscriptions are not available.");
                        helper.endAsyncOperation();
                    }
                    else
                    {
                        try
                        {
                            IInAppBillingService service = helper.service;
                            if (service != null)
                            {
                                // Requests an in-app (not subscription) buy intent with billing
                                // API version 3 for the chosen product.
                                Bundle buyIntentBundle = service.getBuyIntent(3, MTApp.instance2.getPackageName(), sku, "inapp", payload);
                                int response = BillingHelper.getResponseCode(buyIntentBundle);
                                // Response code 0 means success; any other code ends the async
                                // operation started above so later operations are not blocked.
                                if (response != 0)
                                {
                                    BillingHelper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDescription(response));
                                    helper.endAsyncOperation();
                                    new ErrorDetail(response, "Unable to buy item");
                                }
                                else
                                {
                                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                    // Matches getRequestCode, so the activity can recognise this
                                    // result in onActivityResult and hand it to the helper.
                                    helper.requestCode = 10001;
                                    helper.purchaseListener = listener;
                                    helper.purchasingItemType = "inapp";
                                    // The purchase result returns to the given activity's
                                    // onActivityResult with request code 10001.
                                    context.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001,
                                            new Intent(), 0, 0, 0);
                                }
                            }
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                            BillingHelper.logError("SendIntentException while launching purchase flow for sku " + sku);
                            Logger.logThrowable(e);
                            helper.endAsyncOperation();
                            new ErrorDetail(-1004, "Failed to send intent.");
                        }
                        catch (RemoteException e)
                        {
                            BillingHelper.logError("RemoteException while launching purchase flow for sku " + sku);
                            Logger.logThrowable(e);
                            helper.endAsyncOperation();
                            new ErrorDetail(-1001, "Remote exception while starting purchase flow");
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            releaseBilling(true);

            initBilling();
            Logger.logThrowable(e);
        }
    }

    public static void releaseBilling(boolean force)
    {
        if (force || !setupStarted)
        {
            // The field is cleared before dispose so other callers see no helper instead of one
            // being torn down.
            BillingHelper tempBiller = billingHelper;
            billingHelper = null;

            if (tempBiller != null)
            {
                tempBiller.dispose();
            }
        }
    }

    /**
     * Returns an empty string until an inventory check has completed.
     */
    public static String getSubscriptionState()
    {
        return subscriptionState;
    }

    public static boolean isTrialActive()
    {
        return false;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so this is meant to be called on the main
     * thread. The restart runs on a new thread because initBilling holds the lock while it
     * decrypts and binds, and the new inventory check refreshes the subscription state.
     */
    public static void onPurchaseSuccess()
    {
        Session.completePurchase(purchasedSku, purchaseExtra);
        Toast.makeText(MTApp.instance2, R.string.successful_purchase, Toast.LENGTH_LONG).show();
        Thread reboot = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                releaseBilling(true);

                initBilling();
            }
        });
        reboot.start();
    }

    /**
     * Same request code that launchPurchase passes to startIntentSenderForResult.
     */
    public static int getRequestCode()
    {
        return 10001;
    }

    public static String getEmptyPayload()
    {
        return "";
    }
}
