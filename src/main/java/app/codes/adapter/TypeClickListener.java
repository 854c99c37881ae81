/*
 * Click handler that keeps one TypeAdapter row's position and icon id, reads the owner's listener
 * at click time and forwards both values only if a listener is set.
 */
package app.codes.adapter;

import android.view.View;

public class TypeClickListener implements View.OnClickListener {
    public final int position;
    public final int iconRes;
    public final TypeAdapter owner;

    @Override
    public void onClick(View view) {
        ItemClickListener listener = owner.listener;
        if (listener != null) {
            listener.onItemSelected(position, iconRes);
        }
    }
    public TypeClickListener(TypeAdapter owner, int position, int iconRes) {
        this.owner = owner;
        this.position = position;
        this.iconRes = iconRes;
    }
}
