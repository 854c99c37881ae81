/*
 * Callbacks a QrCodeAdapter row sends for a tap, a long press or more-button action, and a
 * favorite-icon tap.
 */
package app.codes.adapter;

import android.view.View;
import android.widget.ImageView;

import app.codes.model.ScanResult;

/**
 * 条目点击事件接口
 */
public interface ItemActionListener {

    void onItemClick(int position, ScanResult scanResult);
    void onItemAction(View v, ScanResult scanResult);
    void onFavoriteChanged(boolean wasFavorite, ScanResult scanResult, ImageView favIconView);
}
