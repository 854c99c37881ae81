/*
 * Static helpers that keep preferences in one private SharedPreferences file, decode and render
 * code images with zxing, write export files under the _qr_code_ folder, and launch a system
 * intent for each scanned-content action. Every intent launch here goes through start, which adds
 * FLAG_ACTIVITY_NEW_TASK for non-activity contexts and returns false instead of crashing when no
 * app handles the intent. Contact actions parse the payload with parseMeCard when it starts with
 * "MECARD:" and with parseContactInfo otherwise. Rendering for sharing runs on the caller's worker
 * thread, and shareOnUiThread moves back to the UI thread before any activity starts. Permission
 * requests go through a headless PermissionFragment, which removes itself once the result arrives.
 */
package core.common.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.pellevan.scanner.App;
import com.pellevan.scanner.R;

import app.billing.ActionCallback;
import app.billing.ContentDetector;
import app.billing.contact.ContactInfo;
import app.billing.mecard.Contact;
import app.codes.model.CalendarEvent;
import app.codes.model.ScanResult;
import app.model.ScanItem;
import d.a.a.a.n;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own helpers: preferences in "ammusic", screen sizes, code images, files, sharing and
 * the result actions.
 */
public final class AppUtils {
    /**
     * There are no instances; every member is static.
     */
    private AppUtils() {
    }

    /**
     * Writes by runtime type; null removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ammusic", Context.MODE_PRIVATE).edit();
        // Integer is tested before the fallback, so any other type, such as a Double, is stored as
        // its toString() and must be read with getStringPreference. Calling getInt on that key
        // would throw ClassCastException.
        if (value == null) editor.remove(key);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value.toString());
        // commit writes synchronously, so a read made straight after this call sees the new value.
        editor.commit();
    }

    public static int getIntPreference(Context context, String key, int def) {
        // def is returned only when the key is absent. A key stored under another type throws
        // ClassCastException.
        return context.getSharedPreferences("ammusic", Context.MODE_PRIVATE).getInt(key, def);
    }

    public static String getStringPreference(Context context, String key, String def) {
        // This also reads values that savePreference stored through its toString fallback.
        return context.getSharedPreferences("ammusic", Context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * dp to px.
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the truncating cast rounds to the nearest pixel. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px, and 10 dp at 2.625 gives 26.75, which becomes 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Status bar colour, from API 21.
     */
    public static void setStatusBarColor(int color, Window window) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            // Translucent status is cleared and system-bar backgrounds are enabled first, because
            // otherwise the colour set next is not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * "#RRGGBB"; alpha is dropped.
     */
    public static String toHexColor(int color) {
        // The mask keeps the low 24 bits and %06X zero-pads them. For example, 0x80FF8800 gives
        // #FF8800 and 0xFF0000FF gives #0000FF.
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * True if the "yyyy/MM/dd" date is today.
     */
    public static boolean isToday(String date) throws ParseException {
        // No locale is passed, so the default locale is used. Parsing is lenient, so an
        // out-of-range month or day rolls over before the comparison.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // Reformatting both sides and comparing the strings compares only the calendar day, not
        // the time.
        return format.format(format.parse(date)).equals(format.format(new Date()));
    }

    /**
     * Calls onGranted at once when everything is granted; otherwise a headless fragment asks and
     * reports onGranted or onDenied. context must then be a FragmentActivity.
     */
    public static void requestPermissions(Context context, String[] perms, ActionCallback cb) {
        boolean granted = true;
        // Before API 23 permissions are granted at install, so the check is skipped and granted
        // stays true.
        if (Build.VERSION.SDK_INT >= 23) {
            // &= checks every permission. A single missing permission sends the whole array
            // through the fragment.
            for (String p : perms) granted &= ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // The callback runs synchronously, before requestPermissions returns.
            cb.onGranted();
            return;
        }
        // The fields are set before the fragment is added, so its onCreate sees them.
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        PermissionFragment fragment = new PermissionFragment();
        fragment.perms = perms;
        fragment.cb = cb;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitAllowingStateLoss();
    }

    /**
     * Path of a picked image; when the provider gives no readable path, the stream is copied into
     * the cache. null on failure.
     */
    public static String getPickedImagePath(Context context, Intent data) {
        try {
            // getReadablePath throws IllegalStateException when it finds no readable path, and the
            // RuntimeException catch turns that into the copy fallback.
            return getReadablePath(context, data.getData());
        } catch (RuntimeException e) {
            // The name is fixed, so each fallback pick overwrites the previous copy.
            File file = new File(context.getCacheDir(), "picked_image");
            try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // The stream is copied in 8 KiB chunks until read reports no more bytes.
                for (int len; (len = in.read(buf)) > 0; ) out.write(buf, 0, len);
                return file.getAbsolutePath();
            } catch (IOException | RuntimeException e1) {
                Log.e("AppUtils", "pick", e1);
                // Any copy failure is logged and reported as null. decodeImage accepts a null path
                // and returns null for it.
                return null;
            }
        }
    }

    /**
     * Readable file path of a file: or MediaStore content: Uri; throws IllegalStateException when
     * there is none.
     */
    public static String getReadablePath(Context context, Uri uri) {
        String path = null;
        // Schemes other than file and content leave path null, which ends in the exception below.
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if ("content".equals(uri.getScheme())) {
            // The MediaStore DATA column holds a filesystem path. A null cursor or a query with no
            // rows leaves path null. try-with-resources closes the cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
            }
        }
        // A path that exists but cannot be read is treated the same as no path.
        if (path == null || !new File(path).canRead()) throw new IllegalStateException("no readable path for " + uri);
        return path;
    }

    public static Result getZxingResult(n result) {
        // Unwraps the result field; a null argument gives null.
        return result == null ? null : result.result;
    }

    /**
     * Decodes the image file, light-on-dark codes included.
     */
    public static Result decodeImage(String path) {
        // Passing true also tries the inverted image, which can double the work when nothing is
        // found.
        return decodeImage(path, true);
    }

    /**
     * Decodes the image file (worker thread); null when nothing is found. Only with invert is a
     * light-on-dark code read.
     */
    public static Result decodeImage(String path, boolean invert) {
        // A null path returns null instead of throwing.
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1500) options.inSampleSize *= 2;
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file decodes to null.
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per attempt in exchange for better detection. Every format
        // is allowed, so no format is skipped.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        // This charset is used for code text that does not declare its own.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        // Attempts run in this order: the normal image with HybridBinarizer, then with
        // GlobalHistogramBinarizer, then the inverted image with each binarizer. The first success
        // returns, so a miss costs up to four decodes.
        for (LuminanceSource s : invert ? new LuminanceSource[]{source, source.invert()} : new LuminanceSource[]{source}) {
            for (BinaryBitmap binary : new BinaryBitmap[]{new BinaryBitmap(new HybridBinarizer(s)), new BinaryBitmap(new GlobalHistogramBinarizer(s))}) {
                try {
                    return reader.decodeWithState(binary);
                } catch (NotFoundException e) {
                    // The reader is reset so that the next binarizer starts from a clean state.
                    reader.reset();
                }
            }
        }
        // Every attempt found nothing.
        return null;
    }

    /**
     * size x size QR code, black on white; every caller passes a null logo.
     */
    public static Bitmap createQrBitmap(String text, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps a one-module quiet zone, narrower than zxing's default of 4.
        hints.put(EncodeHintType.MARGIN, 1);
        // Empty or null text becomes a single space, because the writer rejects empty content. A
        // rejection surfaces from createBarcodeBitmap as IllegalArgumentException.
        return createBarcodeBitmap(text == null || text.isEmpty() ? " " : text, BarcodeFormat.QR_CODE, size, size, hints, false);
    }

    /**
     * w x h code image; with showText the text goes under the bars. Formats that cannot be
     * written become CODE_128; rejected content throws IllegalArgumentException.
     */
    public static Bitmap createBarcodeBitmap(String text, BarcodeFormat format, int w, int h, Map<EncodeHintType, ?> hints, boolean showText) {
        // Unlike createQrBitmap, empty text reaches the writer here, which rejects it with
        // IllegalArgumentException.
        if (text == null) text = "";
        // MultiFormatWriter has no encoder for these four formats, so they are remapped to
        // CODE_128 instead of failing.
        if (EnumSet.of(BarcodeFormat.MAXICODE, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.UPC_EAN_EXTENSION).contains(format)) {
            format = BarcodeFormat.CODE_128;
        }
        // With showText, the bottom fifth of the image holds the caption. For shareBarcode's
        // 800x200 image that gives textHeight 40 and barHeight 160.
        int textHeight = showText ? h / 5 : 0, barHeight = h - textHeight;
        BitMatrix matrix;
        try {
            // hints may be null; shareBarcode passes null.
            matrix = new MultiFormatWriter().encode(text, format, w, barHeight, hints);
        } catch (WriterException e) {
            // Wrapping the checked exception lets callers catch IllegalArgumentException for every
            // rejected input.
            throw new IllegalArgumentException(e);
        }
        // The matrix may differ from the asked size, so it is scaled to fit and centred.
        int mw = matrix.getWidth(), mh = matrix.getHeight();
        // One uniform scale, the smaller of the two ratios, keeps the aspect ratio and fits the
        // code inside. If the writer returns a 1000x160 matrix for 800x160, the scale is min(0.8,
        // 1.0) = 0.8 and the code is drawn at 800x128.
        float scale = Math.min((float) w / mw, (float) barHeight / mh);
        // The offsets centre the code. In the example above, top is (160 - 128) / 2 = 16 and left
        // is 0.
        int left = (int) ((w - mw * scale) / 2), top = (int) ((barHeight - mh * scale) / 2);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int i = 0; i < w; i++) {
                // Each output pixel samples the matrix cell it falls in, which is
                // nearest-neighbour scaling in reverse.
                int mx = (int) ((i - left) / scale), my = (int) ((y - top) / scale);
                // The left and top checks keep the margins white, because truncating a small
                // negative quotient would otherwise give cell 0. The mw and mh bounds keep the
                // right and bottom margins and the caption strip white.
                boolean bar = i >= left && y >= top && mx < mw && my < mh && matrix.get(mx, my);
                pixels[y * w + i] = bar ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (showText) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // The text size is 80% of the strip and the baseline sits 20% of the strip above the
            // bottom edge. With textHeight 40 that is size 32 and a baseline at h - 8, centred
            // horizontally.
            paint.setTextSize(textHeight * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(text, w / 2f, h - textHeight * 0.2f, paint);
        }
        return bitmap;
    }

    /**
     * Writes text as UTF-8 to dir/fileName, overwriting.
     */
    public static void writeTextFile(String text, String dir, String fileName) {
        // The result of mkdirs is not checked. A directory that could not be made shows up as the
        // IOException below.
        new File(dir).mkdirs();
        // UTF-8 is stated explicitly rather than left to the platform default.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8")) {
            writer.write(text == null ? "" : text);
        } catch (IOException e) {
            // Failures are only logged; the caller receives no signal.
            Log.e("AppUtils", "write " + fileName, e);
        }
    }

    /**
     * Writes baseName.csv in the export folder, one quoted-if-needed field per row.
     */
    public static void writeCsv(String baseName, List<String> rows) {
        StringBuilder csv = new StringBuilder();
        for (String row : rows) {
            // A null row becomes an empty line. Each row is a single-column CSV line.
            String field = row == null ? "" : row;
            // A field containing a comma, quote or line break is quoted and its inner quotes are
            // doubled. For example, a,"b becomes "a,""b".
            if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
                field = "\"" + field.replace("\"", "\"\"") + "\"";
            }
            csv.append(field).append("\n");
        }
        // The file goes in the same _qr_code_ folder on external storage that save uses.
        writeTextFile(csv.toString(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/", baseName + ".csv");
    }

    /**
     * Saves a JPEG in the export folder.
     */
    public static void saveBitmap(Bitmap bitmap, Context context) {
        save(bitmap, context, Bitmap.CompressFormat.JPEG, ".jpg");
    }

    /**
     * Saves a PNG in the export folder.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, Activity activity) {
        save(bitmap, activity, Bitmap.CompressFormat.PNG, ".png");
    }

    private static void save(Bitmap bitmap, Context context, Bitmap.CompressFormat format, String extension) {
        // Both image savers share this null check; a null bitmap only shows a toast.
        if (bitmap == null) {
            Toast.makeText(context, R.string.bitmap_cteating, Toast.LENGTH_SHORT).show();
            return;
        }
        // The timestamp uses Locale.US so its digits stay ASCII in any locale. Saves made within
        // the same second get the same name.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/_qr_code_/",
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + extension);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument; JPEG uses it at full quality.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e("AppUtils", "save", e);
            // Returning here skips both the media scan and the success toast.
            return;
        }
        // The media scan makes the new file visible to gallery apps.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        Toast.makeText(context, context.getString(R.string.save_bit) + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the bitmap as a PNG through the FileProvider.
     */
    public static void shareBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(context, R.string.bitmap_cteating, Toast.LENGTH_SHORT).show();
            return;
        }
        // The cache name is fixed, so each share overwrites the previous image. getUriForFile
        // throws IllegalArgumentException if the provider does not expose this folder.
        File file = new File(context.getCacheDir(), "share/qr_code.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("AppUtils", "share", e);
            return;
        }
        // The authority is the package name plus ".fileprovider". The read-grant flag lets the
        // receiving app open the content Uri.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        start(context, Intent.createChooser(intent, null));
    }

    /**
     * Shares text; the subject carries the format name.
     */
    public static void shareText(Context context, String text, String format) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, format);
        start(context, Intent.createChooser(intent, null));
    }

    /**
     * Called on a worker thread: renders the QR code there and shares it on the UI thread.
     */
    public static void shareQrCode(ScanResult result, Activity activity) {
        Bitmap bitmap;
        try {
            bitmap = createQrBitmap(result.getContentText(), 600, null);
        } catch (IllegalArgumentException e) {
            // A failed render leaves bitmap null, and shareBitmap then shows the bitmap_cteating
            // toast instead of sharing.
            bitmap = null;
        }
        shareOnUiThread(bitmap, activity);
    }

    /**
     * Called on a worker thread: renders the barcode there and shares it on the UI thread.
     */
    public static void shareBarcode(String text, BarcodeFormat format, Activity activity) {
        Bitmap bitmap;
        try {
            // At 800x200 with a caption, the image has a 40 px text strip and 160 px of bars.
            bitmap = createBarcodeBitmap(text, format, 800, 200, null, true);
        } catch (IllegalArgumentException e) {
            bitmap = null;
        }
        shareOnUiThread(bitmap, activity);
    }

    /**
     * Starts the intent, from outside an activity as a new task; false when no app takes it.
     */
    private static boolean start(Context context, Intent intent) {
        try {
            // A non-activity context, such as App.context, needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            context.startActivity(intent.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            // No app handles the intent. openStorePage relies on this result to fall back to the
            // web link.
            return false;
        }
    }

    private static void shareOnUiThread(final Bitmap bitmap, final Activity activity) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareBitmap(activity, bitmap);
            }
        });
    }

    /**
     * Opens the add-contact screen filled from the MECARD or vCard.
     */
    public static void addContact(ScanResult result, Context context) {
        // This action with the raw-contact type opens the system contact editor, prefilled from
        // the extras.
        Intent intent = new Intent(Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE);
        List<String> phones, emails;
        // Anything that does not start with MECARD:, including null, goes to the vCard parser,
        // which accepts null.
        if (result.contact != null && result.contact.startsWith("MECARD:")) {
            Contact card = parseMeCard(result.contact);
            phones = card.phone;
            // parseMeCard keeps only the first EMAIL, so this list has zero or one entry.
            emails = card.email.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(card.email);
            // A MECARD carries no company or job title, so those two extras are not set here.
            intent.putExtra(Insert.NAME, card.name).putExtra(Insert.POSTAL, card.address).putExtra(Insert.NOTES, card.note);
        } else {
            ContactInfo card = parseContactInfo(result.contact);
            phones = card.phones;
            emails = card.emails;
            intent.putExtra(Insert.NAME, card.name).putExtra(Insert.COMPANY, card.organization).putExtra(Insert.JOB_TITLE, card.title)
                    .putExtra(Insert.POSTAL, card.address).putExtra(Insert.NOTES, card.note);
        }
        String[] phoneKeys = {Insert.PHONE, Insert.SECONDARY_PHONE, Insert.TERTIARY_PHONE};
        String[] emailKeys = {Insert.EMAIL, Insert.SECONDARY_EMAIL, Insert.TERTIARY_EMAIL};
        // The insert form takes at most three phones and three emails. With four TEL lines, the
        // fourth number is dropped.
        for (int i = 0; i < 3; i++) {
            if (i < phones.size()) intent.putExtra(phoneKeys[i], phones.get(i));
            if (i < emails.size()) intent.putExtra(emailKeys[i], emails.get(i));
        }
        start(context, intent);
    }

    /**
     * Opens the map at "geo:lat,lng[,query]".
     */
    public static void openMap(String geo, Context context) {
        if (geo == null) return;
        // The split limit of 3 keeps commas inside the query. For example, geo:1.5,2.5,Cafe gives
        // "1.5,2.5" and "(Cafe)", and the Uri becomes geo:1.5,2.5?q=1.5,2.5(Cafe).
        String[] parts = geo.replaceFirst("^geo:", "").split(",", 3);
        // Without a comma the longitude is empty: geo:10 gives "10,".
        String latLng = parts[0] + "," + (parts.length > 1 ? parts[1] : "");
        String label = parts.length > 2 && !parts[2].isEmpty() ? "(" + parts[2] + ")" : "";
        // Uri.encode leaves commas and parentheses as they are and percent-encodes spaces and
        // other characters.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + Uri.encode(latLng + label, ",()")));
        start(context, intent);
    }

    /**
     * Dials the phone number, a card's first number, or the pet code's phone line.
     */
    public static void dial(ScanResult result, Context context) {
        String number = "";
        // The checks run in order: the phone field first, then the card, then the pet code.
        if (result.phone != null) {
            number = result.phone.replaceFirst("^tel:", "");
        } else if (result.contact != null) {
            List<String> phones = result.contact.startsWith("MECARD:") ? parseMeCard(result.contact).phone : parseContactInfo(result.contact).phones;
            if (!phones.isEmpty()) number = phones.get(0);
        } else if (result.pet != null) {
            String[] lines = result.pet.replaceFirst("^pet:", "").split("\n");
            // In the pet payload, line index 2 holds the phone and index 3 the email. With fewer
            // lines the number stays empty and the dialler opens blank.
            if (lines.length > 2) number = lines[2];
        }
        // fromParts encodes the number, so a character such as '#' stays part of the number.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    /**
     * Writes an email from "mailto:to?subject=..&body=..", a bare address, a card's first email or
     * the pet code's email line.
     */
    public static void sendEmail(Context context, ScanResult result) {
        String to = "", subject = null, body = null;
        if (result.email != null) {
            String mail = result.email.trim().replaceFirst("^mailto:", "");
            int q = mail.indexOf('?');
            to = q < 0 ? mail : mail.substring(0, q);
            if (q >= 0) {
                // Prepending "&" lets the first parameter match the same "&name=" search. Values
                // are not percent-decoded.
                String query = "&" + mail.substring(q + 1);
                int b = query.indexOf("&body=");
                // body takes everything after "body=", so in ?subject=Hi&body=x&y the body is
                // "x&y".
                if (b >= 0) body = query.substring(b + 6);
                // subject is searched only before the body, so "&subject=" inside the body text is
                // never taken. In the example above the subject is "Hi".
                String head = b < 0 ? query : query.substring(0, b);
                int s = head.indexOf("&subject=");
                if (s >= 0) subject = head.substring(s + 9);
            }
        } else if (result.contact != null) {
            if (result.contact.startsWith("MECARD:")) {
                to = parseMeCard(result.contact).email;
            } else {
                List<String> emails = parseContactInfo(result.contact).emails;
                if (!emails.isEmpty()) to = emails.get(0);
            }
        } else if (result.pet != null) {
            String[] lines = result.pet.replaceFirst("^pet:", "").split("\n");
            if (lines.length > 3) to = lines[3];
        }
        // ACTION_SENDTO with a mailto: Uri limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    /**
     * Opens the store page of the package after "id=" (up to "&"), or of the whole text.
     */
    public static void openStorePage(String app, Context context) {
        String pkg = app == null ? "" : app;
        int id = pkg.indexOf("id=");
        // The package is taken after the first "id=" and cut at "&". For example,
        // details?id=a.b&hl=x gives "a.b", and text without "id=" is used whole.
        if (id >= 0) pkg = pkg.substring(id + 3).split("&")[0];
        // The market: scheme is tried first. The web page opens only when no app handles it.
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)))) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static void openStorePage(Context context, String pkg) {
        // Same action with the arguments in the other order.
        openStorePage(pkg, context);
    }

    public static void copyToClipboard(String text) {
        // Uses App.context, so this works without a caller context but only after App.onCreate has
        // run.
        ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    /**
     * Web search for the product code.
     */
    public static void searchProduct(String product, Context context) {
        webSearch(product, context);
    }

    /**
     * Opens a new calendar event filled from the VEVENT.
     */
    public static void addCalendarEvent(Context context, ScanResult result) {
        CalendarEvent event = ContentDetector.parseCalendarEvent(result.calendar);
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.summary)
                .putExtra(CalendarContract.Events.DESCRIPTION, event.description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location);
        // The time is parsed in the device's default time zone. The Z removed below does not
        // switch it to UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        String[] times = {event.start, event.end};
        String[] keys = {CalendarContract.EXTRA_EVENT_BEGIN_TIME, CalendarContract.EXTRA_EVENT_END_TIME};
        for (int i = 0; i < 2; i++) {
            // A missing start or end leaves that extra unset.
            if (times[i] == null) continue;
            try {
                // parse ignores text after the seconds. A value that does not start with the
                // pattern, such as an eight-digit date-only value, throws ParseException, and that
                // time is skipped silently. getTime gives the epoch-millisecond long that these
                // extras expect.
                intent.putExtra(keys[i], format.parse(times[i].trim().replace("Z", "")).getTime());
            } catch (ParseException e) {
            }
        }
        start(context, intent);
    }

    /**
     * Opens the link; "URLTO:" is dropped and "http://" added when there is no scheme.
     */
    public static void openUrl(String url, Context context) {
        String link = (url == null ? "" : url).trim().replaceFirst("^URLTO:", "");
        if (!link.contains("://")) link = "http://" + link;
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link).normalizeScheme()));
    }

    /**
     * Web search for the text.
     */
    public static void webSearch(String text, Context context) {
        // null text becomes an empty query.
        start(context, new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text == null ? "" : text));
    }

    /**
     * Writes an SMS from "smsto:number:message".
     */
    public static void sendSms(ScanResult result, Context context) {
        // The split limit of 2 keeps colons in the message. smsto:123:a:b gives number 123 and
        // message "a:b", and smsto:123 gives an empty message.
        String[] parts = (result.sms == null ? "" : result.sms).replaceFirst("^smsto:", "").split(":", 2);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", parts[0], null))
                .putExtra("sms_body", parts.length > 1 ? parts[1] : "");
        start(context, intent);
    }

    /**
     * Stores the styled code under the "art_" keys MyQRCodeActivity reads; a null String removes
     * its key.
     */
    public static void saveArtItem(Context context, ScanItem item) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ammusic", Context.MODE_PRIVATE).edit();
        String[] keys = {"art_content", "art_qr_color", "art_back_color", "art_eye1_color", "art_eye2_color"};
        // Values are paired with keys by index, so both arrays must stay in the same order.
        String[] values = {item.content, item.foregroundColor, item.backgroundColor, item.eye1Color, item.eye2Color};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] == null) editor.remove(keys[i]);
            else editor.putString(keys[i], values[i]);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Without a logo, nothing is written into png.
        if (item.logoBitmap != null) item.logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only item.size[0] is stored, so size needs at least one element. Base64.DEFAULT breaks
        // lines, and DEFAULT decoding accepts that. commit writes synchronously.
        editor.putInt("art_size", item.size[0]).putBoolean("art_openEyesColor", item.openEyesColor)
                .putInt("art_eye1_type", item.stylePosition).putInt("art_eye2_type", item.partPosition).putInt("art_content_type", item.contentPosition)
                .putString("art_bitmap_str", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
    }

    /**
     * Parses a MECARD; missing values stay "".
     */
    public static Contact parseMeCard(String text) {
        Contact contact = new Contact();
        String body = (text == null ? "" : text).replaceFirst("^MECARD:", "");
        // key:value pairs up to an unescaped ';'
        Matcher field = Pattern.compile("(\\w+):((?:\\\\.|[^;\\\\])*)").matcher(body);
        while (field.find()) {
            // The escapes \; \: \, and \\ are undone: NOTE:a\;b gives "a;b".
            String raw = field.group(2), value = raw.replaceAll("\\\\([;:,\\\\])", "$1");
            switch (field.group(1)) {
                case "N":
                    // The split uses the raw value on an unescaped comma, with limit 2, and the
                    // two parts are swapped. N:B,A gives "A B", and an escaped comma does not
                    // split.
                    String[] names = raw.split("(?<!\\\\),", 2);
                    contact.name = (names.length > 1 ? names[1] + " " + names[0] : names[0]).replaceAll("\\\\([;:,\\\\])", "$1").trim();
                    break;
                case "NICKNAME":
                    contact.nickName = value;
                    break;
                case "SOUND":
                    contact.pronunciation = value;
                    break;
                case "TEL":
                    contact.phone.add(value);
                    break;
                case "EMAIL":
                    // The first EMAIL wins. Other single fields keep the last occurrence.
                    if (contact.email.isEmpty()) contact.email = value;
                    break;
                case "NOTE":
                    contact.note = value;
                    break;
                case "ADR":
                    contact.address = value;
                    break;
            }
        }
        return contact;
    }

    /**
     * Parses a vCard; phones and emails are never null.
     */
    public static ContactInfo parseContactInfo(String text) {
        ContactInfo info = new ContactInfo();
        String fullName = null, name = null;
        // CRLF becomes LF, and a line starting with a space or tab joins the line before it:
        // NOTE:ab, line break, space, cd reads as NOTE:abcd.
        String unfolded = (text == null ? "" : text).replace("\r\n", "\n").replace("\n ", "").replace("\n\t", "");
        for (String line : unfolded.split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            // Parameters after ';' are dropped from the name, and the value starts after the first
            // colon. TEL;TYPE=CELL:123 gives property TEL and value 123, and later colons stay in
            // the value. Backslash escapes are left as they are.
            String property = line.substring(0, colon).split(";")[0], value = line.substring(colon + 1);
            switch (property) {
                case "FN":
                    fullName = value;
                    break;
                case "N":
                    // Structured parts are joined in written order, unlike parseMeCard's swap:
                    // N:B;A;;; gives "B A".
                    name = value.replaceAll(";+", " ").trim();
                    break;
                case "ORG":
                    info.organization = value;
                    break;
                case "TITLE":
                    info.title = value;
                    break;
                case "ADR":
                    info.address = value.replaceAll(";+", " ").trim();
                    break;
                case "TEL":
                    info.phones.add(value);
                    break;
                case "EMAIL":
                    info.emails.add(value);
                    break;
                case "NOTE":
                    info.note = value;
                    break;
            }
        }
        // A non-empty FN wins over N. With neither present, name stays null.
        info.name = fullName != null && !fullName.isEmpty() ? fullName : name;
        return info;
    }

    /**
     * Headless fragment for requestPermissions: asks once, reports, and removes
     * itself.
     */
    public static class PermissionFragment extends Fragment {
        /**
         * perms and cb are set by requestPermissions before the fragment is added.
         */
        String[] perms;
        ActionCallback cb;

        /**
         * The framework needs this public no-argument constructor to recreate the fragment.
         */
        public PermissionFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained instance keeps perms and cb across rotation. onCreate does not run
            // again for it, so the request is sent only once.
            setRetainInstance(true);
            // A fragment restored after process death has no request and no callback.
            if (perms != null) requestPermissions(perms, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            // Removal comes first, so the fragment goes away on every path, including the early
            // return when cb is null.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (cb == null) return;
            // An empty results array means the request was interrupted, and it counts as denied.
            boolean granted = results.length > 0;
            // Every permission must be granted; one refusal reports onDenied.
            for (int r : results) granted &= r == PackageManager.PERMISSION_GRANTED;
            if (granted) cb.onGranted();
            else cb.onDenied();
        }
    }
}
