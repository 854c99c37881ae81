/*
 * Renders the code described by the shared ScanState item, shows it in a preview that can be
 * enlarged, and lets the user change its pixel size and export it. Every export control first
 * reads the "_PAY_CODE_" preference. At 0 it opens a PayDialog whose confirm starts the purchase
 * flow when billing is ready. Otherwise it saves a PNG, a JPG through saveBitmap, an A4 PDF, or
 * the item itself. Rendering runs on a worker thread and only the drawing for the latest size
 * reaches the screen; the activity sits in ListenerRegistry's listeners from onStart until
 * onDestroy.
 */
package com.pellevan.scanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import core.common.util.AppUtils;

import app.codes.activity.ScanBaseActivity;
import app.billing.BillingManager;
import app.billing.ListenerRegistry;
import app.billing.ScanState;
import app.model.QrCodeRenderer;
import app.model.ScanItem;
import app.dialog.PayDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SysCodeCreate extends ScanBaseActivity implements ListenerRegistry.RegistryListener {

    public ImageView coverImage;
    public SeekBar sizeSeekBar;
    public TextView progressText;
    public TextView finishButton;

    /**
     * The same object as ScanState's singleton item, taken by reference, so size changes made here
     * are seen by any other code that reads that item.
     */
    public ScanItem codeOptions;
    public FrameLayout bigImageContainer;
    public ImageView bigImage;
    /**
     * Last bitmap that reached the preview; null until the first rendering finishes, which the PDF
     * export checks for.
     */
    public Bitmap codeBitmap;
    public TextView jpgButton;
    public TextView pdfButton;
    /**
     * Read from the "isMycode" extra; true hides the JPG and PDF buttons and makes the finish
     * button save the item instead of an image.
     */
    public boolean isMyCode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_code_create);
        isMyCode = getIntent().getBooleanExtra("isMycode", false);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        coverImage = findViewById(R.id.cover);
        sizeSeekBar = findViewById(R.id.seekbar);
        progressText = findViewById(R.id.progress_text);
        finishButton = findViewById(R.id.finish_btn);

        codeOptions = ScanState.SingletonHolder.instance.item;

        bigImageContainer = findViewById(R.id.showbig);
        bigImage = findViewById(R.id.big_image);
        jpgButton = findViewById(R.id.jpg);
        pdfButton = findViewById(R.id.pdf);

        if (isMyCode) {
            jpgButton.setVisibility(View.GONE);
            pdfButton.setVisibility(View.GONE);
            finishButton.setText(R.string.save);
        } else {
            jpgButton.setVisibility(View.VISIBLE);
            pdfButton.setVisibility(View.VISIBLE);
            finishButton.setText(R.string.finish_sys_code_btn);
        }

        // A tap on the preview opens the enlarged view as a square as wide as the screen and turns
        // the status bar black; the container's handler below hides it and restores color A1.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigImageContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = bigImage.getLayoutParams();
                layoutParams.width = AppUtils.getScreenWidth(SysCodeCreate.this);
                layoutParams.height = AppUtils.getScreenWidth(SysCodeCreate.this);
                bigImage.setLayoutParams(layoutParams);
                // Before the first rendering finishes codeBitmap is null, so the enlarged view
                // shows nothing.
                bigImage.setImageBitmap(codeBitmap);
                AppUtils.setStatusBarColor(Color.parseColor("#000000"), getWindow());
            }
        });
        bigImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigImageContainer.setVisibility(View.GONE);
                AppUtils.setStatusBarColor(SysCodeCreate.this.getResources().getColor(R.color.A1), getWindow());
            }
        });

        // The empty listener makes the big image clickable, so taps on it are consumed there and
        // don't reach the container handler that hides the enlarged view.
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Long-pressing the enlarged image either asks for payment or reuses the PayDialog with
        // save-image texts, whose confirm saves codeBitmap as a PNG.
        bigImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PayDialog payDialog;
                // A stored 0, which is also the default when the key is absent, shows the payment
                // prompt; any other value allows the save.
                if (AppUtils.getIntPreference(SysCodeCreate.this, "_PAY_CODE_", 0) == 0) {
                    payDialog = new PayDialog(SysCodeCreate.this);
                    payDialog.show2();
                    payDialog.listener = new PayDialog.UnlikeListener() {
                        @Override
                        public void onUnlike() {
                            if (BillingManager.getInstance().isReady()) {
                                // The purchase uses the SKU details stored under that fixed
                                // product key and is only started once the billing client reports
                                // ready; otherwise a network error toast is shown.
                                BillingManager.getInstance().launchPurchaseFlow(new WeakReference<Activity>(SysCodeCreate.this), BillingManager.getInstance().skuDetailsMap.get("com.pellevan.scanner.product.20200727"));
                            } else {
                                Toast.makeText(SysCodeCreate.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // Both branches return false, so the long press is not reported as consumed.
                    return false;
                } else {
                    payDialog = new PayDialog(SysCodeCreate.this);
                    payDialog.show2();
                    // Each dialog view is null-checked before its text is replaced.
                    if (null != payDialog.nameText) {
                        payDialog.nameText.setText(R.string.long_down_img_title);
                    }
                    if (null != payDialog.contentText) {
                        payDialog.contentText.setText(R.string.long_down_img_desc);
                    }
                    if (null != payDialog.unlikeView) {
                        payDialog.unlikeView.setText(R.string.confirm);
                    }
                    payDialog.listener = new PayDialog.UnlikeListener() {
                        @Override
                        public void onUnlike() {
                            AppUtils.saveBitmapAsPng(codeBitmap, SysCodeCreate.this);
                        }
                    };
                    return false;
                }


            }
        });

        // JPG export: the prompt appears when the preference is 0; otherwise codeBitmap is saved
        // through saveBitmap and the export is counted by statsTracker.
        jpgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.getIntPreference(SysCodeCreate.this, "_PAY_CODE_", 0) == 0) {
                    PayDialog payDialog = new PayDialog(SysCodeCreate.this);
                    payDialog.show2();
                    payDialog.listener = new PayDialog.UnlikeListener() {
                        @Override
                        public void onUnlike() {
                            if (BillingManager.getInstance().isReady()) {
                                BillingManager.getInstance().launchPurchaseFlow(new WeakReference<Activity>(SysCodeCreate.this), BillingManager.getInstance().skuDetailsMap.get("com.pellevan.scanner.product.20200727"));
                            } else {
                                Toast.makeText(SysCodeCreate.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                } else {
                    AppUtils.saveBitmap(codeBitmap, SysCodeCreate.this);
                    App.statsTracker.track();
                }
            }
        });

        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.getIntPreference(SysCodeCreate.this, "_PAY_CODE_", 0) == 0) {
                    PayDialog payDialog = new PayDialog(SysCodeCreate.this);
                    payDialog.show2();
                    payDialog.listener = new PayDialog.UnlikeListener() {
                        @Override
                        public void onUnlike() {
                            if (BillingManager.getInstance().isReady()) {
                                BillingManager.getInstance().launchPurchaseFlow(new WeakReference<Activity>(SysCodeCreate.this), BillingManager.getInstance().skuDetailsMap.get("com.pellevan.scanner.product.20200727"));
                            } else {
                                Toast.makeText(SysCodeCreate.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                } else {

                    //创建打印数据
                    Bitmap bm = codeBitmap;
                    ScanItem options = codeOptions;
                    // Before the first drawing has finished there is nothing to print yet.
                    if (bm == null) {
                        Toast.makeText(SysCodeCreate.this, R.string.bitmap_cteating, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // PrintedPdfDocument needs API 19 (KitKat); below that nothing is written, but
                    // the export is still counted at the end.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // ISO A4 in colour with zero minimum margins; PdfDocument pages are
                        // measured in points of 1/72 inch, so the A4 page is about 595 by 842
                        // points.
                        PrintAttributes printAttributes = new PrintAttributes.Builder()
                                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                .setResolution(new PrintAttributes.Resolution("1", PRINT_SERVICE, 900, 900))
                                .setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0))
                                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                                .build();
                        PrintedPdfDocument printedPdfDocument = new PrintedPdfDocument(SysCodeCreate.this, printAttributes);
                        PdfDocument.Page page = printedPdfDocument.startPage(0);
                        Canvas c = page.getCanvas();
                        Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                        // The bitmap is scaled into a 500 by 500 point square 48 points from the
                        // left and 100 from the top, about 6.9 inches wide, leaving 47 points on
                        // the right of a 595-point page; a non-square bitmap is stretched to fit.
                        Rect dst = new Rect(48, 100, 548, 600);
                        //将Bitmap画到PdfDocument的Page的Canvas上
                        c.drawBitmap(bm, src, dst, null);
                        printedPdfDocument.finishPage(page);

                        try {
                            //输出流
                            String externalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            // Written to a "_qr_code_" folder at the root of external storage,
                            // created on first export.
                            File saveDir = new File(externalStorageDirectoryPath, "_qr_code_");
                            if (!saveDir.exists()) {
                                saveDir.mkdirs();
                            }

                            long ts = System.currentTimeMillis();
                            // The file name is the current local time to the second plus ".pdf",
                            // so two exports within the same second write the same file and the
                            // later one replaces the earlier.
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ts));
                            File file = new File(saveDir, time + ".pdf");

                            // try-with-resources closes the output stream after writing; the
                            // finally below closes the document on success and on failure.
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                printedPdfDocument.writeTo(fos);
                            }
                            Toast.makeText(SysCodeCreate.this, SysCodeCreate.this.getResources().getString(R.string.save_bit) + file.getPath(), Toast.LENGTH_LONG).show();

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(SysCodeCreate.this, R.string.creat_error, Toast.LENGTH_SHORT).show();
                            // A write error returns before the statsTracker count, so a failed PDF
                            // is not counted.
                            return;
                        } finally {
                            printedPdfDocument.close();
                        }

                    }

                    App.statsTracker.track();
                }
            }
        });

        // Only the end of a drag acts, so each drag starts one rendering instead of one per
        // progress step.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Size grows by 18 px per step from 200 px: progress 0 gives 200x200 and progress
                // 50 gives 1100x1100.
                int sizePx = 200 + seekBar.getProgress() * 18;
                progressText.setText(sizePx + "x" + sizePx + " Px ");
                // A new array is stored every time; regenerateCode relies on this reference
                // changing to drop older renderings.
                codeOptions.size = new int[]{sizePx, sizePx};
                regenerateCode();
            }
        });


        // Finish or save: the prompt appears when the preference is 0 and nothing is saved;
        // otherwise the ScanItem is saved when isMyCode, else the current bitmap as PNG, and the
        // action is counted.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDialog payDialog;
                if (AppUtils.getIntPreference(SysCodeCreate.this, "_PAY_CODE_", 0) == 0) {
                    payDialog = new PayDialog(SysCodeCreate.this);
                    payDialog.show2();
                    payDialog.listener = new PayDialog.UnlikeListener() {
                        @Override
                        public void onUnlike() {
                            if (BillingManager.getInstance().isReady()) {
                                BillingManager.getInstance().launchPurchaseFlow(new WeakReference<Activity>(SysCodeCreate.this), BillingManager.getInstance().skuDetailsMap.get("com.pellevan.scanner.product.20200727"));
                            } else {
                                Toast.makeText(SysCodeCreate.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    return;
                } else {
                    if (isMyCode) {
                        AppUtils.saveArtItem(SysCodeCreate.this, codeOptions);
                    } else {
                        AppUtils.saveBitmapAsPng(codeBitmap, SysCodeCreate.this);
                    }
                    App.statsTracker.track();
                }


            }
        });


        // First rendering, using whatever size the shared item already holds.
        regenerateCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the same list filled in onStart; the contains check makes
        // this a no-op when it was never added.
        if (!ListenerRegistry.getInstance().listeners.contains(this)) {
            return;
        }
        ListenerRegistry.listeners.remove(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again; the contains check keeps the
        // activity from being added twice.
        if (ListenerRegistry.getInstance().listeners.contains(this)) {
            return;
        }
        ListenerRegistry.listeners.add(this);
    }

    /**
     * Registry callback; here it only shows the network error toast.
     */
    @Override
    public void onReady() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Renders codeOptions on a worker thread, shows the result in the preview and stores it in
     * codeBitmap for export. Missing options or content stop it early with an error toast. A
     * rendering exception is logged and reported with the same toast on the UI thread.
     */
    public final void regenerateCode() {
        if (null == codeOptions || null == codeOptions.content) {
            Toast.makeText(SysCodeCreate.this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the drawing of the latest size is shown: an older one may finish after it.
        int[] size = codeOptions.size;
        new Thread(() -> {
            try {
                Bitmap bitmap = QrCodeRenderer.render(codeOptions);
                runOnUiThread(() -> {
                    // A reference comparison against the array captured before rendering.
                    // Releasing the seek bar at 1100 px and then at 560 px starts two renderings;
                    // if the 1100 px one finishes last, its array no longer matches
                    // codeOptions.size and the result is dropped.
                    if (size != codeOptions.size) return;
                    coverImage.setImageBitmap(bitmap);
                    codeBitmap = bitmap;
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(SysCodeCreate.this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * Only closes this screen; unlike the share screen, it does not start MainActivity.
     */
    public void onBackClick(View view) {
        finish();
    }

}
