package app.billing;

import com.google.zxing.Result;

import app.codes.model.ScanResult;
import app.model.ScanItem;

/**
 * 解析后的Qr Code内容，有可能是网址、二维码信息
 */

public class ScanState {

    /**
     * 解析后的二维码内容
     */
    public Object payload;

    /**
     * Zxing解析后的结果
     */
    public Result zxingResult;

    /**
     * 本地二维码数据
     */
    public ScanResult qrCode;

    /**
     * Set by every create form and MyQRCodeActivity just before they start SysColorCodeActivity.
     */
    public ScanItem item;


    private ScanState() {
        payload = null;
        zxingResult = null;
        qrCode = null;

    }

    public static class SingletonHolder {

        /**
         * A single process-wide instance: whatever one screen writes here, every other reader
         * sees.
         */
        public static ScanState instance = new ScanState();

    }


}
