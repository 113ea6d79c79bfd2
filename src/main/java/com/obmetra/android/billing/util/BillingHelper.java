/*
 * Wraps one Play BillingClient for in-app products: startSetup opens the connection,
 * queryInventoryAsync gathers owned purchases and product details, launchPurchaseFlow opens the
 * purchase screen, and consumeAsync consumes a purchase. Every client result is copied into this
 * package's BillingResult before it reaches a caller's listener, and every purchase passes through
 * verify before it is handed on. The helper is itself the client's purchase listener, so the
 * outcome of a purchase screen arrives in onPurchasesUpdated. From there it goes to whichever
 * listener launchPurchaseFlow last stored in the single purchaseListener field. The client calls
 * rely on the connection that startSetup opens, and dispose closes it.
 */
package com.obmetra.android.billing.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.obmetra.android.billing.ProductSku;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app billing over the Play billing client. A purchase counts only when it is in the PURCHASED
 * state and its signature verifies against the app's public key; with no key, none does.
 * Without a Play Store on the device, setup reports billing unavailable.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    /**
     * Used only by the log lines in verify and wrap, which run only when debug logging is on.
     */
    static final String TAG = "BillingHelper";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /**
     * The inventory is passed even on failure: it is empty if the purchase query failed, and holds
     * the verified purchases if only the details query failed.
     */
    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * Gets a null purchase whenever the result is not a verified success, and can be called
     * several times for one update, once per purchase.
     */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * The argument order here is purchase first, the reverse of PurchaseFinishedListener.
     */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * Built once per helper with this object as its purchase listener. Pending purchases are
     * enabled, so purchases can arrive in PENDING state, and verify rejects them.
     */
    private final BillingClient client;
    /**
     * A Base64, X.509-encoded RSA key read by verify; when it is null or empty, every purchase
     * fails verification.
     */
    private final String publicKey;
    /**
     * Gates only the debug log lines in wrap and verify.
     */
    private boolean debugLogging;
    /**
     * The one listener of the purchase screen in progress, taken and cleared by
     * onPurchasesUpdated. A second launch before the first finishes replaces it, and an update
     * that arrives with no listener stored is dropped.
     */
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Activity activity, String publicKey) {
        this.publicKey = publicKey;
        // The client is given the application context rather than the activity passed in.
        client = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this)
                .enablePendingPurchases().build();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Reports the wrapped setup result to the listener; a later disconnect is ignored and nothing
     * here reconnects.
     */
    public void startSetup(final SetupFinishedListener listener) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
                listener.onSetupFinished(wrap(result));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Finds the verified in-app purchases owned and the details of the products offered and owned.
     */
    public void queryInventoryAsync(final InventoryListener listener) {
        // Filled step by step across both callbacks and handed to the listener in every outcome.
        final Inventory inventory = new Inventory();
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (purchasesResult, purchases) -> {
            // A failed purchase query ends here, with an empty inventory and no details query.
            if (purchasesResult.getResponseCode() != BillingResponseCode.OK) {
                listener.onQueryInventoryFinished(wrap(purchasesResult), inventory);
                return;
            }
            // Details are asked for every ProductSku plus the SKUs of each verified purchase, so
            // an owned product outside ProductSku still gets details. A SKU that is both known and
            // owned appears twice in the list.
            List<String> skus = new ArrayList<>();
            for (ProductSku product : ProductSku.values()) {
                skus.add(product.getSku());
            }
            // Unverified purchases (pending, unsigned or with a bad signature) are left out of the
            // inventory entirely.
            for (Purchase purchase : purchases) {
                if (verify(purchase)) {
                    inventory.purchases.add(purchase);
                    skus.addAll(purchase.getSkus());
                }
            }
            // The listener gets the details query's result, so a details failure reports failure
            // even though purchases were already collected.
            client.querySkuDetailsAsync(skuParams(skus), (detailsResult, detailsList) -> {
                // A null details list is treated as no details.
                if (detailsList != null) {
                    for (com.android.billingclient.api.SkuDetails details : detailsList) {
                        inventory.skuMap.put(details.getSku(), details);
                    }
                }
                listener.onQueryInventoryFinished(wrap(detailsResult), inventory);
            });
        });
    }

    /**
     * Starts the Play purchase screen for one in-app product; the outcome reaches the listener.
     * The payload (the member id) goes with the purchase as its obfuscated account id.
     */
    public void launchPurchaseFlow(final Activity activity, final String sku, int requestCode,
                                   final PurchaseFinishedListener listener, final String payload) {
        // The details for this one SKU are fetched first because the flow parameters take a
        // SkuDetails object, not a SKU string.
        client.querySkuDetailsAsync(skuParams(Collections.singletonList(sku)), (detailsResult, detailsList) -> {
            if (detailsResult.getResponseCode() != BillingResponseCode.OK) {
                listener.onPurchaseFinished(wrap(detailsResult), null);
                return;
            }
            // An OK answer with no details means the SKU is not offered; this is reported as
            // ITEM_UNAVAILABLE with a message built here.
            if (detailsList == null || detailsList.isEmpty()) {
                listener.onPurchaseFinished(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                        "Item not offered: " + sku), null);
                return;
            }
            BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setSkuDetails(detailsList.get(0));
            // A null or empty payload sets no account id.
            if (!TextUtils.isEmpty(payload)) {
                flow.setObfuscatedAccountId(payload);
            }
            // Stored before launching so that an update coming from the screen finds it.
            purchaseListener = listener;
            com.android.billingclient.api.BillingResult launched = client.launchBillingFlow(activity, flow.build());
            // If the screen could not be shown, the slot is cleared so that a later update does
            // not reach this listener, and the failure is reported directly.
            if (launched.getResponseCode() != BillingResponseCode.OK) {
                purchaseListener = null;
                listener.onPurchaseFinished(wrap(launched), null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult result, List<Purchase> purchases) {
        // The listener is taken and cleared first, so each launch gets at most one batch of
        // updates.
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener == null) {
            return;
        }
        // An OK code with no purchases becomes ERROR, so the listener never sees success paired
        // with a null purchase.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            listener.onPurchaseFinished(result.getResponseCode() != BillingResponseCode.OK ? wrap(result)
                    : new BillingResult(BillingResponseCode.ERROR, "No purchase returned"), null);
            return;
        }
        // Each purchase produces its own call: success with the purchase if verify passes,
        // otherwise ERROR with a null purchase and a message naming its SKUs.
        for (Purchase purchase : purchases) {
            if (verify(purchase)) {
                listener.onPurchaseFinished(wrap(result), purchase);
            } else {
                listener.onPurchaseFinished(new BillingResult(BillingResponseCode.ERROR,
                        "Purchase not completed or signature verification failed: " + purchase.getSkus()), null);
            }
        }
    }

    /**
     * Consumption uses only the purchase token. The listener gets back the same Purchase object
     * that was passed in, together with the wrapped result.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        client.consumeAsync(params, (result, token) -> listener.onConsumeFinished(purchase, wrap(result)));
    }

    /**
     * Ends the connection that startSetup opened.
     */
    public void dispose() {
        client.endConnection();
    }

    /**
     * True only for a completed purchase whose data is signed by the key of the app's Play listing.
     */
    boolean verify(Purchase purchase) {
        // Pending or unspecified purchases, a missing key and a missing signature all return false
        // before any cryptography runs.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || TextUtils.isEmpty(publicKey)
                || TextUtils.isEmpty(purchase.getSignature())) {
            return false;
        }
        try {
            // The signature is checked over the exact UTF-8 bytes of the purchase's original JSON.
            // The key is Base64-decoded and read as an X.509 public key.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            if (debugLogging) {
                Log.d(TAG, "Signature verification failed", e);
            }
            return false;
        }
    }

    /**
     * Every details query is for in-app products only.
     */
    private static SkuDetailsParams skuParams(List<String> skus) {
        return SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
    }

    /**
     * Copies the code and debug message into this package's BillingResult, logging them first when
     * debug logging is on.
     */
    private BillingResult wrap(com.android.billingclient.api.BillingResult result) {
        if (debugLogging) {
            Log.d(TAG, "response " + result.getResponseCode() + ": " + result.getDebugMessage());
        }
        return new BillingResult(result.getResponseCode(), result.getDebugMessage());
    }
}
