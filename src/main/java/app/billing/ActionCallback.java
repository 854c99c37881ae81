package app.billing;

/**
 * Callback for a prompt that ends either confirmed or cancelled.
 */
public interface ActionCallback {

    void onConfirm();

    void onCancel();


}
