/*
 * Shows stored scan records in two tabs, where currentType 0 selects the history tab and 1 the new
 * tab. Each tab is filled through QrCodeStore.queryByType, with that digit passed as a string. The
 * query runs on the calling thread, and the records go to a HistoryGroupLoader started on a new
 * thread. showHistoryList installs a list of groups, building the adapter on first use and reusing
 * it afterwards. onStart reloads whichever tab is current. The toolbar popup and the per-item
 * popup pass the tab's records, or the single record, to their listeners.
 */
package com.pellevan.scanner;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.HistoryBatchMenuListener;
import app.listeners.HistoryDismissListener;
import app.listeners.HistoryGroupLoader;
import app.listeners.HistoryItemListener;
import app.listeners.HistoryMenuDismissListener;
import app.listeners.HistoryMenuItemListener;
import app.codes.activity.ScanBaseActivity;
import app.codes.adapter.HistoryAdapter;
import app.history.QrCodeStore;
import app.codes.model.ScanResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HistoryActivity extends ScanBaseActivity {

   public ArrayList items = new ArrayList();
   public RecyclerView recyclerView;
   public HistoryAdapter adapter;

   public View histView;
   public View newView;
   public TextView histText;
   public TextView newText;
   public LinearLayout historyLay;
   public LinearLayout newLay;
   /**
    * Holds 0 or 1, kept in step with the selected tab and turned into the query string with
    * String.valueOf.
    */
   public int currentType = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_history);
      this.recyclerView = this.findViewById(R.id.recyclerView);
      this.historyLay = this.findViewById(R.id.history_lay);
      this.newLay = this.findViewById(R.id.new_lay);
      this.histView = this.findViewById(R.id.hist_view);
      this.newView = this.findViewById(R.id.new_view);
      this.histText = this.findViewById(R.id.histtext);
      this.newText = this.findViewById(R.id.newtext);
      this.historyLay.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The selected tab shows its underline view and color A3. The other tab hides its
            // underline (INVISIBLE keeps its space) and its text turns translucent white.
            HistoryActivity.this.histView.setVisibility(View.VISIBLE);
            HistoryActivity.this.newView.setVisibility(View.INVISIBLE);
            HistoryActivity.this.histText.setTextColor(HistoryActivity.this.getResources().getColor(R.color.A3));
            HistoryActivity.this.newText.setTextColor(Color.parseColor("#99ffffff"));
            // loadHistory receives the type explicitly, so setting currentType after the call does
            // not change what is loaded.
            HistoryActivity.loadHistory(HistoryActivity.this, "0");
            HistoryActivity.this.currentType = 0;
         }
      });
      this.newLay.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            HistoryActivity.this.histView.setVisibility(View.INVISIBLE);
            HistoryActivity.this.newView.setVisibility(View.VISIBLE);
            HistoryActivity.this.newText.setTextColor(HistoryActivity.this.getResources().getColor(R.color.A3));
            HistoryActivity.this.histText.setTextColor(Color.parseColor("#99ffffff"));
            HistoryActivity.loadHistory(HistoryActivity.this, "1");
            HistoryActivity.this.currentType = 1;
         }
      });
   }

   @Override
   public void onStart() {
      super.onStart();
      // Reloads on every start, so returning from another screen shows current data for the
      // selected tab.
      String type = String.valueOf(this.currentType);
      QrCodeStore store = QrCodeStore.getInstance(this);
      ArrayList<ScanResult> records = store.queryByType(type);
      new Thread(new HistoryGroupLoader(this, records)).start();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   /**
    * Same path as onStart but with an explicit type. Only the loader work leaves the caller's
    * thread; queryByType itself runs here.
    */
   public static void loadHistory(HistoryActivity activity, String groupType) {
      QrCodeStore store = QrCodeStore.getInstance(activity);
      ArrayList<ScanResult> records = store.queryByType(groupType);
      new Thread(new HistoryGroupLoader(activity, records)).start();
   }

   /**
    * The first call creates the adapter with a HistoryItemListener and sets a vertical layout
    * manager. Later calls swap in the new groups and redraw everything with notifyDataSetChanged.
    * The method touches views, so it must run on the UI thread.
    */
   public static void showHistoryList(HistoryActivity activity, ArrayList groups) {
      if (activity.adapter == null) {
         activity.adapter = new HistoryAdapter(activity, groups);
         activity.adapter.listener = new HistoryItemListener(activity);
         activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
         activity.recyclerView.setAdapter(activity.adapter);
      } else {
         activity.adapter.items = groups;
         activity.adapter.notifyDataSetChanged();
      }

   }

   public void onBackClick(View view) {
      this.finish();
   }

   public void onMoreClick(View view) {
      PopupMenu popup = new PopupMenu(this, view);
      try {
         // Reflection on PopupMenu's private mPopup helper forces menu icons to show; on failure
         // the menu opens without them.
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

      // Records for the current tab are fetched when the menu opens. The batch listener works on
      // that snapshot even if the list changes before an item is chosen.
      String type = String.valueOf(this.currentType);
      QrCodeStore store = QrCodeStore.getInstance(this);
      ArrayList<ScanResult> historyRecords = store.queryByType(type);
      MenuInflater inflater = popup.getMenuInflater();
      inflater.inflate(R.menu.nav_more_menu, popup.getMenu());
      popup.show();
      popup.setOnMenuItemClickListener(new HistoryBatchMenuListener(this, historyRecords));
      popup.setOnDismissListener(new HistoryMenuDismissListener(this));
   }

   /**
    * Per-item popup built from code_mor_menu, with its listeners bound to this record.
    */
   public static void showHistoryMenu(HistoryActivity activity, View view, ScanResult record) {
      PopupMenu popup = new PopupMenu(activity, view);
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
      inflater.inflate(R.menu.code_mor_menu, popup.getMenu());
      popup.show();
      popup.setOnMenuItemClickListener(new HistoryMenuItemListener(activity, record));
      popup.setOnDismissListener(new HistoryDismissListener(activity));

   }
}
