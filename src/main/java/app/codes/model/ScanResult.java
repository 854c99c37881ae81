/*
 * Holds one decoded or generated code and derives display data from it. classify stamps the format
 * and a local timestamp, keeps the raw text, then stores the text in one content field and sets
 * kind and iconRes. Any format other than QR_CODE becomes a product, while QR text goes through
 * ContentDetector tests in a fixed order that ends in plain text. Each getter picks the first
 * long-enough field, in its own order, to build detail text, content text, icon and a numeric type
 * code. Parceling carries nineteen strings but not rawText or iconRes, so restored objects fall
 * back to those field checks.
 */
package app.codes.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import core.common.util.AppUtils;

import com.pellevan.scanner.App;
import com.pellevan.scanner.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import app.billing.ContentDetector;
import app.billing.mecard.Contact;
import app.billing.contact.ContactInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanResult implements Parcelable {
    // code category
    public String category;

    // code format (BarcodeFormat 名称)
    public String format;

    // 类型 联系人 电话 经纬度 邮箱 WIFI APP 短信 日历 产品编号
    public String kind;

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel input) {
            return new ScanResult(input);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    // 来源是 扫描：0 生成：1
    public String source;

    /**
     * 0 means not yet known, and getIconRes then infers the icon from the filled field.
     */
    public int iconRes = 0;
    public String contact;
    public String url;
    public String phone;
    public String location;
    public String product;
    public String email;
    public String app;
    public String wifi;
    public String calendar;
    public String sms;
    public String text;
    public String pet;

    // 扫描时间
    public String timestamp;
    /**
     * Set only by classify and not parceled, so after a round trip it is null.
     */
    public String rawText;
    // 是否收藏
    public String favorite = "0";

    public String extra;

    /**
     * Returns the text after P: in the first segment that starts with it. For example
     * WIFI:S:home;T:WPA;P:abc123;; with its prefix dropped splits into S:home, T:WPA and P:abc123,
     * and gives abc123. Returns an empty string for non-wifi kinds or when no P: segment exists.
     */
    public String getWifiPassword(){
        String password = "";
        // Compares against the localized label, so kind must be non-null and must have been set
        // from the same string resource.
        if(this.kind.equals(App.instance.getString(R.string.code_wifi))){
            String wifi = this.wifi.replace("WIFI:", "");
            String[] wifiArr = wifi.split(";");
            if(wifiArr.length > 0){
                for(String item : wifiArr){
                    if(item.startsWith("P:")){
                        // replace drops every P: in the segment, not only the leading one.
                        password = item.replace("P:", "");
                        break;
                    }
                }
            }
        }
        return password;
    }

    /**
     * Builds a multi-line summary from the first field that passes its length test, checked from
     * wifi down to product, and falls back to getContentText.
     */
    public String getDetailText(){

        // wifi WIFI:S:ssid;T:type;P:password;H:hidden;
        if (wifi != null && wifi.length() > 3) {
            // Example: WIFI:S:home;T:WPA;P:abc;; becomes home, WPA and abc on three lines once the
            // prefixes turn into newlines and the semicolons are removed.
            return wifi.replace("WIFI:S:", "").replace("T:", "\n").replace("P:", "\n").replace("H:", "\n").replace(";", "");
        }

        // 名片
        if (contact != null && contact.length() > 3) {
            String value;

            if (contact.startsWith("MECARD:")) {
                Contact contactInfo = AppUtils.parseMeCard(contact);
                // Takes only the first phone, or an empty string when there is none.
                String firstPhone = contactInfo.phone != null && contactInfo.phone.size() > 0 ? contactInfo.phone.get(0) : "";
                String firstEmail = contactInfo.email == null ? "" : contactInfo.email;
                value = contactInfo.name + "\n" + contactInfo.nickName + "\n" + contactInfo.pronunciation + "\n" + firstPhone + "\n"
                        + firstEmail + "\n" + contactInfo.note;
                Log.e("result meC", contactInfo.toString());
            }else if (contact.startsWith("BEGIN:VCARD")) {
                ContactInfo contactInfo = AppUtils.parseContactInfo(contact);
                Log.e("result vC", contactInfo.toString());
                String firstPhone = contactInfo.phones != null && contactInfo.phones.size() > 0 ? contactInfo.phones.get(0) : "";
                String firstEmail = contactInfo.emails != null && contactInfo.emails.size() > 0 ? contactInfo.emails.get(0) : "";
                value = contactInfo.name + "\n" + contactInfo.organization + "\n" + contactInfo.title + "\n" + firstPhone + "\n"
                        + firstEmail + "\n" + contactInfo.address;
            } else {
                value = "";
            }
            // 去掉空行
            String result = "";
            // Drops empty lines so that absent parts leave no gaps. For example Ann, two blanks,
            // then 555 yields Ann and 555, and the result ends with a newline.
            String[] resultArr = value.split("\n");
            for (String str : resultArr) {
                if (str.length() > 0) {
                    result += str + "\n";
                }
            }
            return result;
        }

        // 邮箱
        else if (email != null && email.length() > 3) {
            return email.replace("mailto:", "").replace("?subject=", "\n").replace("&body=", "\n");
        }

        // 应用
        else if (app != null && app.length() > 3) {
            // Strips either store prefix, leaving the package id.
            return app.replace("https://play.google.com/store/apps/details?id=", "").replace("market://details?id=", "");
        }
        // 电话
        else if (phone != null && phone.length() > 3) {
            return phone.replace("tel:", "");
        }
        // 地图
        else if (location != null && location.length() > 3) {
            // Example: geo:1.5,2.5 gives 1.5 and 2.5 on two lines.
            return location.replace("geo:", "").replace(",", "\n");
        }
        // 短信
        else if (sms != null && sms.length() > 3) {
            // Example: smsto:123:hi gives 123 and hi. Colons or commas inside the message also
            // become line breaks.
            return sms.replace("smsto:", "").replace(":", "\n").replace(",", "\n");
        }
        // 网址
        else if (url != null && url.length() > 3) {
            return url.replace("URLTO:", "");
        }
        // 日历
        else if (calendar != null && calendar.length() > 3) {
            // Shows summary, description, location, start and end, one per line.
            CalendarEvent calendarInfo = ContentDetector.parseCalendarEvent(calendar);
            return calendarInfo.summary + "\n" + calendarInfo.description + "\n"
                    + calendarInfo.location + "\n" + calendarInfo.start + "\n"
                    + calendarInfo.end + "\n";
        }
        // 文本
        else if (text != null && text.length() > 0) {
            // Text needs only one character, while the fields above need more than three.
            return text;
        }
        // PET
        else if (pet != null && pet.length() > 3) {
            return pet.replace("pet:", "");
        }
        // 产品
        else if (product != null && product.length() > 3) {
            return product;
        }
        // Reached only when no field passed its test.
        return getContentText();
    }

    /**
     * Both non-default constructors call this. Each classification fills exactly one content field
     * alongside kind and iconRes.
     */
    public final void classify(String text, BarcodeFormat barcodeFormat) {

        // Holds the zxing enum name, such as QR_CODE or EAN_13.
        this.format = barcodeFormat.toString();

        Date date = new Date(System.currentTimeMillis());
        // It formats with the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The pattern gives a zero-padded 24-hour stamp of 19 characters.
        timestamp = dateFormat.format(date);

        rawText = text;

        // 非 QR_CODE 按产品处理
        if (!this.format.equals("QR_CODE")) {
            // Every format other than QR_CODE, including other 2D codes, is filed as a product
            // with the raw text.
            iconRes = R.mipmap.ic_creat_product;
            kind = App.instance.getString(R.string.code_product);
            product = text;
        } else {
            // Order matters because the first matching test wins. A string that passes several
            // tests takes the earliest category, so a wifi string is never tested as a URL.
            if (ContentDetector.isWifi(text)) {
                iconRes = R.mipmap.ic_creat_wifi;
                kind = App.instance.getString(R.string.code_wifi);
                wifi = text;
            } else if (ContentDetector.isContactCard(text)) {
                iconRes = R.mipmap.ic_creat_constact;
                kind = App.instance.getString(R.string.code_contact);
                contact = text;
            } else if (ContentDetector.isEmail(text)) {
                iconRes = R.mipmap.ic_creat_email;
                kind = App.instance.getString(R.string.code_email);
                email = text;
            } else if (ContentDetector.isAppLink(text)) {
                iconRes = R.mipmap.ic_creat_app;
                kind = App.instance.getString(R.string.code_app);
                app = text;
            } else if (ContentDetector.isPhone(text)) {
                iconRes = R.mipmap.ic_creat_iphone;
                kind = App.instance.getString(R.string.code_phone);
                phone = text;
            } else if (ContentDetector.isGeo(text)) {
                iconRes = R.mipmap.ic_creat_map;
                kind = App.instance.getString(R.string.code_map);
                location = text;
            } else if (ContentDetector.isSms(text)) {
                iconRes = R.mipmap.ic_creat_sms;
                kind = App.instance.getString(R.string.code_sms);
                sms = text;
            } else if (ContentDetector.isUrl(text)) {
                iconRes = R.mipmap.ic_creat_url;
                kind = App.instance.getString(R.string.code_url);
                url = text;
            } else if (ContentDetector.isCalendarEvent(text)) {
                iconRes = R.mipmap.ic_creat_calander;
                kind = App.instance.getString(R.string.code_calender);
                calendar = text;
            }else if (ContentDetector.isPet(text)) {
                iconRes = R.mipmap.ic_pet;
                kind = App.instance.getString(R.string.code_pet);
                pet = text;
            } else {
                // Text that no test recognizes is stored as plain text.
                iconRes = R.mipmap.ic_creat_text;
                kind = App.instance.getString(R.string.code_text);
                this.text = text;
            }
        }
    }

    /**
     * Source 1 marks a code the app generated.
     */
    public ScanResult(BarcodeFormat format, String text) {
        source = "1";
        classify(text,format);
    }

    /**
     * Leaves every field empty for the caller to fill, while favorite still defaults to "0".
     */
    public ScanResult(){
    }

    /**
     * Source 0 marks a scan, with format and text taken from the zxing Result.
     */
    public ScanResult(Result result) {
        source = "0";
        classify(result.getText(),result.getBarcodeFormat());
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one side alone shifts every
     * later field. rawText stays null and iconRes stays 0 here.
     */
    public ScanResult(Parcel in) {
        category = in.readString();
        format = in.readString();
        kind = in.readString();
        source = in.readString();
        contact = in.readString();
        url = in.readString();
        phone = in.readString();
        location = in.readString();
        product = in.readString();
        email = in.readString();
        app = in.readString();
        wifi = in.readString();
        calendar = in.readString();
        sms = in.readString();
        text = in.readString();
        timestamp = in.readString();
        favorite = in.readString();
        extra = in.readString();
        pet = in.readString();
    }

    /**
     * When iconRes is 0 it is inferred and cached. Each matching test overwrites the previous one,
     * so the last match wins; an object with both text and product set gets the product icon.
     */
    public int getIconRes(){
        if( iconRes == 0 ){
            if (wifi != null && wifi.length() > 3) {
                iconRes = R.mipmap.ic_creat_wifi;
            }
            if (contact != null && contact.length() > 3) {
                iconRes = R.mipmap.ic_creat_constact;
            }
            if (email != null && email.length() > 3) {
                iconRes = R.mipmap.ic_creat_email;
            }
            if (app != null && app.length() > 3) {
                iconRes = R.mipmap.ic_creat_app;
            }
            if (phone != null && phone.length() > 3) {
                iconRes = R.mipmap.ic_creat_iphone;
            }
            if (location != null && location.length() > 3) {
                iconRes = R.mipmap.ic_creat_map;
            }
            if (sms != null && sms.length() > 3) {
                iconRes = R.mipmap.ic_creat_sms;
            }
            if (url != null && url.length() > 3) {
                iconRes = R.mipmap.ic_creat_url;
            }
            if (calendar != null && calendar.length() > 3) {
                iconRes = R.mipmap.ic_creat_calander;
            }
            if (text != null && text.length() > 0) {
                iconRes = R.mipmap.ic_creat_text;
            }
            // pet counts here with a single character, but getDetailText and getContentText
            // require more than three.
            if (pet != null && pet.length() > 0) {
                iconRes = R.mipmap.ic_pet;
            }
            if (product != null && product.length() > 3) {
                iconRes = R.mipmap.ic_creat_product;
            }
        }
        return iconRes;
    }

    /**
     * Prefers rawText, so a fresh scan shows its exact text. Otherwise it returns the first field
     * that passes its test, in the same order as getDetailText. When none passes it returns
     * rawText, which may be null.
     */
    public String getContentText() {
        String showRaw = rawText;
        if (showRaw != null && showRaw.length() > 0) {
            return rawText;
        } else {
            // wifi [S:wsd T:nopass P:H:;
            if (wifi != null && wifi.length() > 3) {
                return wifi;
            }
            // 名片
            else if (contact != null && contact.length() > 3) {
                return contact;
            }
            // 邮箱
            else if (email != null && email.length() > 3) {
                return email;
            }
            // 应用
            else if (app != null && app.length() > 3) {
                return app;
            }
            // 电话
            else if (phone != null && phone.length() > 3) {
                return phone;
            }
            // 地图
            else if (location != null && location.length() > 3) {
                return location;
            }
            // 短信
            else if (sms != null && sms.length() > 3) {
                return sms;
            }
            // 网址
            else if (url != null && url.length() > 3) {
                return url;
            }
            // 日历
            else if (calendar != null && calendar.length() > 3) {
                return calendar;
            }
            // 文本
            else if (text != null && text.length() > 0) {
                return text;
            }
            // PET
            else if (pet != null && pet.length() > 3) {
                return pet;
            }
            // 产品
            else if (product != null && product.length() > 3) {
                return product;
            }
        }
        return rawText;
    }

    /**
     * Maps the first field that passes its test to a numeric string code: wifi 9, contact 2, email
     * 3, app 4, phone 7, map 6, sms 5, url 0, calendar 8, text 1, pet 11, product 10.
     */
    public String getTypeCode() {
        // wifi [S:wsd T:nopass P:H:;
        if (wifi != null && wifi.length() > 3) {
            return "9";
        }
        // 名片
        else if (contact != null && contact.length() > 3) {
            return "2";
        }
        // 邮箱
        else if (email != null && email.length() > 3) {
            return "3";
        }
        // 应用
        else if (app != null && app.length() > 3) {
            return "4";
        }
        // 电话
        else if (phone != null && phone.length() > 3) {
            return "7";
        }
        // 地图
        else if (location != null && location.length() > 3) {
            return "6";
        }
        // 短信
        else if (sms != null && sms.length() > 3) {
            return "5";
        }
        // 网址
        else if (url != null && url.length() > 3) {
            return "0";
        }
        // 日历
        else if (calendar != null && calendar.length() > 3) {
            return "8";
        }
        // 文本
        else if (text != null && text.length() > 0) {
            return "1";
        }
        // PET
        else if (pet != null && pet.length() > 0) {
            return "11";
        }
        // 产品
        else if (product != null) {
            // Product needs only to be non-null, so even an empty product string yields 10.
            return "10";
        }
        // With nothing set, the code is the same as for text.
        return "1";
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, and rawText and iconRes are not written.
        dest.writeString(category);
        dest.writeString(format);
        dest.writeString(kind);
        dest.writeString(source);
        dest.writeString(contact);
        dest.writeString(url);
        dest.writeString(phone);
        dest.writeString(location);
        dest.writeString(product);
        dest.writeString(email);
        dest.writeString(app);
        dest.writeString(wifi);
        dest.writeString(calendar);
        dest.writeString(sms);
        dest.writeString(text);
        dest.writeString(timestamp);
        dest.writeString(favorite);
        dest.writeString(extra);
        dest.writeString(pet);
    }
}
