/*
 * Dismiss listener that WifiFragment attaches to its encryption-type popup menu.
 */
package app.create.fragment;

import android.widget.PopupMenu;

public class MenuDismissListener implements PopupMenu.OnDismissListener {

    public MenuDismissListener(WifiFragment fragment) {
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }
}
