/*
 * Runs one VIP purchase from connection to consumption. onCreate starts BillingHelper. A
 * successful setup queries the inventory, which either sends an owned premium purchase straight to
 * reportPurchase or shows the offer and enables the button. The button opens the Play screen with
 * the user id as payload, and a successful purchase also goes to reportPurchase, which sends it
 * through sendIabRequest. A positive server answer then consumes that same purchase. Each billing
 * listener switches to runOnUiThread before touching views.
 */
package com.obmetra.android.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obmetra.a.R;
import com.obmetra.android.billing.ProductSku;
import com.obmetra.android.billing.util.BillingHelper;
import com.obmetra.android.billing.util.BillingResult;
import com.obmetra.android.billing.util.Inventory;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.service.IABAPIRequest;
import com.obmetra.service.IABAPIResponse;

import org.apache.http.Header;

/**
 * VIP purchase screen: offers the VIP product through Play billing, reports a purchase to
 * json/IABAPIService and consumes it once the server has taken it. A purchase already owned
 * (TabbedMainActivity opens this screen for one) is reported the same way.
 */
public class PurchaseActivity extends OrmLiteFragmentActivity {
    /**
     * Created in onCreate and disposed in onDestroy.
     */
    BillingHelper billingHelper;
    TextView offerText;
    TextView statusText;
    Button purchaseButton;
    /** The purchase reported to the server, consumed when the server has taken it. */
    Purchase reportedPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.layout_upgrade_vip);
        offerText = (TextView) findViewById(R.id.txtPurchaseOffer);
        statusText = (TextView) findViewById(R.id.txtPurchaseStatus);
        purchaseButton = (Button) findViewById(R.id.btnPurchase);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while the screen is open; purchaseListener enables it again only on
                // cancellation or failure.
                purchaseButton.setEnabled(false);
                // The user id is turned into a string by concatenation and passed as the payload.
                billingHelper.launchPurchaseFlow(PurchaseActivity.this, ProductSku.SKU_PREMIUM.getSku(), 10001,
                        purchaseListener, globalState.getUserId() + "");
            }
        });
        // Stays shown until setup and the inventory query have finished or failed.
        statusText.setText(R.string.purchase_loading);

        billingHelper = new BillingHelper(this, globalState.getPublicKey());
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(final BillingResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            // The result's toString text, with its message and response code,
                            // fills the format argument of the string.
                            statusText.setText(getString(R.string.purchase_unavailable, result));
                            return;
                        }
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        billingHelper.dispose();
        super.onDestroy();
    }

    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.isFailure()) {
                        statusText.setText(getString(R.string.purchase_unavailable, result));
                        return;
                    }
                    // An owned premium purchase takes priority: it is reported again without the
                    // offer ever being shown.
                    Purchase owned = inventory.getPurchase(ProductSku.SKU_PREMIUM.getSku());
                    if (owned != null) {
                        reportPurchase(owned);
                        return;
                    }
                    SkuDetails details = inventory.getSkuDetails(ProductSku.SKU_PREMIUM.getSku());
                    if (details == null) {
                        statusText.setText(R.string.purchase_not_offered);
                        return;
                    }
                    // The offer shows the title, description and price on three lines.
                    offerText.setText(details.getTitle() + "\n" + details.getDescription() + "\n" + details.getPrice());
                    statusText.setText("");
                    purchaseButton.setEnabled(true);
                }
            });
        }
    };

    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(final BillingResult result, final Purchase purchase) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancellation is tested before failure because isFailure is also true for
                    // USER_CANCELED.
                    if (result.isCancelled()) {
                        statusText.setText(R.string.purchase_cancelled);
                        purchaseButton.setEnabled(true);
                    } else if (result.isFailure()) {
                        statusText.setText(getString(R.string.purchase_failed, result));
                        purchaseButton.setEnabled(true);
                    } else {
                        // Only a verified success reaches this branch, so purchase is non-null
                        // here.
                        reportPurchase(purchase);
                    }
                }
            });
        }
    };

    BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, final BillingResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.isSuccess()) {
                        statusText.setText(R.string.vip_thanks_for_upgrade);
                    } else {
                        // A consume failure is shown as a purchase failure even though the server
                        // already has the purchase.
                        statusText.setText(getString(R.string.purchase_failed, result));
                    }
                }
            });
        }
    };

    void reportPurchase(Purchase purchase) {
        // Kept so that onIABSuccess knows which purchase to consume once the server answers.
        reportedPurchase = purchase;
        purchaseButton.setEnabled(false);
        statusText.setText(R.string.purchase_reporting);
        IABAPIRequest request = new IABAPIRequest();
        request.setAction(IABAPIRequest.Action.ADD);
        // The server receives the signed JSON, its signature and the order id under action ADD.
        request.setInappPurchaseData(purchase.getOriginalJson());
        request.setInappDataSignature(purchase.getSignature());
        request.setOrderId(purchase.getOrderId());
        sendIabRequest(request);
    }

    @Override
    public void onIABSuccess(IABAPIResponse response) {
        super.onIABSuccess(response);
        // Consumption happens only after the server accepts. A rejected report, or a transport
        // failure in onIABFailure, leaves the purchase owned, and the next inventory query finds
        // it and reports it again.
        if (response.isSuccess()) {
            billingHelper.consumeAsync(reportedPurchase, consumeListener);
        } else {
            statusText.setText(R.string.purchase_report_failed);
        }
    }

    @Override
    public void onIABFailure(int statusCode, Header[] headers, Throwable arg, String responseBody) {
        super.onIABFailure(statusCode, headers, arg, responseBody);
        statusText.setText(R.string.purchase_report_failed);
    }
}
