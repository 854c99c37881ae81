/*
 * Maps the items of the Wi-Fi encryption popup to the type text in the fragment's typeTitle. The
 * create buttons copy that text into the T field.
 */
package app.create.fragment;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.pellevan.scanner.R;

public class WifiMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final WifiFragment fragment;

    public WifiMenuListener(WifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String type = "";
        switch (item.getItemId()) {
            // The "no" item clears the type to an empty string.
            case R.id.no:
                type = "";
                break;
            case R.id.wep:
                type = "WEP";
                break;
            case R.id.wpa:
                type = "WPA";
                break;
            default:
                // An unknown item id is consumed without touching the title.
                return true;
        }
        fragment.typeTitle.setText(type);
        return true;

    }


}
