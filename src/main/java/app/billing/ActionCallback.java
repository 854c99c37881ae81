package app.billing;

/**
 * Callback for the result of a permission request: granted or denied.
 */
public interface ActionCallback {

    void onGranted();

    void onDenied();


}
