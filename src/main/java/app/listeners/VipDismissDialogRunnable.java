/*
 * Dismisses VipActivity's queryDialog if it exists and is showing. A null or hidden dialog is left
 * alone, so extra runs do nothing.
 */
package app.listeners;

import android.app.Dialog;

import com.pellevan.scanner.VipActivity;

public class VipDismissDialogRunnable implements Runnable {
    public final VipActivity activity;

    public VipDismissDialogRunnable(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Dialog queryDialog = activity.queryDialog;
        if (queryDialog != null && queryDialog.isShowing()) {
            activity.queryDialog.dismiss();
        }
    }
}
