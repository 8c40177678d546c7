/*
 * Exercises the in-app billing code under Robolectric, with an IInAppBillingService.Stub answering
 * as the store. One test makes the billing service resolvable and expects launchPurchase to throw
 * EncryptionException before anything binds. The other two connect a BillingHelper directly to a
 * stub through setUp and run an inventory query. They read the outcome from the result and
 * inventory arrays that the callbacks fill.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.valrezo.tools.EncryptedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** J22: billing set-up, the owned-items query and the expired notice's purchase, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * One-element arrays let the lambdas in setUp store what they receive. JUnit makes a new
     * instance per test, so both start empty.
     */
    private final ErrorDetail[] result = new ErrorDetail[1];
    private final Inventory[] inventory = new Inventory[1];

    @Test
    public void theExpiredNoticeStopsAtTheBillingStringsThatDoNotDecryptWithThisBuildsKeys() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "Billing";
        // Registers a resolver entry for the billing bind intent so the service would be found.
        // The assertions below show that nothing is bound anyway.
        shadowOf(MTApp.instance2.getPackageManager()).addResolveInfoForIntent(bind, store);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertThrows(EncryptedPrefs.EncryptionException.class,
                () -> PurchaseManager.launchPurchase(main, "Dashboard", "ExpiredNotif"));
        // No bound connection and an empty subscription state show the exception came before any
        // bind or state change.
        assertTrue(shadowOf(MTApp.instance2).getBoundServiceConnections().isEmpty());
        assertEquals("", PurchaseManager.getSubscriptionState());
    }

    /**
     * Connects the helper to the stub and asserts the connection succeeded. It calls
     * startAsyncOperation before the inventory query, then runs the query runnable on the test
     * thread. The callback is posted to a main-looper Handler, so idling the looper is what fills
     * result and inventory before the method returns.
     */
    private BillingHelper setUp(String key, IInAppBillingService.Stub store) {
        BillingHelper helper = new BillingHelper(key);
        helper.newServiceConnection(r -> result[0] = r).onServiceConnected(new ComponentName("com.android.vending", "Billing"), store);
        assertTrue(result[0].isSuccess());
        helper.startAsyncOperation("refresh inventory");
        helper.newInventoryQuery((r, i) -> {
            result[0] = r;
            inventory[0] = i;
        }, new Handler(Looper.getMainLooper())).run();
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    @Test
    public void theStoreStandInAnswersThatNothingIsBought() {
        setUp("key", new IInAppBillingService.Stub(MTApp.instance2));
        assertTrue(result[0].isSuccess());
        assertTrue(inventory[0].purchases.isEmpty());
    }

    @Test
    public void onlyAPurchaseSignedWithTheAppsKeyCounts() throws Exception {
        // A fresh RSA key pair signs the first purchase's JSON as UTF-8 bytes with SHA1withRSA.
        // The second purchase carries "AAAA" as its signature instead.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        String signed = "{\"productId\":\"signed\",\"purchaseTime\":2}";
        signer.update(signed.getBytes("UTF-8"));
        IInAppBillingService.Stub store = new IInAppBillingService.Stub(MTApp.instance2);
        store.addPurchase(signed, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        store.addPurchase("{\"productId\":\"forged\",\"purchaseTime\":3}", "AAAA");

        // The public key, Base64 encoded without line breaks, is the key the helper checks
        // signatures with.
        setUp(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP), store);
        // The result code is -1003, yet the inventory still holds exactly the signed purchase,
        // with purchaseTime 2.
        assertEquals(-1003, result[0].response);
        assertEquals(1, inventory[0].purchases.size());
        assertEquals(2, inventory[0].purchases.get("signed").purchaseTime);
    }
}
