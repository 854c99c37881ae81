/*
 * Lets the user build a personal contact QR code from six form fields (name, organization,
 * address, phone, email, notes) or from a picked phone contact, then shows, saves or shares it.
 * Two views swap places: the form inside scrollView, and qrRequestLayout with the code image and
 * its text; editButton is visible only with the latter. The Create button joins the filled fields
 * into vCard text, stores it under "_my_qr_code_" and draws it, while the second create button
 * passes the same text to SysColorCodeActivity for styling. On start, a design kept under the
 * "art_" preference keys is rendered if present; otherwise the stored vCard is drawn plain.
 * Rendering always runs on a new thread and posts the bitmap to coverImage and qrBitmap on the UI
 * thread.
 */
package com.pellevan.scanner;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.billing.ActionCallback;
import app.billing.contact.ContactInfo;
import app.billing.ContentDetector;
import app.billing.ScanState;
import app.codes.activity.ScanBaseActivity;
import app.codes.model.ScanResult;
import app.model.QrCodeRenderer;
import app.model.ScanItem;

import core.common.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;

/**
 * The view fields are public and bound by findViewById in onCreate, and every handler and onStart
 * uses them, so none may be touched before setContentView has run.
 */
public class MyQRCodeActivity extends ScanBaseActivity {
    public NestedScrollView scrollView;
    public LinearLayout qrRequestLayout;
    public TextView contactButton;
    public ImageView editButton,saveButton,shareButton;
    public TextView resultText;
    /**
     * The card currently shown. Its contact text is what Edit parses back into the form, and
     * onCreate, onStart and Create each replace or update it.
     */
    public ScanResult qrCode;
    public ImageView coverImage;
    public EditText nameEdit,addressEdit,organizeEdit,emailEdit,telEdit,notesEdit;
    /**
     * Last rendered code. It is set on the UI thread once a background render ends and stays null
     * until the first one finishes, which Save checks.
     */
    public Bitmap qrBitmap;
    public TextView createButton, sysCreateButton;
    /**
     * Set to 1 by the create button and back to 0 by the edit button; nothing reads it.
     */
    public int mode = 0;
    /**
     * Last vCard text built by either create button; it stays empty until one of them is clicked.
     */
    public String vcardText = "";
    /**
     * Returns true when at least one of the six fields has text. If all are empty, or reading them
     * throws, it shows the create_error_code toast itself and returns false, so callers only need
     * to return.
     */
    public static boolean hasAnyInput(MyQRCodeActivity activity){
        try {
            if((activity.nameEdit.getText()==null || activity.nameEdit.getText().length()==0)&&
                    (activity.organizeEdit.getText()==null || activity.organizeEdit.getText().length()==0)&&
                    (activity.telEdit.getText()==null || activity.telEdit.getText().length()==0)&&
                    (activity.emailEdit.getText()==null || activity.emailEdit.getText().length()==0)&&
                    (activity.notesEdit.getText()==null || activity.notesEdit.getText().length()==0)&&
                    (activity.addressEdit.getText()==null || activity.addressEdit.getText().length()==0)){
                Toast.makeText(activity, R.string.create_error_code,Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.create_error_code,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_q_r_code);
        scrollView = findViewById(R.id.nested_scrollview);
        qrRequestLayout = findViewById(R.id.qr_requst_lay);
        contactButton = findViewById(R.id.todo_contact);
        nameEdit = findViewById(R.id.name_edit);
        organizeEdit = findViewById(R.id.origanize_edit);
        addressEdit = findViewById(R.id.add_edit);
        telEdit = findViewById(R.id.tel_edit);
        emailEdit = findViewById(R.id.email_edit);
        notesEdit = findViewById(R.id.notes_edit);
        createButton = findViewById(R.id.creat_btn);
        editButton = findViewById(R.id.eidte);
        coverImage = findViewById(R.id.cover);
        saveButton = findViewById(R.id.save);
        shareButton = findViewById(R.id.share);
        resultText = findViewById(R.id.result_text);

        sysCreateButton = findViewById(R.id.sys_creat_btn);
        sysCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasAnyInput(MyQRCodeActivity.this)){
                    return;
                }
                // The card is rebuilt from scratch on each click, in the fixed order N, ORG, ADR,
                // TEL, EMAIL, NOTE, and empty fields get no line. For example, name "Ann" and tel
                // "123" give "BEGIN:VCARD\nN:Ann\nTEL;WORK;VOICE:123\nEND:VCARD".
                vcardText = "BEGIN:VCARD\n";
                if (nameEdit.getText() != null && nameEdit.getText().length() > 0){
                    vcardText += "N:" +nameEdit.getText() + "\n";
                }
                if (organizeEdit.getText() != null && organizeEdit.getText().length() > 0){
                    vcardText += "ORG:" +organizeEdit.getText() + "\n";
                }
                if (addressEdit.getText() != null && addressEdit.getText().length() > 0){
                    vcardText += "ADR:" +addressEdit.getText() + "\n";
                }
                if (telEdit.getText() != null && telEdit.getText().length() > 0){
                    vcardText += "TEL;WORK;VOICE:" +telEdit.getText() + "\n";
                }
                if (emailEdit.getText() != null && emailEdit.getText().length() > 0){
                    vcardText += "EMAIL;WORK;INTERNET:" +emailEdit.getText() + "\n";
                }
                if (notesEdit.getText() != null && notesEdit.getText().length() > 0){
                    vcardText += "NOTE:" +notesEdit.getText() + "\n";
                }
                vcardText += "END:VCARD";
                ScanItem item = new ScanItem();
                item.content = vcardText;
                // hand the vCard over to the color editor screen
                ScanState.SingletonHolder.instance.item = item;
                Intent intent = new Intent(MyQRCodeActivity.this, SysColorCodeActivity.class);
                // The extra marks the launch as coming from this screen; the vCard itself travels
                // through ScanState, not through the intent.
                intent.putExtra("isMycode",true);
                startActivity(intent);
                // An analytics event is logged on each click that passes the input check, after
                // the styling screen is started.
                FirebaseAnalytics.getInstance(MyQRCodeActivity.this).logEvent("exit_ads_cancel",null);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qrBitmap is filled asynchronously, so a click before the first render finishes
                // gets the bitmap_cteating toast instead of a save.
                if(qrBitmap == null) {
                    Toast.makeText(MyQRCodeActivity.this, getResources().getString(R.string.bitmap_cteating), Toast.LENGTH_SHORT).show();
                }else {
                    AppUtils.saveBitmap(qrBitmap, MyQRCodeActivity.this);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares whatever qrBitmap holds at click time; right after Create it can still be
                // the previous code until the new render posts.
                AppUtils.shareBitmap(MyQRCodeActivity.this,qrBitmap);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasAnyInput(MyQRCodeActivity.this)){
                    return;
                }
                // A fresh ScanItem goes through saveArtItem before any of its fields is set,
                // overwriting the stored "art_" values that onStart reads back.
                ScanItem item = new ScanItem();
                AppUtils.saveArtItem(MyQRCodeActivity.this,item);
                // The vCard is built exactly as in the other create handler, so both buttons yield
                // identical text for the same input.
                vcardText = "BEGIN:VCARD\n";
                if (nameEdit.getText() != null && nameEdit.getText().length() > 0){
                    vcardText += "N:" +nameEdit.getText() + "\n";
                }
                if (organizeEdit.getText() != null && organizeEdit.getText().length() > 0){
                    vcardText += "ORG:" +organizeEdit.getText() + "\n";
                }
                if (addressEdit.getText() != null && addressEdit.getText().length() > 0){
                    vcardText += "ADR:" +addressEdit.getText() + "\n";
                }
                if (telEdit.getText() != null && telEdit.getText().length() > 0){
                    vcardText += "TEL;WORK;VOICE:" +telEdit.getText() + "\n";
                }
                if (emailEdit.getText() != null && emailEdit.getText().length() > 0){
                    vcardText += "EMAIL;WORK;INTERNET:" +emailEdit.getText() + "\n";
                }
                if (notesEdit.getText() != null && notesEdit.getText().length() > 0){
                    vcardText += "NOTE:" +notesEdit.getText() + "\n";
                }
                vcardText += "END:VCARD";
                // The draw happens on a background thread; coverImage and qrBitmap are updated
                // later.
                showQrCode(vcardText);
                // Stored under the key that onCreate and onStart read back, so the card survives a
                // restart.
                AppUtils.savePreference(MyQRCodeActivity.this,"_my_qr_code_",vcardText);
                // Updated here so a later Edit refills the form from this card rather than the one
                // loaded at start.
                qrCode.contact = vcardText;
                mode =1;
                editButton.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                qrRequestLayout.setVisibility(View.VISIBLE);
                // The result text drops the newlines, so a card with only the name Ann,
                // "BEGIN:VCARD\nN:Ann\nEND:VCARD", shows as BEGIN:VCARDN:AnnEND:VCARD.
                resultText.setText(vcardText.replace("\n",""));
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once READ_CONTACTS is granted; a denial does nothing and
                // shows no message.
                AppUtils.requestPermissions(MyQRCodeActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, new ActionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent =new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Restricting the type to phone entries makes the returned URI point at
                        // one phone row, whose columns onActivityResult reads.
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 11 is the value onActivityResult checks for.
                        startActivityForResult(intent,11);
                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 0;
                editButton.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                qrRequestLayout.setVisibility(View.GONE);
                // Refills the form from qrCode.contact, the card shown now: onCreate, both branches
                // of onStart and the Create handler set it. Only the first phone and the first
                // email are put back.
                ContactInfo contactInfo = AppUtils.parseContactInfo(qrCode.contact);
                nameEdit.setText(contactInfo.name == null ? "":contactInfo.name);
                telEdit.setText(contactInfo.phones.size() == 0 ? "": contactInfo.phones.get(0));
                addressEdit.setText(contactInfo.address == null ? "":contactInfo.address);
                organizeEdit.setText(contactInfo.organization == null ? "":contactInfo.organization);
                emailEdit.setText(contactInfo.emails.size() == 0 ? "" : contactInfo.emails.get(0));
                notesEdit.setText(contactInfo.note== null ? "":contactInfo.note);
            }
        });
        // Reads the saved card; an empty string means no card was created yet, and the form is
        // shown instead of the code.
        String myCodeStr = getSharedPreferences("ammusic",MODE_PRIVATE).getString("_my_qr_code_","");
        // The ScanResult wraps the text as QR content, and contact keeps a copy for Edit to parse.
        qrCode = new ScanResult(BarcodeFormat.QR_CODE,myCodeStr);
        qrCode.contact = myCodeStr;
        if (myCodeStr.equals("")) {
            editButton.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            qrRequestLayout.setVisibility(View.GONE);
        }else {
            editButton.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            qrRequestLayout.setVisibility(View.VISIBLE);
            // Every lowercase "null" substring is stripped from the detail text before it is
            // shown.
            resultText.setText(qrCode.getDetailText().replace("null",""));
            // A stored design is drawn by onStart alone, so this plain code can't land over it.
            if (getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_content","").isEmpty()) {
                showQrCode(qrCode.contact == null ? " " : qrCode.contact);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate, so a stored "art_content" replaces the plain vCard view set there.
        ScanItem item = new ScanItem();
        item.content = getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_content","");
        // Width and height both come from "art_size", so the render is square; with no stored size
        // it is 1000 by 1000.
        item.size = new int[]{getSharedPreferences("ammusic", MODE_PRIVATE).getInt("art_size",1000),
                getSharedPreferences("ammusic", MODE_PRIVATE).getInt("art_size",1000)};
        // The style comes back from the "art_" keys that AppUtils.saveArtItem writes.
        item.foregroundColor = getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_qr_color","#000000");
        item.backgroundColor = getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_back_color","#ffffff");
        item.openEyesColor = getSharedPreferences("ammusic",MODE_PRIVATE).getBoolean("art_openEyesColor",false);
        item.eye1Color = getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_eye1_color","#000000");
        item.eye2Color = getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_eye2_color","#000000");
        item.stylePosition = getSharedPreferences("ammusic",MODE_PRIVATE).getInt("art_eye1_type",0);
        item.partPosition = getSharedPreferences("ammusic",MODE_PRIVATE).getInt("art_eye2_type",0);
        item.contentPosition = getSharedPreferences("ammusic",MODE_PRIVATE).getInt("art_content_type",0);
        // An optional image is stored as Base64. If decoding throws or the bytes are not an image,
        // logoBitmap stays null.
        if (getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_bitmap_str","").length()>0){
            String bitmapBase64 = getSharedPreferences("ammusic",MODE_PRIVATE).getString("art_bitmap_str","");
            Bitmap bitmap = null;
                try {
                    //将字符串转换成Bitmap类型
                    byte[] bitmapArray;
                    bitmapArray = Base64.decode(bitmapBase64, Base64.DEFAULT);
                    bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
           item.logoBitmap = bitmap;
        }
        // A non-empty art_content wins over the plain card. Its text also becomes qrCode.contact,
        // so Edit refills the form from the styled content.
        if (item.content != null && item.content.length()>0){
            editButton.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            qrRequestLayout.setVisibility(View.VISIBLE);
            resultText.setText(item.content.replace("null",""));
            qrCode.contact = item.content;
            if (item.content == null){
                Toast.makeText(this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show();
            }else {
                // QrCodeRenderer.render runs off the UI thread. The image and qrBitmap are set
                // only on success; any exception shows the creat_error toast instead.
                new Thread(()->{
                    try {
                        Bitmap bitmap = QrCodeRenderer.render(item);
                        runOnUiThread(()->{
                            coverImage.setImageBitmap(bitmap);
                            qrBitmap = bitmap;
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(()-> Toast.makeText(this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show());
                    }
                }).start();
            }
        }else {
            // With no stored design, the plain card is reloaded as in onCreate, including a new
            // qrCode, so the current value of the key is picked up on each start.
            String myCodeStr = getSharedPreferences("ammusic",MODE_PRIVATE).getString("_my_qr_code_","");
            qrCode = new ScanResult(BarcodeFormat.QR_CODE,myCodeStr);
            qrCode.contact = myCodeStr;
            if (myCodeStr.equals("")) {
                editButton.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                qrRequestLayout.setVisibility(View.GONE);
            }else {
                editButton.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                qrRequestLayout.setVisibility(View.VISIBLE);
                resultText.setText(qrCode.getDetailText().replace("null",""));
                showQrCode(qrCode.contact == null ? " " : qrCode.contact);
            }
        }

    }

    /**
     * Finishes the activity; it takes a View so a layout can bind it as a click handler.
     */
    public void onBackClick(View v){
        finish();
    }

    /**
     * Encodes the text at size 600, with null as the last argument, on a new thread and posts the
     * bitmap back. Each call starts its own thread, so with two calls in flight the one that
     * finishes later sets the final image.
     */
    public final void showQrCode(String qrcodeText){
        new Thread(()->{
            Bitmap bitmap = AppUtils.createQrBitmap(qrcodeText,600,null);
            runOnUiThread(()-> {
                // An exception while setting the image is only printed, and qrBitmap has already
                // been assigned by then.
                try {
                    qrBitmap = bitmap;
                    coverImage.setImageBitmap(bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact picker's result, code 11, is handled; a result with no data is ignored.
        if (requestCode == 11 && data != null){
            try {
                Uri contactData = data.getData();
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = null;
                if (contactData !=null){
                    cursor =  contentResolver.query(contactData, null, null, null, null);
                }
                String displayName = null;
                String mobileNumber = null;
                String email = null;
                String address = null;
                String company = null;
                String notes = null;
                // The first row of the picked phone entry gives the name, the number and the
                // contact ID that keys the four follow-up queries.
                if (cursor.moveToFirst()){
                    displayName=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    mobileNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // Keeps the first email that ContentDetector.isEmail accepts, scanning in the
                    // order the provider returns them.
                    Cursor emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "+contactId,null,null);
                    while (emails.moveToNext()){
                        String str = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        if (ContentDetector.isEmail(str)){
                            email=  str;
                            break;
                        }
                    }
                    emails.close();
                    Cursor addresses = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,null,ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID +" = "+contactId,null,null);
                    // Every postal address is appended with no separator, so "A St" and "B Rd"
                    // become "A StB Rd"; address stays null when the contact has none.
                    while (addresses.moveToNext()){
                        String str  =addresses.getString(addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                        if (address == null){
                            address = "";
                        }
                        address+=str;
                    }
                    addresses.close();
                    // Organization is read through a bound selection on the generic Data table,
                    // and only the first row's DATA1 is taken.
                    String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] whereParameters = new String[]{contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                    Cursor orgCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, whereParameters, null);
                    if (orgCursor.moveToFirst()) {
                        company = orgCursor.getString(orgCursor.getColumnIndex(ContactsContract.Data.DATA1));
                    }
                    orgCursor.close();
                    // the contact's nickname goes into the notes field
                    Cursor nicknameCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,new String[]{ "_id", "data1" }, "contact_id=? AND mimetype='vnd.android.cursor.item/nickname'", new String[]{contactId}, null);
                    if (nicknameCursor.moveToFirst()) {
                        // Each row overwrites notes, so the last nickname row is the one kept.
                        do {
                            notes = nicknameCursor.getString(nicknameCursor.getColumnIndex(ContactsContract.Data.DATA1));
                        } while (nicknameCursor.moveToNext());
                    }
                    nicknameCursor.close();
                }
                cursor.close();
                // Fields are set only after every query has succeeded, and missing values clear
                // their field; an exception anywhere above leaves the form unchanged and shows the
                // add_contact toast.
                nameEdit.setText(displayName == null ? "" : displayName);
                telEdit.setText(mobileNumber == null ? "" : mobileNumber);
                addressEdit.setText(address == null ? "" : address);
                organizeEdit.setText(company == null ? "" : company);
                emailEdit.setText(email == null ? "" : email);
                notesEdit.setText(notes==null ? "" : notes);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("contact",e.toString());
                Toast.makeText(this, getString(R.string.add_contact), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
