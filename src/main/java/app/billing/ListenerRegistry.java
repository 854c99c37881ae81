/*
 * Keeps a static list of RegistryListener callbacks, on which BillingManager.launchPurchaseFlow
 * calls onReady when given null details, plus a lazily made instance guarded by the class lock.
 */
package app.billing;

import java.util.ArrayList;

public class ListenerRegistry {
    public static ArrayList<ListenerRegistry.RegistryListener> listeners = new ArrayList();
    public static ListenerRegistry instance;

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }

        return instance;
    }

    public interface RegistryListener {
        void onReady();
    }
}
