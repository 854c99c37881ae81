/*
 * Classifies decoded barcode text with static checks, mostly case-sensitive prefix tests, with
 * regex fallbacks for e-mail, URL and phone. It also turns a VEVENT block into a CalendarEvent.
 * Every check returns false for null. The checks are independent, so a caller testing them in turn
 * decides which one wins when text fits several: a play store link, for example, also passes
 * isUrl.
 */
package app.billing;

import android.util.Log;

import app.codes.model.CalendarEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentDetector {

    public static boolean isContactCard(String content) {
        if (content == null) return false;

        // Accepts both MECARD and vCard prefixes. The match is case-sensitive, so "mecard:" fails.
        return content.startsWith("MECARD:") || content.startsWith("BEGIN:VCARD");
    }

    public static boolean isWifi(String content) {
        if (content == null) return false;
        if (content.startsWith("WIFI:"))
            return true;
        return false;
    }

    public static boolean isGeo(String content) {
        if (content == null) return false;
        if (content.startsWith("geo:"))
            return true;
        return false;
    }

    public static boolean isEmail(String content) {
        if (content == null) return false;
        if (content.startsWith("mailto:"))
            return true;
        // Without mailto, the whole string must look like a bare address, with surrounding
        // whitespace allowed. "a.b@x-y.com" matches; "a@b" fails because it has no dot-separated
        // top-level part.
        String emailRegex = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Matcher m = Pattern.compile(emailRegex).matcher(content);
        return m.matches();
    }

    public static boolean isUrl(String content) {
        if (content == null) return false;
        if (content.startsWith("URLTO:")) {
            return true;
        }
        String check = "^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+";
        Pattern regex = Pattern.compile(check.trim());
        Matcher matcher = regex.matcher(content.trim());
        return matcher.matches();
    }

    public static boolean isSms(String content) {
        if (content == null) return false;
        if (content.startsWith("smsto:"))
            return true;
        return false;
    }

    public static boolean isPhone(String content) {
        if (content == null) return false;
        if (content.startsWith("tel:"))
            return true;

        // Without "tel:", only exactly eleven digits starting with 1 count. matches() needs the
        // whole string, so spaces or a plus sign fail.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        if (pattern.matcher(content).matches())
            return true;

        return false;
    }

    public static boolean isPet(String content) {
        if (content == null) return false;
        if (content.startsWith("pet:"))
            return true;
        return false;
    }

    public static boolean isCalendarEvent(String content) {
        if (content == null) return false;

        // Uses contains rather than startsWith, so a VEVENT inside a VCALENDAR block is still
        // found.
        if (content.contains("BEGIN:VEVENT"))
            return true;

        return false;
    }

    public static boolean isAppLink(String content) {
        if (content == null) return false;
        String playStorePrefix = "https://play.google.com/store/apps/details?id=";
        // The contains test accepts any text holding "details?id=", not only store links.
        if (content.startsWith(playStorePrefix) || content.contains("details?id="))
            return true;
        return false;
    }

    public static CalendarEvent parseCalendarEvent(String content) {
        if (content == null) return null;
        CalendarEvent event = new CalendarEvent();
        String[] info = null;
        // Only event text is split. Any other input leaves info null, so the method returns null
        // both for null and for non-event text.
        if (isCalendarEvent(content)) {
            // Lines are split on LF only, so CRLF input leaves a trailing CR on each value.
            info = content.replace("BEGIN:VEVENT", "")
                    .replace("END:VEVENT", "").split("\n");
            Log.e("temp", info.toString() + "\n" + content);
        }

        if (info == null || info.length <= 0)
            return null;
        // Each line is matched by its key prefix. A later duplicate key overwrites an earlier one.
        // Lines such as "DTSTART;TZID=..." don't start with "DTSTART:" and are ignored.
        for (String str : info) {
            if (str.startsWith("SUMMARY:"))
                event.summary = str.replace("SUMMARY:", "");
            if (str.startsWith("DTSTART:"))
                event.start = str.replace("DTSTART:", "");
            if (str.startsWith("DTEND:"))
                event.end = str.replace("DTEND:", "");
            if (str.startsWith("LOCATION:"))
                event.location = str.replace("LOCATION:", "");
            if (str.startsWith("DESCRIPTION:"))
                event.description = str.replace("DESCRIPTION:", "");
        }
        return event;
    }

}
