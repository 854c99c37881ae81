/*
 * Relays the three item callbacks of a nested history list to the owning HistoryAdapter's
 * listener. The listener is looked up at each call, so one set or replaced later still receives
 * them, and with no listener the call is dropped.
 */
package app.codes.adapter;

import android.view.View;
import android.widget.ImageView;

import app.codes.model.ScanResult;

/**
 * HistoryForwarder class
 * 
 */
public class HistoryForwarder implements ItemActionListener {
	
    public final HistoryAdapter owner;

    public HistoryForwarder(HistoryAdapter owner) {
        this.owner = owner;
    }

	@Override
	public void onItemClick(int position, ScanResult result) {
		if (owner.listener != null) {
            owner.listener.onItemClick(position, result);
        }
	}

	@Override
	public void onFavoriteChanged(boolean wasFavorite, ScanResult result, ImageView favoriteIcon) {
		if (owner.listener != null) {
            owner.listener.onFavoriteChanged(wasFavorite,result,favoriteIcon);
        }
	}

	@Override
	public void onItemAction(View v, ScanResult result) {
			
			if (owner.listener != null) {
            owner.listener.onItemAction(v, result);
        } 
	}
}
