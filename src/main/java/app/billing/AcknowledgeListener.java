/*
 * Turns an acknowledge reply into pay code 1 for the stored listener, but only when
 * billingResult.a is 0; other replies cause no call.
 */
package app.billing;

import e.a.a.a.z;

public class AcknowledgeListener implements e.a.a.a.b {
    public final BillingManager.PayCodeListener listener;

    public AcknowledgeListener(BillingManager manager,BillingManager.PayCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(z billingResult) {
        if (billingResult.a == 0) {
            listener.onPayResult(1);
        }
    }
}
