/*
 * Lists the content kinds a decoded or created code is sorted into.
 */
package app.billing;

/**
 * 二维码类型
 */

public enum BarcodeType {
    CONTACT, MAP, CALL, EMAIL, SHARE, APP, WIFI,
    PRODUCT, CALENDAR, URL, TEXT, SMS, COPY
}
