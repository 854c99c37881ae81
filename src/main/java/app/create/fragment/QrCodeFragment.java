/*
 * Base fragment for create screens that draw a QR bitmap from text and offer save and share.
 * onViewCreated binds the shared views and takes any pending ScanResult from the ScanState
 * singleton, clearing it there. hasSavedCode then tells subclasses whether an existing code is
 * being edited, so they call super before using those fields. generateQr draws on a worker thread,
 * then on the UI thread stores the bitmap, swaps the request and create layouts and records qrCode
 * in QrCodeStore.
 */
package app.create.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pellevan.scanner.R;

import core.common.util.AppUtils;

import app.history.QrCodeStore;
import app.billing.ScanState;
import app.codes.model.ScanResult;

/**
 * 创建页面的二维码展示的fragment
 */
public class QrCodeFragment extends Fragment {

    /**
     * fragment的View
     */
    public View rootView;

    /**
     * qrRequestLayout is shown and createLayout hidden once a bitmap is ready.
     */
    public LinearLayout qrRequestLayout;
    public LinearLayout createLayout;

    /**
     * 判断二维码是否生成的标记
     */
    public boolean qrReady = false;
    /**
     * Stays null until generateQr finishes; the save and share buttons read it.
     */
    public Bitmap qrBitmap;

    public ImageView coverImage;
    public ImageView saveButton;
    public ImageView shareButton;

    /**
     * 二维码展示的文本
     */
    public TextView resultText;

    /**
     * 生成二维码的type
     */
    public TextView typeTitleView;

    /**
     * 系统样式的按钮
     */
    public TextView sysCreateBtn;
    public TextView sysCreateButton;

    /**
     * 扫描/创建的二维码
     */
    public ScanResult qrCode;

    /**
     * 对于扫描的code来说 对应的二维码已存在 子类复写方法使用
     */
    public boolean hasSavedCode = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        qrRequestLayout = view.findViewById(R.id.qr_requst_lay);
        createLayout = view.findViewById(R.id.creat_lay);
        coverImage = view.findViewById(R.id.cover);
        saveButton = view.findViewById(R.id.save);
        shareButton = view.findViewById(R.id.share);
        resultText = view.findViewById(R.id.result_text);
        typeTitleView = view.findViewById(R.id.type_title);

        /*
          如果点击生成二维码页面 是个扫描出来的code 则将标记设置为true
          生成二维码页面
         */
        ScanState scanState = ScanState.SingletonHolder.instance;
        // The pending code is taken once and cleared, so a later screen does not pick it up again;
        // a non-null value means an existing code is being edited.
        qrCode = scanState.qrCode;
        scanState.qrCode = null;
        hasSavedCode = qrCode != null;

        //保存和分享的点击事件
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current qrCode is inserted before the bitmap check, so a press before the
                // bitmap exists still records it and only shows the bitmap_cteating toast.
                QrCodeStore.getInstance(getContext()).insert(qrCode);
                Bitmap bitmap = qrBitmap;
                Context context = getContext();
                if (bitmap == null) {
                    Toast.makeText(context, getResources().getString(R.string.bitmap_cteating), Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.saveBitmap(bitmap, context);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shared until a code exists, either loaded from ScanState or made by a
                // create button.
                if (qrCode != null) {
                    AppUtils.shareBitmap(getContext(), qrBitmap);
                }
            }
        });
    }

    /**
     * 生成二维码
     *
     * @param stringValue 二维码信息
     */
    public void generateQr(String stringValue) {
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        // Taken now: once the screen is left, the fragment has no activity or context any more.
        Activity activity = getActivity();
        new Thread(() -> {
            try {
                // Null input is drawn as a single space, and the bitmap is requested at size 600.
                Bitmap bitmap = AppUtils.createQrBitmap(stringValue == null ? " " : stringValue, 600, null);
                // View and field updates run on the UI thread, through the activity taken before
                // the thread started.
                activity.runOnUiThread(() -> {
                    qrBitmap = bitmap;
                    coverImage.setImageBitmap(bitmap);
                    qrReady = true;
                    qrRequestLayout.setVisibility(View.VISIBLE);
                    createLayout.setVisibility(View.GONE);
                    //已存在二维码则记录数据库
                    if (qrCode != null) {
                        QrCodeStore.getInstance(activity).insert(qrCode);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while drawing shows the creat_error toast on the UI thread.
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.creat_error), Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
