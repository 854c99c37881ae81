/*
 * Calls restorePurchases on the outer BillingManager for the stored PayCodeListener, but only when
 * a(z) receives an argument whose field a equals 0.
 */
package app.billing;

import e.a.a.a.x;
import e.a.a.a.z;

public class ListenerAdapter implements x {

    public final BillingManager outer;
    public final BillingManager.PayCodeListener listener;

    public ListenerAdapter(BillingManager outer, BillingManager.PayCodeListener listener) {

        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(z p1) {
        if (p1.a == 0) {
            outer.restorePurchases(listener);
        }
    }
}
