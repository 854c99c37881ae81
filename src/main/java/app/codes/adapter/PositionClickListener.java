/*
 * Click handler bound to one logo row: position and iconRes are fixed at bind time, while the
 * owner's listener is read at click time and skipped when null.
 */
package app.codes.adapter;

import android.view.View;

/**
 * PositionClickListener class
 * 
 */
public class PositionClickListener implements View.OnClickListener {
	
    public final LogoAdapter owner;
    public final int position;

    public final int iconRes;

    public PositionClickListener(LogoAdapter owner, int position, int iconRes) {
        this.owner = owner;
        this.position = position;
        this.iconRes = iconRes;
    }

	@Override
	public void onClick(View v) {
		
		if (owner.listener != null) {
            owner.listener.onItemSelected(position, iconRes);
        }
	}

}
