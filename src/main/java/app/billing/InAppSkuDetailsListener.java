/*
 * Receives details for the inapp query started in BillingManager.initialize and, when
 * billingResult.a is 0, stores each entry in the manager's skuDetailsMap under the id from
 * skuDetails.a().
 */
package app.billing;

import android.util.Log;

import e.a.a.a.h0;
import e.a.a.a.j0;
import e.a.a.a.z;

import java.util.List;

public class InAppSkuDetailsListener implements j0 {
    public final BillingManager manager;
    public InAppSkuDetailsListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(z billingResult, List<h0> skuDetailsList) {
        Log.e("pay", "Client0\nskuDetailsList:"+skuDetailsList.size());
        if (billingResult.a == 0) {
            for (h0 skuDetails : skuDetailsList
            ) {
                String sku = skuDetails.a();
                
                // An id already stored by SubsSkuDetailsListener is replaced.
                manager.skuDetailsMap.put(sku, skuDetails);
            }
        }
    }

}
