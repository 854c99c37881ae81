/*
 * Runs in-app purchases through a billing client held by a lazily created singleton. initialize
 * builds the client, connects it, loads product details into skuDetailsMap and then checks
 * existing purchases. New purchases that arrive in purchasesUpdatedListener are consumed or
 * acknowledged. Outcomes reach callers as PayCodeListener codes: 1 from an acknowledgement or an
 * active subscription, 2 from a consume or a non-empty in-app history, and the no-argument call
 * when neither is found. connectClient binds to the Play Store billing service and reports through
 * an x callback, and launchPurchaseFlow connects first if needed before buyItem checks the product
 * and opens ProxyBillingActivity. initialize must run first, because connectClient,
 * restorePurchases and buyItem cast and use the billingClient it assigns.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivity;
import com.pellevan.scanner.App;

import e.a.a.a.a0;
import e.a.a.a.b0;
import e.a.a.a.d0;
import e.a.a.a.e0;
import e.a.a.a.f0;
import e.a.a.a.g0;
import e.a.a.a.h0;
import e.a.a.a.i0;
import e.a.a.a.t;
import e.a.a.a.u;
import e.a.a.a.v;
import e.a.a.a.x;
import e.a.a.a.y;
import e.a.a.a.z;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static BillingManager instance;
    /**
     * Assigned in initialize; connectClient, restorePurchases, buyItem and the purchase handler
     * cast it to e.a.a.a.f_2 to reach its fields.
     */
    public e.a.a.a.d_2 billingClient;
    /**
     * Filled by InAppSkuDetailsListener and SubsSkuDetailsListener, keyed by skuDetails.a(); an id
     * returned for both types keeps whichever reply arrives last.
     */
    public HashMap<String, h0> skuDetailsMap = new HashMap<>();
    /**
     * Set to true after a connect callback with a == 0; initialize and launchPurchaseFlow read it
     * to decide whether connectClient must run first.
     */
    public boolean connected;

    /**
     * Checks instance twice, so the class lock is taken only while it is still null, and a thread
     * that waited on the lock does not create a second object.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called with a non-null Context before any purchase; listener receives the codes for
     * purchases that arrive later, while the stored preference is fed by a separate listener built
     * after connecting.
     */
    public void initialize(Context context, PayCodeListener listener) {
        // Runs for each purchase update; a result other than a == 0, or a null list, is ignored.
        g0 purchasesUpdatedListener = (billingResult, purchases) -> {
            if (billingResult.a == 0 && purchases != null) {
                for (d0 purchase : purchases) {
                    // purchase state 4 is not treated as purchased
                    if (purchase.c.optInt("purchaseState", 1) != 4) {
                        // Purchases of the one fixed product id are consumed and reported as code
                        // 2; any other product is acknowledged and reported as code 1.
                        if (purchase.c.optString("productId").equals("com.pellevan.scanner.product.20200727")) {
                            String purchaseToken = purchase.a();
                            String developerPayload = purchase.c.optString("developerPayload");
                            // For consume, field a holds the purchase token and b the developer
                            // payload; acknowledgeParams below uses the opposite order.
                            b0 consumeParams = new b0(null);
                            consumeParams.a = purchaseToken;
                            consumeParams.b = developerPayload;
                            ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener(BillingManager.this, listener);
                            e.a.a.a.f_2 client = (e.a.a.a.f_2) billingClient;
                            // Without a live connection the listener is handed a0.n at once, and
                            // no request is made.
                            if (!client.a()) {
                                consumeResponseListener.a(a0.n, null);
                            } else if (client.a(new e.a.a.a.g(client, consumeParams, consumeResponseListener), 30000L, new e.a.a.a.h(consumeResponseListener)) == null) {
                                // client.a returns a Future for the request with a 30000 ms limit;
                                // when it returns null there is no Future to deliver a result, so
                                // client.b() goes to the listener now.
                                consumeResponseListener.a(client.b(), null);
                            }
                        } else {
                            String purchaseToken = purchase.a();
                            String developerPayload = purchase.c.optString("developerPayload");
                            // Here a holds the developer payload and b the purchase token, and the
                            // empty check below relies on that order.
                            e.a.a.a.a acknowledgeParams = new e.a.a.a.a(null);
                            acknowledgeParams.a = developerPayload;
                            acknowledgeParams.b = purchaseToken;
                            AcknowledgeListener acknowledgeListener = new AcknowledgeListener(BillingManager.this, listener);
                            e.a.a.a.f_2 client2 = (e.a.a.a.f_2) billingClient;
                            z result;
                            // Each early exit passes a fixed result to AcknowledgeListener, which
                            // calls onPayResult(1) only for a == 0.
                            if (!client2.a()) {
                                result = a0.n;
                                acknowledgeListener.a(result);
                            } else if (TextUtils.isEmpty(acknowledgeParams.b)) {
                                // An empty purchase token stops the acknowledge before any request
                                // is made.
                                e.a.a.b.a.b("BillingClient", "Please provide a valid purchase token.");
                                result = a0.i;
                                acknowledgeListener.a(result);
                            } else if (!client2.n) {
                                // When the client flag n is false the request is not sent either.
                                result = a0.b;
                                acknowledgeListener.a(result);
                            } else {
                                // Same pattern as the consume branch: a null Future means
                                // client.b() is reported directly.
                                if (client2.a(new e.a.a.a.n(client2, acknowledgeParams, acknowledgeListener), 30000L, new e.a.a.a.o(acknowledgeListener)) == null) {
                                    result = client2.b();
                                    acknowledgeListener.a(result);
                                }
                            }
                        }
                    }
                }
            }
        };
        // Checked after the handler is built but before the client is created, so a null context
        // leaves billingClient unchanged.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The client must exist before connectClient, which casts billingClient straight away.
        billingClient = new e.a.a.a.f_2(context, 0, 0, true, purchasesUpdatedListener);
        // Only a == 0 starts the follow-up work; other results are not retried here.
        connectClient(new x() {
            @Override
            public void a(z billingResult) {
                Log.e("pay", "Client\uff1a");
                if (billingResult.a == 0) {
                    connected = true;
                    Log.e("pay", "Client\uff1a" + billingResult.a);
                    // Queries the single product under type inapp; InAppSkuDetailsListener stores
                    // the reply in skuDetailsMap.
                    List<String> skuList = new ArrayList<>();
                    skuList.add("com.pellevan.scanner.product.20200727");
                    i0 skuDetailsParams = new i0();
                    skuDetailsParams.a = "inapp";
                    skuDetailsParams.b = new ArrayList(skuList);
                    billingClient.a(skuDetailsParams, new InAppSkuDetailsListener(BillingManager.this));

                    // The same id is queried again as subs, so its entry in skuDetailsMap may come
                    // from either reply.
                    List<String> skuSubList = new ArrayList<>();
                    skuSubList.add("com.pellevan.scanner.product.20200727");
                    i0 skuSubDetailsParams = new i0();
                    skuSubDetailsParams.a = "subs";
                    skuSubDetailsParams.b = new ArrayList(skuSubList);
                    billingClient.a(skuSubDetailsParams, new SubsSkuDetailsListener(BillingManager.this));

                    // Saves every code that restorePurchases reports under the preference key
                    // _PAY_CODE_, with the no-argument call stored as 0; for example, an active
                    // subscription writes 1.
                    PayCodeListener payCodeListener = new PayCodeListener() {
                        @Override
                        public void onPayResult() {
                            core.common.util.AppUtils.savePreference(App.context, "_PAY_CODE_", Integer.valueOf(0));
                        }

                        @Override
                        public void onPayResult(int code) {
                            core.common.util.AppUtils.savePreference(App.context, "_PAY_CODE_", Integer.valueOf(code));
                        }
                    };
                    // connected was set just above, so restorePurchases runs now; the
                    // ListenerAdapter branch is taken only if that flag is false.
                    if (connected) {
                        restorePurchases(payCodeListener);
                    } else {
                        connectClient(new ListenerAdapter(BillingManager.this, payCodeListener));
                    }
                }
            }

            @Override
            public void a() {

            }
        });

    }

    /**
     * Reports 2 when the inapp purchase history is non-empty, otherwise 1 when an acknowledged,
     * auto-renewing subs purchase exists, otherwise the no-argument call; exceptions thrown while
     * starting the query are printed and swallowed.
     */
    public final void restorePurchases(PayCodeListener listener) {
        try {
            f0 purchaseHistoryListener = new f0() {
                public void a(z billingResult, List<e0> historyList) {
                    // A failed or empty history falls through to the subscription check instead of
                    // reporting.
                    if (billingResult.a == 0 && historyList != null && historyList.size() != 0) {
                        listener.onPayResult(2);
                    } else {
                        // Subscriptions are read by waiting on a Future for up to 5000 ms, so this
                        // handler blocks the thread it runs on until the reply arrives or the
                        // limit passes.
                        e.a.a.a.f_2 client = (e.a.a.a.f_2) billingClient;
                        d0.a purchasesResult;
                        if (!client.a()) {
                            purchasesResult = new d0.a(a0.n, null);
                        } else if (TextUtils.isEmpty("subs")) {
                            e.a.a.b.a.b("BillingClient", "Please provide a valid SKU type.");
                            purchasesResult = new d0.a(a0.f, null);
                        } else {
                            Future future = client.a(new v(client, "subs"), 5000L, null);
                            try {
                                // A timeout or cancellation becomes a0.o and any other failure
                                // a0.j, so purchasesResult is always set before the check below.
                                purchasesResult = (d0.a) future.get(5000L, TimeUnit.MILLISECONDS);
                            } catch (TimeoutException | CancellationException ex) {
                                purchasesResult = new d0.a(a0.o, null);
                            } catch (Exception ex) {
                                purchasesResult = new d0.a(a0.j, null);
                            }
                        }
                        // Only a == 0 in the nested result lets the list be scanned; a missing
                        // acknowledged key counts as true and a missing autoRenewing key as false.
                        if (purchasesResult.b.a == 0) {
                            List<d0> purchases = purchasesResult.a;
                            if (purchases != null && !purchases.isEmpty()) {
                                for (d0 purchase : purchases) {
                                    // an acknowledged, auto-renewing subscription counts as active
                                    if (purchase.c.optInt("purchaseState", 1) != 4
                                            && purchase.c.optBoolean("acknowledged", true)
                                            && purchase.c.optBoolean("autoRenewing")) {
                                        // The first qualifying purchase ends the handler, so the
                                        // no-argument call below is not made as well.
                                        listener.onPayResult(1);
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached on a failed query, an empty list or no qualifying purchase; the
                        // listener built in initialize stores this as 0.
                        listener.onPayResult();
                    }
                }
            };
            // Starts the inapp history query with a 30000 ms limit; a non-null Future makes the
            // method return without calling the handler itself.
            e.a.a.a.f_2 client = (e.a.a.a.f_2) billingClient;
            z result;
            if (!client.a()) {
                result = a0.n;
            } else {
                if (client.a(new e.a.a.a.j(client, "inapp", purchaseHistoryListener), 30000L, new e.a.a.a.k(purchaseHistoryListener)) != null) {
                    return;
                }
                result = client.b();
            }
            // Without a connection, or with a null Future, the handler runs directly with the
            // error result and a null list, which sends it into the subscription check.
            purchaseHistoryListener.a(result, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects billingClient to the billing service or reports at once why it can't: x.a receives
     * a0.m when already connected, a0.d while a connect is under way, a0.n after close, and a0.c
     * when no usable service is found or binding fails.
     */
    public final void connectClient(x listener) {
        e.a.a.a.f_2 client = (e.a.a.a.f_2) billingClient;
        if (client.a()) {
            e.a.a.b.a.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            listener.a(a0.m);
        } else {
            // a_4 is the connection state: 1 marks a connect under way and 3 a closed client; any
            // other value allows a new attempt.
            int i = client.a_4;
            z result;
            if (i == 1) {
                e.a.a.b.a.b("BillingClient", "Client is already in the process of connecting to billing service.");
                result = a0.d;
                listener.a(result);
            } else if (i == 3) {
                e.a.a.b.a.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                result = a0.n;
                listener.a(result);
            } else {
                // Marked as connecting before binding, so a second call in the meantime gets a0.d.
                client.a_4 = 1;
                e.a.a.a.c_2 broadcastManager = client.d;
                e.a.a.a.c_2.b receiver = broadcastManager.b;
                Context context = broadcastManager.a_4;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag keeps the purchase-update receiver from being registered twice across
                // repeated connect attempts.
                if (!receiver.b) {
                    // the receiver is held by its enclosing broadcast manager
                    context.registerReceiver(broadcastManager.b, filter);
                    receiver.b = true;
                }
                e.a.a.b.a.a("BillingClient", "Starting in-app billing setup.");
                // The connection object keeps listener, so after a successful bind the result is
                // delivered through it rather than here.
                client.i = client.new e_2(listener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first resolved service is used, and only if it belongs to the Play
                // Store package and names a class.
                List<ResolveInfo> intentServices = client.e_4.getPackageManager().queryIntentServices(intent, 0);
                if (intentServices != null && !intentServices.isEmpty()) {
                    ServiceInfo serviceInfo = ((ResolveInfo) intentServices.get(0)).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            // A copy carries the explicit component and the library version extra,
                            // leaving the query intent unchanged.
                            Intent serviceIntent = new Intent(intent);
                            serviceIntent.setComponent(component);
                            serviceIntent.putExtra("playBillingLibraryVersion", client.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE; a true return ends the method
                            // without calling listener.
                            if (client.e_4.bindService(serviceIntent, client.i, 1)) {
                                e.a.a.b.a.a("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            e.a.a.b.a.b("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            e.a.a.b.a.b("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Every failed path ends here: the state goes back to 0 so a later call may try
                // again, and listener gets a0.c.
                client.a_4 = 0;
                e.a.a.b.a.a("BillingClient", "Billing service unavailable on device.");
                listener.a(a0.c);
            }

        }
    }

    /**
     * After calling launchPurchaseFlow enter the purchase procedure and get the result through onPurchasesUpdated callback.
     * A null product notifies the listeners of {@link ListenerRegistry} instead.
     *
     * @param weakReference weak reference of the calling activity
     * @param details  object containing all information needed about the product to be purchased
     */
    public void launchPurchaseFlow(final WeakReference<Activity> weakReference, final h0 details) {
        try {
            if (details == null) {
                // getInstance only makes sure the instance exists; the listeners are read from the
                // static list.
                ListenerRegistry.getInstance();
                for (ListenerRegistry.RegistryListener registryListener : ListenerRegistry.listeners) {
                    registryListener.onReady();
                }
                return;
            }
            // Without a recorded connection, connectClient runs first, and the purchase starts
            // only if it reports a == 0, which also marks connected.
            if (connected) {
                buyItem(weakReference, details);
            } else {
                connectClient(new x() {

                    @Override
                    public void a(final z result) {
                        if (result.a == 0) {
                            connected = true;
                            buyItem(weakReference, details);
                        }
                    }

                    @Override
                    public void a() {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds purchase params holding only details, checks them against the client's capabilities
     * and, on success, opens ProxyBillingActivity with the buy intent; every failure goes to
     * client.a(result) rather than back to the caller.
     */
    public final void buyItem(WeakReference<Activity> weakReference, h0 details) {

        // Only a is set; b, c, d and g stay null, e false and f 0, so the subscription-update
        // check and the first extra-param check below cannot fail for calls from here.
        y params = new y();
        params.a = details;
        params.b = null;
        params.c = null;
        params.d = null;
        params.e = false;
        params.f = 0;
        params.g = null;
        Activity activity = (Activity) weakReference.get();
        e.a.a.a.f_2 client = (e.a.a.a.f_2) this.billingClient;
        z result;
        if (!client.a()) {
            result = a0.n;
            client.a(result);
        } else {
            h0 sku = params.a;
            // Type and id come from the details JSON; details with a rewardToken key count as
            // rewarded and need client flag l.
            String skuType = sku == null ? null : sku.b.optString("type");
            h0 skuDetails = params.a;
            String sku2 = skuDetails == null ? null : skuDetails.a();
            h0 skuDetails2 = params.a;
            boolean isRewardedPurchaseSKUDetails = skuDetails2 != null && skuDetails2.b.has("rewardToken");
            // Checks run in order: id, type, subscription support via client.j, subscription
            // update via k, then extra params and rewarded details via l; the first failure
            // reports its result and stops.
            if (sku2 == null) {
                e.a.a.b.a.b("BillingClient", "Please fix the input params. SKU can't be null.");
                result = a0.k;
                client.a(result);
            } else if (skuType == null) {
                e.a.a.b.a.b("BillingClient", "Please fix the input params. SkuType can't be null.");
                result = a0.l;
                client.a(result);
            } else if (skuType.equals("subs") && !client.j) {
                e.a.a.b.a.b("BillingClient", "Current client doesn't support subscriptions.");
                result = a0.p;
                client.a(result);
            } else {
                boolean subscriptionUpdate = params.b != null;
                if (subscriptionUpdate && !client.k) {
                    e.a.a.b.a.b("BillingClient", "Current client doesn't support subscriptions update.");
                    result = a0.q;
                    client.a(result);
                } else if ((params.e || params.d != null || params.g != null || params.f != 0) && !client.l) {
                    e.a.a.b.a.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                    result = a0.g;
                    client.a(result);
                } else if (isRewardedPurchaseSKUDetails && !client.l) {
                    e.a.a.b.a.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                    result = a0.g;
                    client.a(result);
                } else {
                    // Capacity 41 is the length of the two fixed parts, 28 + 13 characters, plus
                    // the id and type lengths.
                    StringBuilder buf = new StringBuilder(41 + sku2.length() + skuType.length());
                    buf.append("Constructing buy intent for ");
                    buf.append(sku2);
                    buf.append(", item type: ");
                    buf.append(skuType);
                    String msg = buf.toString();
                    e.a.a.b.a.a("BillingClient", msg);
                    Future<Bundle> future;
                    // With flag l set, optional values go into a Bundle only when non-default, so
                    // with these params only the version, the pending-purchase flag,
                    // skuDetailsToken and the reward values can appear.
                    if (client.l) {
                        boolean nextPurchaseFlowIsAllowed = client.p;
                        boolean sUpdatePendingIsAllowed = client.n;
                        String playBillingLibraryVersion = client.b;
                        Bundle extraParams = new Bundle();
                        extraParams.putString("playBillingLibraryVersion", playBillingLibraryVersion);
                        int prorationMode = params.f;
                        if (prorationMode != 0) {
                            extraParams.putInt("prorationMode", prorationMode);
                        }
                        if (!TextUtils.isEmpty(params.d)) {
                            extraParams.putString("accountId", params.d);
                        }

                        if (params.e) {
                            extraParams.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(params.b)) {
                            extraParams.putStringArrayList("skusToReplace", new ArrayList(Arrays.asList(new String[]{params.b})));
                        }
                        if (!TextUtils.isEmpty(params.c)) {
                            extraParams.putString("oldSkuPurchaseToken", params.c);
                        }
                        if (!TextUtils.isEmpty(params.g)) {
                            extraParams.putString("developerId", params.g);
                        }
                        // enablePendingPurchases is sent only when both n and p are true.
                        if (sUpdatePendingIsAllowed && (nextPurchaseFlowIsAllowed)) {
                            extraParams.putBoolean("enablePendingPurchases", true);
                        }
                        if (!skuDetails2.b.optString("skuDetailsToken").isEmpty()) {
                            extraParams.putString("skuDetailsToken", skuDetails2.b.optString("skuDetailsToken"));
                        }
                        if (isRewardedPurchaseSKUDetails) {
                            extraParams.putString("rewardToken", skuDetails2.b.optString("rewardToken"));
                            int childDirected = client.f;
                            if (childDirected != 0) {
                                extraParams.putInt("childDirected", childDirected);
                            }

                            int underAge = client.g;
                            if (underAge != 0) {
                                extraParams.putInt("underAgeOfConsent", underAge);
                            }
                        }
                        // Version 9 when n is set, otherwise 7 if e is true, else 6; because e is
                        // false here, a client without n asks for 6.
                        int apiVersion = client.n ? 9 : params.e ? 7 : 6;
                        future = client.a((Callable<Bundle>)new e.a.a.a.s(client, apiVersion, sku2, skuType, extraParams), 5000L, null);
                    } else if (subscriptionUpdate) {
                        future = client.a((Callable<Bundle>)(new t(client, params, sku2)), 5000L, null);
                    } else {
                        future = client.a((Callable<Bundle>)(new u(client, sku2, skuType)), 5000L, null);
                    }

                    try {
                        // Waits up to 5000 ms for the bundle; helper calls read the response code
                        // and debug message from it.
                        Bundle buyIntentBundle = (Bundle)future.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = e.a.a.b.a.b(buyIntentBundle, "BillingClient");
                        String debugMessage = e.a.a.b.a.a(buyIntentBundle, "BillingClient");
                        // A non-zero code becomes a result with a = responseCode and b =
                        // debugMessage, reported before returning.
                        if (responseCode != 0) {
                            StringBuilder sb = new StringBuilder(52);
                            sb.append("Unable to buy item, Error response code: ");
                            sb.append(responseCode);
                            String msg2 = sb.toString();
                            e.a.a.b.a.b("BillingClient", msg2);
                            z.b newBuilder = z.a();
                            newBuilder.a = responseCode;
                            newBuilder.b = debugMessage;
                            result = newBuilder.a();
                            client.a(result);
                            return;
                        }

                        // On code 0 the buy intent goes to ProxyBillingActivity with client.r as
                        // result_receiver, and the method returns without reporting a result;
                        // activity must be non-null here.
                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                        intent.putExtra("result_receiver", client.r);
                        intent.putExtra("BUY_INTENT", (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT"));
                        activity.startActivity(intent);
                        return;
                    } catch (TimeoutException | CancellationException ex) {
                        // Capacity 68 covers the three fixed pieces, 39 + 11 + 18 characters; a
                        // timeout or cancellation reports a0.o.
                        StringBuilder sb = new StringBuilder(68 + sku2.length());
                        sb.append("Time out while launching billing flow: ");
                        sb.append("; for sku: ");
                        sb.append(sku2);
                        sb.append("; try to reconnect");
                        msg = sb.toString();
                        e.a.a.b.a.b("BillingClient", msg);
                        result = a0.o;
                    } catch (Exception ex) {
                        // The Exception message needs 40 + 11 + 18 = 69; other failures report
                        // a0.n.
                        StringBuilder sb = new StringBuilder(69 + sku2.length());
                        sb.append("Exception while launching billing flow: ");
                        sb.append("; for sku: ");
                        sb.append(sku2);
                        sb.append("; try to reconnect");
                        msg = sb.toString();
                        e.a.a.b.a.b("BillingClient", msg);
                        result = a0.n;
                    }

                    // Reached only from the two catch blocks; success and a non-zero code return
                    // earlier.
                    client.a(result);
                }
            }
        }


    }

    /**
     * True only when the client exists, client.a() reports a live connection and a connect
     * callback has set connected.
     */
    public boolean isReady() {
        return billingClient != null && billingClient.a() && connected;
    }

    /**
     * Code 1 means an acknowledged purchase or active subscription, and 2 a consumed purchase or
     * existing inapp history; the no-argument form means nothing was found.
     */
    public interface PayCodeListener {
        void onPayResult();

        void onPayResult(int type);
    }
}
