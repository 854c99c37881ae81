/*
 * Shows one saved scan result that is handed over through the shared ScanState singleton. onCreate
 * takes the item from the payload and clears it, renders the code image on a worker thread, and
 * fills a four-column action grid. The actions come from the first ContentDetector test that
 * matches, and their taps go to ShowHistoryActionListener. Rename and favorite taps update both
 * historyItem and QrCodeStore. onStart builds and sends a native ad request with listeners that
 * receive this activity, and re-syncs the favorite button. onDestroy releases nativeAd when it is
 * set.
 */
package com.pellevan.scanner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ShowHistoryActionListener;
import app.listeners.ShowHistoryAdListener;
import app.listeners.ShowHistoryDismissListener;
import app.listeners.ShowHistoryMenuListener;
import app.listeners.ShowHistoryNativeAdLoader;
import app.codes.adapter.ActionAdapter;
import app.codes.activity.ScanBaseActivity;
import app.history.QrCodeStore;
import app.dialog.InputDialog;
import app.dialog.InputListener;
import app.codes.model.ScanResult;
import app.billing.BarcodeType;
import app.billing.ContentDetector;
import app.billing.GridSpacingDecoration;
import app.billing.ScanState;

import core.common.util.AppUtils;

import com.google.zxing.BarcodeFormat;

import e.e.b.a.a.l;
import e.e.b.a.a.q;
import e.e.b.a.a.s.j;
import e.e.b.a.d.r.e_2;
import e.e.b.a.g.a.bc2;
import e.e.b.a.g.a.d1;
import e.e.b.a.g.a.ic2;
import e.e.b.a.g.a.mc2;
import e.e.b.a.g.a.nb2;
import e.e.b.a.g.a.s9;
import e.e.b.a.g.a.tc2;
import e.e.b.a.g.a.w3;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ShowHistoryActivity extends ScanBaseActivity {
    public ImageView renameButton;
    public ImageView favoriteButton;
    public ImageView coverImage;

    public TextView contentText;
    public TextView descText;
    public TextView titleText;
    public ImageView typeCoverImage;
    /**
     * Filled only from the ScanState payload in onCreate, and every later method reads it without
     * a null check, so a missing payload makes onCreate throw on its first use.
     */
    public ScanResult historyItem;
    public RecyclerView recyclerView;
    public ActionAdapter actionAdapter = null;
    /**
     * Stays null until the posted UI callback has stored a rendered image. It is set only if
     * setImageBitmap does not throw first.
     */
    public Bitmap qrBitmap;
    public j nativeAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ScanState state = ScanState.SingletonHolder.instance;
        historyItem = (ScanResult) state.payload;
        // clear the payload once it has been taken
        state.payload = null;

        contentText = findViewById(R.id.content_text);
        typeCoverImage = findViewById(R.id.type_cover);
        titleText = findViewById(R.id.title);
        descText = findViewById(R.id.desc);
        coverImage = findViewById(R.id.cover);
        recyclerView = findViewById(R.id.recyclerView);

        // The column count of 4 must match the 4 passed to GridSpacingDecoration below, or the
        // spacing will not fit the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is the width left after the two subtracted terms, split ten ways. For example,
        // if the screen is 1080 px wide, 30 dp are 90 px and 60 dp are 180 px, space is
        // (1080 - 90 - 720) / 10 = 27. The int cast truncates, and a narrow enough width gives a
        // negative space.
        final float recyclerWidth = (AppUtils.getScreenWidth(this) - AppUtils.dpToPx(this, 30))
                - AppUtils.dpToPx(this, 60) * 4;
        final int space = (int) (recyclerWidth / 10);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space, 4));

        contentText.setText(historyItem.getDetailText());
        // Shows the timestamp and format joined by a single comma, for example
        // "<timestamp>,EAN_13".
        descText.setText(historyItem.timestamp + "," + historyItem.format);
        titleText.setText(historyItem.kind);

        typeCoverImage.setImageResource(historyItem.getIconRes());

        // Any format other than "QR_CODE" is drawn as a barcode. Only QR codes go through
        // createQrBitmap.
        if (!historyItem.format.equals("QR_CODE")) {
            String format = historyItem.format;
            final String content = historyItem.getContentText();

            BarcodeFormat barcodeFormat;
            if (format.equals("AZTEC")) {
                barcodeFormat = BarcodeFormat.AZTEC;
            } else if (format.equals("CODABAR")) {
                barcodeFormat = BarcodeFormat.CODABAR;
            } else if (format.equals("CODE_39")) {
                barcodeFormat = BarcodeFormat.CODE_39;
            } else if (format.equals("CODE_93")) {
                barcodeFormat = BarcodeFormat.CODE_93;
            } else if (format.equals("CODE_128")) {
                barcodeFormat = BarcodeFormat.CODE_128;
            } else if (format.equals("EAN_13")) {
                barcodeFormat = BarcodeFormat.EAN_13;
            } else if (format.equals("DATA_MATRIX")) {
                barcodeFormat = BarcodeFormat.DATA_MATRIX;
            } else if (format.equals("ITF")) {
                barcodeFormat = BarcodeFormat.ITF;
            } else if (format.equals("MAXICODE")) {
                barcodeFormat = BarcodeFormat.MAXICODE;
            } else if (format.equals("PDF_417")) {
                barcodeFormat = BarcodeFormat.PDF_417;
            } else if (format.equals("RSS_14")) {
                barcodeFormat = BarcodeFormat.RSS_14;
            } else if (format.equals("RSS_EXPANDED")) {
                barcodeFormat = BarcodeFormat.RSS_EXPANDED;
            } else if (format.equals("UPC_A")) {
                barcodeFormat = BarcodeFormat.UPC_A;
            } else if (format.equals("UPC_E")) {
                barcodeFormat = BarcodeFormat.UPC_E;
            } else if (format.equals("UPC_EAN_EXTENSION")) {
                barcodeFormat = BarcodeFormat.UPC_EAN_EXTENSION;
            } else {
                barcodeFormat = BarcodeFormat.EAN_8;
            }

            final BarcodeFormat finalBarcodeFormat = barcodeFormat;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Renders at 800 by 200 on this worker thread. The result is handed to
                    // runOnUiThread because Android views may only be changed on the UI thread.
                    final Bitmap bitmap = AppUtils.createBarcodeBitmap(content, finalBarcodeFormat, 800, 200, null, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                coverImage.setImageBitmap(bitmap);
                                qrBitmap = bitmap;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            })).start();
        } else {

            String content = historyItem.getContentText();
            // A null content is replaced by a single space, so the QR generator never receives
            // null.
            if (content == null) {
                content = " ";
            }
            final String finalContent = content;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Size 600 is passed here, against 800 by 200 for barcodes.
                    final Bitmap bitmap = AppUtils.createQrBitmap(finalContent, 600, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                coverImage.setImageBitmap(bitmap);
                                qrBitmap = bitmap;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            })).start();
        }


        ArrayList<BarcodeType> actionList = new ArrayList<>();

        String content = historyItem.getContentText();

        // When content is null, the list stays empty, so the grid shows no actions, not even
        // SHARE.
        if (content != null) {
            if (historyItem.format.equals("QR_CODE")) {

                // Only the first matching test adds actions, so the order decides the result. For
                // example, content that passes both isPhone and isUrl gets CALL and never URL.
                if (ContentDetector.isWifi(content)) {
                    actionList.add(BarcodeType.WIFI);
                } else if (ContentDetector.isContactCard(content)) {
                    actionList.add(BarcodeType.CONTACT);
                    actionList.add(BarcodeType.CALL);
                    actionList.add(BarcodeType.EMAIL);
                } else if (ContentDetector.isEmail(content)) {
                    actionList.add(BarcodeType.EMAIL);
                } else if (ContentDetector.isAppLink(content)) {
                    actionList.add(BarcodeType.APP);
                } else if (ContentDetector.isPhone(content)) {
                    actionList.add(BarcodeType.CALL);
                } else if (ContentDetector.isGeo(content)) {
                    actionList.add(BarcodeType.MAP);
                } else if (ContentDetector.isSms(content)) {
                    actionList.add(BarcodeType.SMS);
                } else if (ContentDetector.isUrl(content)) {
                    actionList.add(BarcodeType.URL);
                } else if (ContentDetector.isCalendarEvent(content)) {
                    actionList.add(BarcodeType.CALENDAR);
                    actionList.add(BarcodeType.MAP);
                } else if (ContentDetector.isAppLink(content)) {
                    actionList.add(BarcodeType.URL);
                } else if (ContentDetector.isPet(content)) {
                    actionList.add(BarcodeType.CALL);
                    actionList.add(BarcodeType.EMAIL);
                } else {
                    actionList.add(BarcodeType.TEXT);
                }

                // Every QR result gets COPY after its type actions, and SHARE is appended last. A
                // plain URL therefore gives [URL, COPY, SHARE].
                actionList.add(BarcodeType.COPY);
            } else {
                // Every non-QR format gets the same fixed list: [PRODUCT, TEXT, SHARE].
                actionList.add(BarcodeType.PRODUCT);
                actionList.add(BarcodeType.TEXT);
            }

            actionList.add(BarcodeType.SHARE);
        }


        // On a new instance the adapter field is still null, so the first branch builds it and
        // attaches the listener. The else branch only replaces the items and refreshes the view.
        if (actionAdapter == null) {
            actionAdapter = new ActionAdapter(this, actionList, true);
            actionAdapter.listener = new ShowHistoryActionListener(this);
            recyclerView.setAdapter(actionAdapter);
        } else {
            actionAdapter.items = actionList;
            actionAdapter.notifyDataSetChanged();
        }


        renameButton = findViewById(R.id.rename_cover);
        favoriteButton = findViewById(R.id.favorite_cover);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new InputDialog(ShowHistoryActivity.this, new InputListener() {
                    @Override
                    public void onSubmit(String content) {
                        // An empty or null name is rejected with a toast, and neither the store
                        // nor the title changes.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(ShowHistoryActivity.this, getString(R.string.can_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            // The store is updated before the in-memory item, and the new name is
                            // kept in the kind field, which also feeds titleText.
                            QrCodeStore.getInstance(ShowHistoryActivity.this).updateName(historyItem, content);
                            historyItem.kind = content;
                            titleText.setText(content);
                        }
                    }

                    @Override
                    public void onCancel(String content) {

                    }
                }).show();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" means not a favorite. Any other value counts as a favorite, and tapping it
                // resets the value to "0" and unmarks it.
                if (historyItem.favorite.equals("0")) {
                    v.setSelected(true);
                    historyItem.favorite = "1";
                    QrCodeStore.getInstance(ShowHistoryActivity.this).markLoved(historyItem);
                } else {
                    v.setSelected(false);
                    historyItem.favorite="0";
                    QrCodeStore.getInstance(ShowHistoryActivity.this).unmarkLoved(historyItem);
                }
            }
        });


    }

    public void onBackClick(View view) {
        finish();
    }


    /**
     * Uses reflection to find PopupMenu's private mPopup field and calls setForceShowIcon(true) on
     * it, so the menu items show their icons. If the field or method is missing, the exception is
     * only printed and the menu still opens, without icons.
     */
    public void onMoreClick(View view) {
        PopupMenu menu = new PopupMenu(this, view);
        try {
            Field[] fields = menu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(menu);
                    Class<?> type = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method method = type.getMethod("setForceShowIcon", new Class[]{boolean.class});
                    method.invoke(menuPopupHelper, new Object[]{true});
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.scan_history_more_menu, menu.getMenu());
        menu.show();
        // The listeners are attached after show(). They still receive later item clicks and the
        // dismissal.
        menu.setOnMenuItemClickListener(new ShowHistoryMenuListener(this));
        menu.setOnDismissListener(new ShowHistoryDismissListener(this));
    }


    @Override
    public void onStart() {
        super.onStart();
        l.a(this, "context cannot be null");
        bc2 adService = mc2.j.b;
        s9 adapterFactory = new s9();
        // Without this object the method throws NullPointerException here, before any listener is
        // attached or any request is sent.
        if (adService == null) {
            throw new NullPointerException();
        }
        tc2 loaderBuilder = new ic2(adService, this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adapterFactory).a(this, false);

        // The loaded-ad callback receives this activity, so whatever it does with the ad goes
        // through this instance.
        ShowHistoryNativeAdLoader adLoadedListener = new ShowHistoryNativeAdLoader(this);

        // Each setup step has its own try, so a RemoteException in one step is logged and the
        // remaining steps still run.
        try {
            loaderBuilder.a(new w3(adLoadedListener));
        } catch (RemoteException e) {
            e_2.d( "Failed to add google native ad listener", e);
        }


        q.a videoOptionsBuilder = new q.a();
        videoOptionsBuilder.a = false;
        q videoOptions =
                new q(videoOptionsBuilder, null);


        e.e.b.a.a.s.c_2.a nativeOptionsBuilder = new e.e.b.a.a.s.c_2.a();
        nativeOptionsBuilder.e = videoOptions;
        e.e.b.a.a.s.c_2 nativeOptions = nativeOptionsBuilder.a();


        try {
            loaderBuilder.a(new d1(nativeOptions));
        } catch (RemoteException e) {
            e_2.d( "Failed to specify native ad options", e);
        }

        //ad listener

        ShowHistoryAdListener adListener = new ShowHistoryAdListener(this);
        try {
            loaderBuilder.b(new nb2(adListener));
        } catch (RemoteException e) {
            e_2.d( "Failed to set AdListener.", e);
        }

        e.e.b.a.a.c_2  adLoader=null;
        try {
            adLoader=new e.e.b.a.a.c_2(this,loaderBuilder.C1());
        } catch (RemoteException e) {
            e_2.c( "Failed to build AdLoader.", e);
        }

        e.e.b.a.a.d_2 request = new e.e.b.a.a.d_2.a().a();
        adLoader.a(request);


        // The button is re-synced on every start, using the same rule as the click handler: "0"
        // means unselected and any other value means selected.
        if (!historyItem.favorite.equals("0")) {
            favoriteButton.setSelected(true);
        } else {
            favoriteButton.setSelected(false);
        }
    }


    @Override
    public void onDestroy() {
        // nativeAd is set only when an ad loads, so it may still be null here.
        if (nativeAd != null) {
            nativeAd.a();
        }
        super.onDestroy();
    }
}
