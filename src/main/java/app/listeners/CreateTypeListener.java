/*
 * Turns a tap in the create screen into the launch of the matching editor. The Boolean passed as
 * obj picks the screen: true opens ProductActivity with a barcode format name as the "type" extra,
 * and false opens CreateCodeActivity with a numeric string. In each branch the position indexes a
 * fixed table, so the order of items in the tapped list must match these switches.
 */
package app.listeners;

import android.content.Intent;

import com.pellevan.scanner.AppActivity;
import com.pellevan.scanner.CreateActivity;
import com.pellevan.scanner.CreateCodeActivity;
import com.pellevan.scanner.ProductActivity;

import app.codes.adapter.ItemClickListener;

public class CreateTypeListener implements ItemClickListener {
    public final CreateActivity activity;

    public CreateTypeListener(CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, Object obj) {
        // obj must be a Boolean. Any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        boolean isProduct = (boolean) obj;
        if (isProduct) {
            Intent intent = new Intent(activity, ProductActivity.class);
            // This is the value kept for positions the switch does not cover. A position of 12 or
            // -1 still sends EAN_8, and a matching case replaces it because putExtra with the same
            // key overwrites the earlier value.
            intent.putExtra("type", "EAN_8");
            switch (position) {
                case 0:
                    intent.putExtra("type", "EAN_8");
                    break;
                case 1:
                    intent.putExtra("type", "EAN_13");
                    break;
                case 2:
                    intent.putExtra("type", "AZTEC");
                    break;
                case 3:
                    intent.putExtra("type", "CODABAR");
                    break;
                case 4:
                    intent.putExtra("type", "CODE_39");
                    break;
                case 5:
                    intent.putExtra("type", "CODE_93");
                    break;
                case 6:
                    intent.putExtra("type", "CODE_128");
                    break;
                case 7:
                    intent.putExtra("type", "DATA_MATRIX");
                    break;
                case 8:
                    intent.putExtra("type", "ITF");
                    break;
                case 9:
                    intent.putExtra("type", "PDF_417");
                    break;
                case 10:
                    intent.putExtra("type", "UPC_A");
                    break;
                case 11:
                    intent.putExtra("type", "UPC_E");
                    break;
            }
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, CreateCodeActivity.class);
            // Same default scheme: any position outside 0 to 10 sends "0".
            intent.putExtra("type", "0");
            switch (position) {
                case 0:
                    intent.putExtra("type", "0");
                    break;
                case 1:
                    intent.putExtra("type", "1");
                    break;
                case 2:
                    intent.putExtra("type", "2");
                    break;
                case 3:
                    intent.putExtra("type", "3");
                    break;
                case 4:
                    intent.putExtra("type", "4");
                    break;
                case 5:
                    intent.putExtra("type", "5");
                    break;
                case 6:
                    intent.putExtra("type", "6");
                    break;
                case 7:
                    intent.putExtra("type", "7");
                    break;
                case 8:
                    intent.putExtra("type", "8");
                    break;
                case 9:
                    intent.putExtra("type", "9");
                    break;
                // This table has no "10". Position 10 sends "11", while FavoritePopupMenuListener
                // routes records with type code "10" to ProductActivity.
                case 10:
                    intent.putExtra("type", "11");
                    break;
            }
            // Position 4 opens AppActivity with no extras, so the intent built above is not
            // started in that case.
            if(position == 4) {
                activity.startActivity(new Intent(activity, AppActivity.class));
            }else {
                activity.startActivity(intent);
            }
        }
    }
}
