/*
 * Lists the codes marked as favorite in the QRCode table and lets the user unfavorite items,
 * render them as images or open menus for them. loadFavorites runs on every onStart. It reads rows
 * with islove = 1, highest position first, into favoriteItems, then either builds the adapter with
 * its swipe helper or swaps the list into the existing adapter. Swiping an item left and the
 * adapter's cancel callback both clear the flag through QrCodeStore, remove the entry from
 * favoriteItems and refresh the empty-state view, so the list and the store stay in step. The
 * static helpers build a bitmap on a worker thread and hand it to AppUtils.shareBitmap on the UI
 * thread.
 */
package com.pellevan.scanner;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.FavoriteDismissListener;
import app.listeners.FavoriteMenuListener;
import app.listeners.FavoritePopupDismissListener;
import app.listeners.FavoritePopupMenuListener;
import app.codes.activity.ScanBaseActivity;
import app.codes.adapter.FavoriteAdapter;
import app.codes.adapter.FavoriteCallbacks;
import app.history.QrCodeStore;
import app.codes.model.ScanResult;

import core.common.util.AppUtils;

import com.google.zxing.BarcodeFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FavoriteActivity extends ScanBaseActivity {

   /**
    * Backs the adapter. Its indexes match adapter positions, which the swipe and cancel paths rely
    * on when they remove by index.
    */
   public ArrayList<ScanResult> favoriteItems;
   /**
    * Null until the first loadFavorites creates it; later loads reuse it.
    */
   public FavoriteAdapter adapter;
   public LinearLayout noDataLayout;
   public RecyclerView recyclerView;

   public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

      @Override
      public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
         // Up and down drag flags are declared, but onMove returns false, so the list can change
         // only through a left swipe.
         return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
      }

      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

         return false;
      }

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
         // The record is looked up first so the store is updated for the swiped item before it
         // leaves favoriteItems.
         ScanResult record = favoriteItems.get(viewHolder.getAdapterPosition());
         QrCodeStore.getInstance(FavoriteActivity.this).unmarkLoved(record);
         favoriteItems.remove(viewHolder.getAdapterPosition());
         adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
         // The empty-state view appears only once the last favorite has been removed.
         if(favoriteItems.size() > 0){
            noDataLayout.setVisibility(View.GONE);
         }else{
            noDataLayout.setVisibility(View.VISIBLE);
         }
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_favorite);
      this.noDataLayout = this.findViewById(R.id.no_data_lay);
      this.recyclerView = this.findViewById(R.id.recyclerView);
   }

   @Override
   public void onStart() {
      super.onStart();
      this.loadFavorites();
   }

   public static void reloadFavorites(FavoriteActivity activity) {
      activity.loadFavorites();
   }

   /**
    * Reads synchronously on the calling thread. A database or cursor error is printed, and
    * favorites keeps the rows read so far, possibly none; an empty result then shows the
    * empty-state view.
    */
   public final void loadFavorites() {
      QrCodeStore store = QrCodeStore.getInstance(this);
      ArrayList<ScanResult> favorites = new ArrayList<>();
      try {
         SQLiteDatabase db = store.dbHelper.getWritableDatabase();
         Cursor cursor = null;

         // islove is bound as the string "1"; position DESC puts the highest position first.
         String querySql = "select * from QRCode where islove=? order by position DESC";
         try {
            cursor = db.rawQuery(querySql, new String[]{"1"});
            while (cursor.moveToNext()) {
               ScanResult item = new ScanResult();
               // Column-to-field mapping keeps the stored names: id goes to category, name to
               // kind, create_timer to timestamp and position to extra.
               item.category = cursor.getString(cursor.getColumnIndex("id"));
               item.format = cursor.getString(cursor.getColumnIndex("qr_type"));
               item.kind = cursor.getString(cursor.getColumnIndex("name"));
               item.timestamp = cursor.getString(cursor.getColumnIndex("create_timer"));
               item.contact = cursor.getString(cursor.getColumnIndex("contact"));
               item.url = cursor.getString(cursor.getColumnIndex("url"));
               item.email = cursor.getString(cursor.getColumnIndex("email"));
               item.product = cursor.getString(cursor.getColumnIndex("product_id"));
               item.app = cursor.getString(cursor.getColumnIndex("app_pagename"));
               item.wifi = cursor.getString(cursor.getColumnIndex("wifi"));
               item.calendar = cursor.getString(cursor.getColumnIndex("calander"));
               item.sms = cursor.getString(cursor.getColumnIndex("sms"));
               item.text = cursor.getString(cursor.getColumnIndex("text"));
               item.source = cursor.getString(cursor.getColumnIndex("create_type"));
               item.phone = cursor.getString(cursor.getColumnIndex("tel"));
               item.location = cursor.getString(cursor.getColumnIndex("geo"));
               item.favorite = cursor.getString(cursor.getColumnIndex("islove"));
               item.extra = cursor.getString(cursor.getColumnIndex("position"));
               item.pet = cursor.getString(cursor.getColumnIndex("pet"));
               favorites.add(item);
            }
         } catch (Exception err) {
            err.printStackTrace();
         } finally {
            // Runs from finally, so the cursor is closed even when a row fails to read.
            if (cursor != null) {
               cursor.close();
            }
         }
      } catch (Exception err) {
         err.printStackTrace();
      }

      this.favoriteItems = favorites;
      if(favorites.size() > 0){
         noDataLayout.setVisibility(View.GONE);
      }else{
         noDataLayout.setVisibility(View.VISIBLE);
      }

      // The first load wires the adapter, layout manager and ItemTouchHelper. Later loads, one per
      // onStart, only replace items, so the swipe helper is attached just once.
      if (this.adapter == null) {
         this.adapter = new FavoriteAdapter(this, this.favoriteItems);
         this.adapter.listener = new FavoriteActivityCallbacks(this);
         this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
         this.recyclerView.setAdapter(this.adapter);
         new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(this.recyclerView);
      } else {
         this.adapter.items = this.favoriteItems;
         this.adapter.notifyDataSetChanged();
      }

   }

   /**
    * Builds the per-item popup from code_mor_menu, with its listeners bound to this record and
    * activity.
    */
   public static void showItemMenu(FavoriteActivity activity, View view, ScanResult record) {
      PopupMenu popup = new PopupMenu(activity, view);
      try {
         // Reflection reaches PopupMenu's private mPopup helper and calls setForceShowIcon(true)
         // so menu icons are drawn. If any step throws, the exception is printed and the menu
         // still opens, only without forced icons.
         for (Field field : popup.getClass().getDeclaredFields()) {
            if ("mPopup".equals(field.getName())) {
               field.setAccessible(true);
               Object menuPopupHelper = field.get(popup);
               Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
               Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean.TYPE);
               setForceIcons.invoke(menuPopupHelper, true);
               break;
            }
         }
      } catch (Exception err) {
         err.printStackTrace();
      }

      MenuInflater inflater = popup.getMenuInflater();
      inflater.inflate(R.menu.code_mor_menu, popup.getMenu());
      popup.show();
      // The listeners are attached after show; they are still in place before any tap is handled,
      // since both steps run on the UI thread.
      popup.setOnMenuItemClickListener(new FavoritePopupMenuListener(activity, record));
      popup.setOnDismissListener(new FavoritePopupDismissListener(activity));
   }

   public static void showQrCodeFromText(FavoriteActivity activity, String text) {
      // Build the image off the UI thread, then hand it over on the UI thread.
      new Thread(() -> {
         // 600 is passed as the size argument of createQrBitmap. The work runs on a new thread,
         // and the result is passed to shareBitmap on the UI thread, where any exception is
         // printed.
         Bitmap bitmap = AppUtils.createQrBitmap(text, 600, null);
         activity.runOnUiThread(() -> {
            try {
               AppUtils.shareBitmap(activity, bitmap);
            } catch (Exception err) {
               err.printStackTrace();
            }
         });
      }).start();
   }

   public static void showQrCodeFromRecord(FavoriteActivity activity, ScanResult record) {
      String content = record.getContentText();
      String formatName = record.format;
      // Maps the stored format name to BarcodeFormat by exact match with the enum constant names.
      // Any name not listed, including "EAN_8" itself, yields EAN_8. For example, "QR_CODE" gives
      // QR_CODE, while "CODE128" (no underscore) gives EAN_8.
      BarcodeFormat format = formatName.equals("AZTEC") ? BarcodeFormat.AZTEC
            : formatName.equals("CODABAR") ? BarcodeFormat.CODABAR
            : formatName.equals("CODE_39") ? BarcodeFormat.CODE_39
            : formatName.equals("CODE_93") ? BarcodeFormat.CODE_93
            : formatName.equals("CODE_128") ? BarcodeFormat.CODE_128
            : formatName.equals("EAN_13") ? BarcodeFormat.EAN_13
            : formatName.equals("DATA_MATRIX") ? BarcodeFormat.DATA_MATRIX
            : formatName.equals("ITF") ? BarcodeFormat.ITF
            : formatName.equals("MAXICODE") ? BarcodeFormat.MAXICODE
            : formatName.equals("PDF_417") ? BarcodeFormat.PDF_417
            : formatName.equals("QR_CODE") ? BarcodeFormat.QR_CODE
            : formatName.equals("RSS_14") ? BarcodeFormat.RSS_14
            : formatName.equals("RSS_EXPANDED") ? BarcodeFormat.RSS_EXPANDED
            : formatName.equals("UPC_A") ? BarcodeFormat.UPC_A
            : formatName.equals("UPC_E") ? BarcodeFormat.UPC_E
            : formatName.equals("UPC_EAN_EXTENSION") ? BarcodeFormat.UPC_EAN_EXTENSION : BarcodeFormat.EAN_8;
      // Build the image off the UI thread, then hand it over on the UI thread.
      new Thread(() -> {
         // 800 and 200 are passed as the two size arguments, and the content is drawn in the
         // record's own format rather than as text.
         Bitmap bitmap = AppUtils.createBarcodeBitmap(content, format, 800, 200, null, true);
         activity.runOnUiThread(() -> {
            try {
               AppUtils.shareBitmap(activity, bitmap);
            } catch (Exception err) {
               err.printStackTrace();
            }
         });
      }).start();
   }

   public void onBackClick(View view) {
      this.finish();
   }

   public void onMoreClick(View view) {
      PopupMenu popup = new PopupMenu(this, view);
      try {
         for (Field field : popup.getClass().getDeclaredFields()) {
            if ("mPopup".equals(field.getName())) {
               field.setAccessible(true);
               Object menuPopupHelper = field.get(popup);
               Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
               Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean.TYPE);
               setForceIcons.invoke(menuPopupHelper, true);
               break;
            }
         }
      } catch (Exception err) {
         err.printStackTrace();
      }

      MenuInflater inflater = popup.getMenuInflater();
      inflater.inflate(R.menu.nav_more_menu, popup.getMenu());
      popup.show();
      popup.setOnMenuItemClickListener(new FavoriteMenuListener(this));
      popup.setOnDismissListener(new FavoriteDismissListener(this));
   }

   /**
    * Callbacks from FavoriteAdapter. Each position comes from the adapter and indexes straight
    * into favoriteItems.
    */
   public static class FavoriteActivityCallbacks implements FavoriteCallbacks {
      public final FavoriteActivity activity;

      public FavoriteActivityCallbacks(FavoriteActivity activity) { this.activity = activity; }

      public void onMoreClick(int position) {
         ScanResult record = activity.favoriteItems.get(position);
         if (record.getContentText().contains("http://") || record.getContentText().contains("https://")) {
            showQrCodeFromText(activity, record.getContentText());
         } else {
            showQrCodeFromRecord(activity, record);
         }

      }

      /**
       * Same steps as a left swipe: clear the flag in the store, remove by position, notify the
       * adapter, then update the empty-state view.
       */
      public void onCancelFavorite(int position) {
         ScanResult record = activity.favoriteItems.get(position);
         QrCodeStore.getInstance(activity).unmarkLoved(record);
         activity.favoriteItems.remove(position);
         activity.adapter.notifyItemRemoved(position);
         if(activity.favoriteItems.size() > 0){
            activity.noDataLayout.setVisibility(View.GONE);
         }else{
            activity.noDataLayout.setVisibility(View.VISIBLE);
         }
      }
   }

}
