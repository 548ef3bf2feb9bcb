/*
 * Lists the app's subscription products and starts a purchase when one is tapped. onCreate builds
 * the BillingManager with this activity as its provider and shows a blocking progress dialog. The
 * manager's onReady callback leads to onManagerReady, which queries subscription details and fills
 * the list. The rows given to the adapter and the skuDetails field are filled in the same order,
 * so a tapped row position picks the matching SkuDetails. After a purchase the stored details are
 * cleared and the query runs again.
 */
package com.valtenex.tv.hd.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.adapters.AdapterPackages;
import com.valtenex.tv.hd.billing.BillingManager;
import com.valtenex.tv.hd.billing.BillingProvider;
import com.valtenex.tv.hd.billing.SkuRowData;
import com.valtenex.tv.hd.listeners.RVClickListener;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends AppCompatActivity implements BillingProvider, RVClickListener {

    RecyclerView.Adapter adapter;
    RecyclerView recycler_view_packages;
    private String TAG = "billingImpl";
    private BillingManager mBillingManager;
    /**
     * Holds the queried SkuDetails in row order; the index of a tapped row is used to read it.
     */
    final List<SkuDetails> skuDetails = new ArrayList<>();
    private ProgressDialog progressDialog;
    ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Both arguments are this activity, which receives onReady and onPurchaseSuccessfull.
        mBillingManager = new BillingManager(this, this);
        init();
        // The dialog cannot be cancelled by the user and is closed only from an OK query result.
        showProgressDialog();
    }

    private void init() {
        backBtn=findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public BillingManager getBillingManager() {
        return null;
    }

    public void onManagerReady() {
        // A fresh row list is made for each query, so a re-query after a purchase does not keep
        // the old rows.
        final List<SkuRowData> inList = new ArrayList<>();

        SkuDetailsResponseListener skuResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    //called when sku is found
                    for (SkuDetails skuDetails : skuDetailsList) {
                        Log.i(TAG, "Found sku: " + skuDetails);
                        inList.add(new SkuRowData(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getDescription(), skuDetails.getType()));
                        SubscriptionActivity.this.skuDetails.add(skuDetails);
                    }
                    // An empty result leaves the list unbuilt but still closes the dialog.
                    if (inList.size() != 0) {
                        setUpRecyclerView(inList);
                    }
                    closeProgressDialog();
                }
            }
        };

        // The SKU ids come from the manager for the subscription type and are queried
        // asynchronously; the listener above handles the reply.
        List<String> skuList = mBillingManager.getSkus(BillingClient.SkuType.SUBS);

        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList, skuResponseListener);
    }

    private void setUpRecyclerView(List<SkuRowData> rowDataList) {
        // The view and layout manager are looked up and set on each call, and a new adapter
        // replaces any earlier one.
        recycler_view_packages = findViewById(R.id.recycler_view_packages);

        LinearLayoutManager layoutManager = new LinearLayoutManager(SubscriptionActivity.this);
        recycler_view_packages.setLayoutManager(layoutManager);

        adapter = new AdapterPackages(SubscriptionActivity.this, rowDataList, SubscriptionActivity.this);
        recycler_view_packages.setAdapter(adapter);
    }

    void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, "Getting Packages!", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onReady() {
        onManagerReady();
    }

    @Override
    public void onPurchaseSuccessfull() {
        showProgressDialog();
        // Clearing before the re-query keeps skuDetails in step with the rebuilt rows, instead of
        // holding each SKU twice.
        if (skuDetails != null){
            skuDetails.clear();
        }
        onManagerReady();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // The position is used as an index into skuDetails, so it relies on the adapter rows
        // matching that list.
        mBillingManager.startPurchaseFlow(skuDetails.get(position));
    }



}
