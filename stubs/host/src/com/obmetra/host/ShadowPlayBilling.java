// Stand-in for the Play Store's billing service behind the Play billing client (no Play Store
// here): a Robolectric shadow of the client's builder, listed in src/test/resources/robolectric.properties,
// that builds a client talking to this stand-in store. Setup succeeds, the member owns no purchase, the products asked for are offered from
// stubs/host/play-catalogue.json, and every purchase flow ends unpaid: the store declines it.
package com.obmetra.host;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(BillingClient.Builder.class)
public class ShadowPlayBilling {

    @RealObject
    private BillingClient.Builder builder;
    private PurchasesUpdatedListener purchasesListener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        return new Store(purchasesListener);
    }

    /** The client as the stand-in store answers it. */
    static class Store extends BillingClient {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener purchasesListener;

        Store(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Setup always reports OK on the main looper, whereas the real client binds to the
            // Play Store and can fail or be disconnected later.
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            // Always answers OK with no purchases, whatever type is asked for.
            main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), Collections.emptyList()));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> offered = new ArrayList<>();
            BillingResult answer = result(BillingResponseCode.OK, "");
            try {
                // The catalogue is read from a path relative to the working directory on every
                // call, where the real client asks the Play Store for its products; any read or
                // parse failure turns the answer into ERROR.
                JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/host/play-catalogue.json")), "UTF-8"));
                for (int i = 0; i < catalogue.length(); i++) {
                    if (params.getSkusList().contains(catalogue.getJSONObject(i).getString("productId"))) {
                        offered.add(new SkuDetails(catalogue.getJSONObject(i).toString()));
                    }
                }
            } catch (Exception e) {
                answer = result(BillingResponseCode.ERROR, "Catalogue unreadable: " + e);
            }
            BillingResult finalAnswer = answer;
            main.post(() -> listener.onSkuDetailsResponse(finalAnswer, offered));
        }

        /** The purchase screen opens; the store then declines the payment. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Every purchase ends in ERROR through the listener, with a null purchase list; the
            // real flow shows Play's purchase screen and can succeed.
            main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.ERROR, "Payment declined"), null));
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            main.post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"),
                    params.getPurchaseToken()));
        }

        // not called by the app

        @Override
        public int getConnectionState() {
            // These throw rather than answer as the real client does, so a new call to any of them
            // fails at once.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isReady() {
            throw new UnsupportedOperationException();
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                      PriceChangeConfirmationListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
            throw new UnsupportedOperationException();
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
