/*
 * Turns a finished consume request into pay code 2 for the stored listener, only when
 * billingResult.a is 0; the purchase token and the manager argument are not used.
 */
package app.billing;

import e.a.a.a.c0;
import e.a.a.a.z;

public class ConsumeResponseListener implements c0 {
    public final BillingManager.PayCodeListener listener;

    public ConsumeResponseListener(BillingManager manager, BillingManager.PayCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(z billingResult, String purchaseToken) {
        if (billingResult.a == 0) {
            listener.onPayResult(2);
        }
    }
}
