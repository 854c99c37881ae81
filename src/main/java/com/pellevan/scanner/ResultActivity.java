/*
 * Shows one scanned code taken from the ScanState singleton. It stores the scan as a new
 * ScanResult, reads back the stored row's id, fills the title, details and icon, and offers a grid
 * of actions chosen from the decoded content. A worker thread redraws the code as a QR or linear
 * barcode bitmap and posts it into codeBitmap, which the share action later reads. The rename and
 * favorite buttons change both the shown record and the store. onStart builds and sends an ad
 * request on each start and may open a scanned URL once, onMoreClick opens the overflow menu, and
 * performAction maps an action to an AppUtils helper.
 */
package com.pellevan.scanner;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.common.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import app.listeners.ResultAdLoadedListener;
import app.listeners.ResultBannerListener;
import app.listeners.ResultPopupDismissListener;
import app.listeners.ResultPopupMenuListener;
import app.listeners.ResultTypeListener;
import app.codes.activity.ScanBaseActivity;
import app.codes.adapter.ActionAdapter;
import app.dialog.InputDialog;
import app.dialog.InputListener;
import app.history.QrCodeStore;
import app.codes.model.ScanResult;
import app.billing.BarcodeType;
import app.billing.ContentDetector;
import app.billing.GridSpacingDecoration;
import app.billing.ScanState;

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

public class ResultActivity extends ScanBaseActivity {
    /**
     * The ZXing result taken in onCreate; when it or its text is null, the header, action grid and
     * code bitmap are all left unfilled.
     */
    public Result scanResult;
    public ImageView codeImage;
    /**
     * Null until the worker thread posts the rendered bitmap; the share action reads it from here.
     */
    public Bitmap codeBitmap;
    public TextView contentText;
    public ImageView typeCover;
    public TextView titleText;
    public TextView descText;
    public ImageView renameButton;
    public ImageView favoriteButton;
    public RecyclerView actionList;
    public ActionAdapter actionAdapter = null;
    /**
     * Created only when the scan had text; the rename and favorite handlers return early while it
     * is null.
     */
    public ScanResult currentRecord;
    /**
     * Keeps the automatic URL opening in onStart to the first start of this activity.
     */
    public boolean autoOpened = false;
    public j nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // The scanned result is handed over once and cleared
        ScanState state = ScanState.SingletonHolder.instance;
        scanResult = state.zxingResult;
        state.zxingResult = null;
        contentText = findViewById(R.id.content_text);
        typeCover = findViewById(R.id.type_cover);
        titleText = findViewById(R.id.title);
        descText = findViewById(R.id.desc);
        codeImage = findViewById(R.id.cover);
        actionList = findViewById(R.id.recyclerView);
        // The action grid has four columns, matching the count passed to GridSpacingDecoration.
        GridLayoutManager glm = new GridLayoutManager(this, 4);
        actionList.setLayoutManager(glm);

        int viewWidth = AppUtils.getScreenWidth(this);


        int padding = AppUtils.dpToPx(this,30);
        int itemSpace = AppUtils.dpToPx(this, 60);
        // The width left after the padding and four item widths is split into ten parts. For
        // example, at a width of 1080 px and 3 px per dp, padding is 90 and the items take 4 × 180
        // = 720, so spacing = (1080 − 90 − 720) / 10 = 27 px.
        int spacing = (int) ((viewWidth - padding - itemSpace * 4f) / 10f);
        actionList.addItemDecoration(new GridSpacingDecoration(spacing, 4));
        if (scanResult != null && scanResult.getText() != null) {
            currentRecord = new ScanResult(scanResult);

            Bundle bundle = new Bundle();
            bundle.putString("name", currentRecord.kind);
            // The stored format string picks which analytics event is logged; the record kind is
            // sent as the "name" parameter.
            if(currentRecord.format.equals("QR_CODE")) {
                FirebaseAnalytics.getInstance(ResultActivity.this).logEvent("qrcode_scan", bundle);
            }else {
                FirebaseAnalytics.getInstance(ResultActivity.this).logEvent("barcode_scan", bundle);
            }

            descText.setText(currentRecord.timestamp +","+scanResult.getBarcodeFormat().toString());
            titleText.setText(currentRecord.kind);
            typeCover.setImageResource(currentRecord.getIconRes());
            // The insert comes before the lookup below so that the query can find the new row.
            QrCodeStore.getInstance(this).insert(currentRecord);


            ScanResult record = currentRecord;
            QrCodeStore store = QrCodeStore.getInstance(this);
            String timerFilter = currentRecord.timestamp;
            Cursor cursor = null;
            String category="";
            SQLiteDatabase db = store.dbHelper.getWritableDatabase();
            try {
                // Matches rows by the record's timestamp and takes the id of the one with the
                // highest position as the category. category stays an empty string if no row
                // matches or the query throws, and the cursor is closed in every case.
                cursor = db.rawQuery("select * from QRCode where create_timer = ? order by position DESC", new String[]{timerFilter});
                if (cursor.moveToFirst()) {
                    category=cursor.getString(cursor.getColumnIndex("id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            record.category = category;

            // Drops every newline followed by "null", so a detail such as "Name\nnull" is shown as
            // "Name".
            contentText.setText(currentRecord.getDetailText().replace("\nnull", ""));

            ArrayList<BarcodeType> barcodeTypes = new ArrayList<BarcodeType>();
            if (scanResult != null) {
                String text = scanResult.getText();
                // For QR codes, the first content check that matches decides the actions, so the
                // order of the checks matters. For example, a contact card yields CONTACT, CALL,
                // EMAIL, then COPY and SHARE; any other format yields PRODUCT, TEXT, SHARE.
                if (scanResult.getBarcodeFormat().toString().equals("QR_CODE")) {
                    if (ContentDetector.isWifi(text)) {
                        barcodeTypes.add(BarcodeType.WIFI);
                    } else if (ContentDetector.isContactCard(text)) {
                        barcodeTypes.add(BarcodeType.CONTACT);
                        barcodeTypes.add(BarcodeType.CALL);
                        barcodeTypes.add(BarcodeType.EMAIL);
                    } else if (ContentDetector.isEmail(text)) {
                        barcodeTypes.add(BarcodeType.EMAIL);
                    } else if (ContentDetector.isAppLink(text)) {
                        barcodeTypes.add(BarcodeType.APP);
                    } else if (ContentDetector.isPhone(text)) {
                        barcodeTypes.add(BarcodeType.CALL);
                    } else if (ContentDetector.isGeo(text)) {
                        barcodeTypes.add(BarcodeType.MAP);
                    } else if (ContentDetector.isSms(text)) {
                        barcodeTypes.add(BarcodeType.SMS);
                    } else if (ContentDetector.isUrl(text)) {
                        barcodeTypes.add(BarcodeType.URL);
                    } else if (ContentDetector.isCalendarEvent(text)) {
                        barcodeTypes.add(BarcodeType.CALENDAR);
                        barcodeTypes.add(BarcodeType.MAP);
                    } else if (ContentDetector.isPet(text)) {
                        barcodeTypes.add(BarcodeType.CALL);
                        barcodeTypes.add(BarcodeType.EMAIL);
                    } else {
                        barcodeTypes.add(BarcodeType.TEXT);
                    }
                    barcodeTypes.add(BarcodeType.COPY);
                } else {
                    barcodeTypes.add(BarcodeType.PRODUCT);
                    barcodeTypes.add(BarcodeType.TEXT);
                }
                barcodeTypes.add(BarcodeType.SHARE);
            }

            // On the first pass this creates the adapter and wires its tap listener; otherwise it
            // only swaps the item list and refreshes.
            if (actionAdapter == null) {
                actionAdapter = new ActionAdapter(this, barcodeTypes, true);
                actionAdapter.listener = new ResultTypeListener(this);
                actionList.setAdapter(actionAdapter);
            } else {
                actionAdapter.items = barcodeTypes;
                actionAdapter.notifyDataSetChanged();
            }

            // This preference defaults to true, so scanned text is copied to the clipboard unless
            // the flag was stored as false.
            if(getSharedPreferences("ammusic",MODE_PRIVATE).getBoolean("_zi_dong_copy_",true)){
                AppUtils.copyToClipboard(scanResult.getText());
            }

            final ScanResult current = currentRecord;
            // QR results are redrawn at 600 px on a worker thread; every other format goes through
            // the linear-barcode branch below.
            if(currentRecord.format.equals("QR_CODE")){
                ResultActivity activity = ResultActivity.this;
                new Thread(() -> {
                    try {
                        Bitmap bitmap;
                        // A null content is replaced by a single space so that the QR encoder
                        // always gets a string.
                        if (current.getContentText() == null) {
                            bitmap = AppUtils.createQrBitmap(" ", 600, null);
                        }else {
                            bitmap = AppUtils.createQrBitmap(current.getContentText(), 600, null);
                        }
                        activity.runOnUiThread(() -> {
                            codeImage.setImageBitmap(bitmap);
                            codeBitmap = bitmap;
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.creat_error), Toast.LENGTH_SHORT).show());
                    }
                }).start();
            }else {
                ResultActivity activity = ResultActivity.this;
                String content = current.getContentText();
                BarcodeFormat cformat;

                String formatName = current.format;
                // Same name-to-format mapping as the create screen: any unknown format string is
                // drawn as EAN_8.
                if (formatName.equals("AZTEC")) {
                    cformat=BarcodeFormat.AZTEC;
                } else if (formatName.equals("CODABAR")) {
                    cformat=BarcodeFormat.CODABAR;
                } else if (formatName.equals("CODE_39")) {
                    cformat=BarcodeFormat.CODE_39;
                } else if (formatName.equals("CODE_93")) {
                    cformat=BarcodeFormat.CODE_93;
                } else if (formatName.equals("CODE_128")) {
                    cformat=BarcodeFormat.CODE_128;
                } else if (formatName.equals("EAN_13")) {
                    cformat=BarcodeFormat.EAN_13;
                } else if (formatName.equals("DATA_MATRIX")) {
                    cformat=BarcodeFormat.DATA_MATRIX;
                } else if (formatName.equals("ITF")) {
                    cformat=BarcodeFormat.ITF;
                } else if (formatName.equals("MAXICODE")) {
                    cformat=BarcodeFormat.MAXICODE;
                } else if (formatName.equals("PDF_417")) {
                    cformat=BarcodeFormat.PDF_417;
                } else if (formatName.equals("RSS_14")) {
                    cformat=BarcodeFormat.RSS_14;
                } else if (formatName.equals("RSS_EXPANDED")) {
                    cformat=BarcodeFormat.RSS_EXPANDED;
                } else if (formatName.equals("UPC_A")) {
                    cformat=BarcodeFormat.UPC_A;
                } else if (formatName.equals("UPC_E")) {
                    cformat=BarcodeFormat.UPC_E;
                } else if (formatName.equals("UPC_EAN_EXTENSION")) {
                    cformat=BarcodeFormat.UPC_EAN_EXTENSION;
                } else {
                    cformat=BarcodeFormat.EAN_8;
                }


                final BarcodeFormat format=cformat;

                new Thread(() -> {
                    try {
                        // Linear codes are drawn at 800×200. An encoding failure leaves codeBitmap
                        // null and shows the creat_error toast.
                        final Bitmap bitmap = AppUtils.createBarcodeBitmap(content, format, 800, 200, null, true);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                codeImage.setImageBitmap(bitmap);
                                codeBitmap = bitmap;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.creat_error), Toast.LENGTH_SHORT).show());
                    }
                }).start();
            }
        }


        renameButton = findViewById(R.id.rename_cover);
        favoriteButton = findViewById(R.id.favorite_cover);

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog inputDialog = new InputDialog(ResultActivity.this, new InputListener() {
                    @Override
                    public void onCancel(String content) {
                    }

                    @Override
                    public void onSubmit(String content) {
                        // Empty input only shows a toast; neither the store nor the title changes.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(ResultActivity.this, getString(R.string.can_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            if(currentRecord==null){
                                return;
                            }
                            // The store is updated first, then the in-memory kind and the visible
                            // title, so all three agree.
                            QrCodeStore.getInstance(ResultActivity.this).updateName(currentRecord, content);
                            currentRecord.kind = content;
                            titleText.setText(content);
                        }
                    }
                });
                inputDialog.show();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentRecord==null){
                    return;
                }
                // favorite holds "0" or "1". Each tap flips it, the button's selected state and
                // the stored loved mark together.
                if (currentRecord.favorite.equals("0")) {
                    v.setSelected(true);
                    currentRecord.favorite = "1";
                    QrCodeStore.getInstance(ResultActivity.this).markLoved(currentRecord);
                } else {
                    v.setSelected(false);
                    currentRecord.favorite = "0";
                    QrCodeStore.getInstance(ResultActivity.this).unmarkLoved(currentRecord);
                }
            }
        });
    }


    public void onBackClick(View v) {
        finish();
    }


    @Override
    public void onStart() {
        // onStart runs again each time the activity returns to the foreground, so a new ad request
        // is built and sent every time.
        super.onStart();
        // Builds the native ad loader and requests an ad
        l.a(this, "context cannot be null");
        bc2 adService = mc2.j.b;
        s9 adapterFactory = new s9();
        e.e.b.a.a.c_2 adLoader = null;
        // Each of the three try blocks below attaches one part to this builder; a RemoteException
        // only logs a message and skips that part.
        tc2 loaderBuilder = new ic2(adService, this, "YOUR_AD_UNIT_ID", adapterFactory).a(this, false);
        ResultAdLoadedListener adLoadedListener = new ResultAdLoadedListener(this);
        try {
            loaderBuilder.a(new w3(adLoadedListener));
        } catch (RemoteException e) {
            e_2.d("Failed to add google native ad listener", e);
        }
        q.a videoOptionsBuilder = new q.a();
        videoOptionsBuilder.a = false;
        q videoOptions = new q(videoOptionsBuilder, null);
        e.e.b.a.a.s.c_2.a nativeOptionsBuilder = new e.e.b.a.a.s.c_2.a();
        nativeOptionsBuilder.e = videoOptions;
        e.e.b.a.a.s.c_2 nativeOptions = nativeOptionsBuilder.a();
        try {
            loaderBuilder.a(new d1(nativeOptions));
        } catch (RemoteException e) {
            e_2.d("Failed to specify native ad options", e);
        }
        ResultBannerListener adListener = new ResultBannerListener(this);
        try {
            loaderBuilder.b(new nb2(adListener));
        } catch (RemoteException e) {
            e_2.d("Failed to set AdListener.", e);
        }
        try {
            adLoader = new e.e.b.a.a.c_2(this, loaderBuilder.C1());
        } catch (RemoteException e) {
            e_2.c("Failed to build AdLoader.", e);
        }
        // Sends the ad request with default request settings.
        adLoader.a(new e.e.b.a.a.d_2.a().a());
        // This preference defaults to false. The autoOpened flag limits the opening to once,
        // because onStart fires again when the user comes back from the opened page.
        if(getSharedPreferences("ammusic",MODE_PRIVATE).getBoolean("_TOURL_AUTO_",false)){
            if(currentRecord!=null && currentRecord.url!=null && ContentDetector.isUrl(currentRecord.url)){
                if(!autoOpened){
                    AppUtils.openUrl(currentRecord.url,this);
                    autoOpened = true;
                }
            }
        }
    }

    public void onMoreClick(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        // Forces the popup menu to show its item icons
        try {
            // Looks up the popup's field named "mPopup" and calls its setForceShowIcon(true) by
            // reflection. Any failure is only printed, and the menu then shows without forced
            // icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.getMenuInflater().inflate(R.menu.nav_more_menu, popupMenu.getMenu());
        popupMenu.show();
        // The listeners are attached after show(), which still works because taps and dismissal
        // can only arrive later on the UI thread.
        popupMenu.setOnMenuItemClickListener(new ResultPopupMenuListener(this));
        popupMenu.setOnDismissListener(new ResultPopupDismissListener(this));


    }

    @Override
    public void onDestroy() {
        // nativeAd is only touched when it is set, and this is done before super.onDestroy().
        if (nativeAd != null) {
            nativeAd.a();
        }
        super.onDestroy();
    }


    // Cases are the ordinals of BarcodeType
    public static void performAction(final ResultActivity activity, BarcodeType action) {
        // A fresh ScanResult is parsed from the raw scan for each action, so actions read the
        // scan's own fields rather than currentRecord.
        ScanResult record = new ScanResult(activity.scanResult);
        switch (action.ordinal()) {
            case 0: {
                AppUtils.addContact(record, activity);
            }
            break;
            case 1: {
                AppUtils.openMap(record.location, activity);
            }
            break;
            case 2: {
                AppUtils.dial(record, activity);
            }
            break;
            case 3: {
                AppUtils.sendEmail(activity, record);
            }
            break;
            case 4: {
                // Shares codeBitmap as it stands, which is still null if the worker thread has not
                // yet posted its bitmap.
                AppUtils.shareBitmap(activity, activity.codeBitmap);
            }
            break;
            case 5: {
                AppUtils.openStorePage(record.app, activity);
            }
            break;
            case 6: {
                // The password goes to the clipboard before Wi-Fi settings open, so the user can
                // paste it there.
                AppUtils.copyToClipboard(record.getWifiPassword());
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
            break;
            case 7: {
                AppUtils.searchProduct(record.product, activity);
            }
            break;
            case 8: {
                AppUtils.addCalendarEvent(activity, record);
            }
            break;
            case 9: {
                AppUtils.openUrl(record.url, activity);
            }
            break;
            case 10: {
                AppUtils.webSearch(record.getContentText(), activity);
            }
            break;
            case 11: {
                AppUtils.sendSms(record, activity);
            }
            break;
            case 12: {
                AppUtils.copyToClipboard(record.getContentText());
            }
            break;
            // Ordinals above 12 do nothing.
            default:
                break;
        }
    }


}
