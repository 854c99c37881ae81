/*
 * Builds, or edits and saves, a vCard-style contact QR code from six text fields. onViewCreated
 * binds the fields and puts a contact picker behind the READ_CONTACTS permission. When the
 * inherited hasSavedCode flag is set, it fills the form from qrCode.contact and turns the main
 * button into a save button. That button either writes the rebuilt text back into qrCode and the
 * store, or builds a new ScanResult and renders it. The second button passes the same text to
 * SysColorCodeActivity through the ScanState singleton, and onActivityResult fills the form from
 * the picked contact via the ContentResolver.
 */
package app.create.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import core.common.util.AppUtils;

import app.billing.ActionCallback;
import app.billing.ContentDetector;
import app.billing.contact.ContactInfo;
import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import app.model.ScanItem;

import com.pellevan.scanner.R;
import com.pellevan.scanner.SysColorCodeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;

public class ContactFragment extends QrCodeFragment {

  /**
   * Public so the static hasInput can read them. All six are bound in onViewCreated, so they are
   * null before it runs.
   */
  public EditText nameEdit;
  public EditText orgEdit;
  public EditText addressEdit;
  public EditText telEdit;
  public EditText emailEdit;
  public EditText notesEdit;

  public TextView createButton;
  public TextView pickContactButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view. The view is
    // also kept in the inherited rootView field.
    rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_contact, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameEdit = view.findViewById(R.id.name_edit);
    orgEdit = view.findViewById(R.id.origanize_edit);
    addressEdit = view.findViewById(R.id.add_edit);
    telEdit = view.findViewById(R.id.tel_edit);
    emailEdit = view.findViewById(R.id.email_edit);
    notesEdit = view.findViewById(R.id.notes_edit);

    pickContactButton = view.findViewById(R.id.todo_contact);

    createButton = view.findViewById(R.id.creat_btn);

    // The picker is started only after AppUtils.requestPermissions reports the grant. A denial
    // does nothing, so the form stays as it was.
    pickContactButton.setOnClickListener(v -> AppUtils.requestPermissions(getContext(), new String[]{ Manifest.permission.READ_CONTACTS }, new ActionCallback() {
      @Override
      public void onGranted() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // With Phone.CONTENT_TYPE the picker returns a phone data row, which is why
        // onActivityResult can read NUMBER and CONTACT_ID straight from the returned cursor.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Request code 11 must match the check in onActivityResult, which fills the form from
        // the picked contact.
        ContactFragment.this.startActivityForResult(intent, 11);
      }
      @Override
      public void onDenied() {

      }
    }));

    // hasSavedCode selects edit mode: the form is filled from the stored code and the button label
    // becomes save.
    if (hasSavedCode) {
      createButton.setText(getString(R.string.save));
      // A null result from parseContactInfo leaves every field empty. Of the phones and emails, only the
      // first entry is shown, and an empty list leaves the field empty.
      ContactInfo contactInfo = AppUtils.parseContactInfo(qrCode.contact);
      if (contactInfo != null) {
        nameEdit.setText(contactInfo.name == null ? "" : contactInfo.name );
        orgEdit.setText(contactInfo.organization == null ? "" : contactInfo.organization);
        addressEdit.setText(contactInfo.address == null ? "" : contactInfo.address);
        telEdit.setText(contactInfo.phones.size() == 0 ? "" : contactInfo.phones.get(0));
        emailEdit.setText(contactInfo.emails.size() == 0 ? "" : contactInfo.emails.get(0));
        notesEdit.setText(contactInfo.note == null ? "" : contactInfo.note);
      }
    } else {
      createButton.setText(getString(R.string.create_btn));
    }

    createButton.setOnClickListener(v -> {
      // Both paths run only when hasInput finds at least one non-empty field. Otherwise it has
      // already shown the error toast.
      if (!hasInput(ContactFragment.this)) return;
      if (hasSavedCode) {
        // Saving writes TEL;WORK;VOICE and EMAIL;WORK;INTERNET, while the create paths write TEL;;
        // and EMAIL;;. The same input therefore gives different text depending on the path. Empty
        // fields are skipped, so name "Ann" and phone "123" give
        // "BEGIN:VCARD\nN:Ann\nTEL;WORK;VOICE:123\nEND:VCARD". Notes go last, as NOTE.
        String codeStr = "BEGIN:VCARD\n";
        if (nameEdit.getText() != null && nameEdit.getText().length() > 0) {
          codeStr = codeStr + "N:" + nameEdit.getText() + "\n";
        }
        if (orgEdit.getText() != null && orgEdit.getText().length() > 0) {
          codeStr = codeStr + "ORG:" + orgEdit.getText() + "\n";
        }
        if (addressEdit.getText() != null && addressEdit.getText().length() > 0) {
          codeStr = codeStr + "ADR:" + addressEdit.getText() + "\n";
        }
        if (telEdit.getText() != null && telEdit.getText().length() > 0) {
          codeStr = codeStr + "TEL;WORK;VOICE:" + telEdit.getText() + "\n";
        }
        if (emailEdit.getText() != null && emailEdit.getText().length() > 0) {
          codeStr = codeStr + "EMAIL;WORK;INTERNET:" + emailEdit.getText() + "\n";
        }
        if (notesEdit.getText() != null && notesEdit.getText().length() > 0) {
          codeStr = codeStr + "NOTE:" + notesEdit.getText() + "\n";
        }
        codeStr = codeStr + "END:VCARD";
        // The stored record is overwritten in place and the activity is closed, so the user
        // returns to where the record was opened.
        qrCode.contact = codeStr;
        QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
        getActivity().finish();
      } else {
        String codeStr = "BEGIN:VCARD\n";
        if (nameEdit.getText() != null && nameEdit.getText().length() > 0) {
          codeStr = codeStr + "N:" + nameEdit.getText() + "\n";
        }
        if (orgEdit.getText() != null && orgEdit.getText().length() > 0) {
          codeStr = codeStr + "ORG:" + orgEdit.getText() + "\n";
        }
        if (addressEdit.getText() != null && addressEdit.getText().length() > 0) {
          codeStr = codeStr + "ADR:" + addressEdit.getText() + "\n";
        }
        if (telEdit.getText() != null && telEdit.getText().length() > 0) {
          codeStr = codeStr + "TEL;;:" + telEdit.getText() + "\n";
        }
        if (emailEdit.getText() != null && emailEdit.getText().length() > 0) {
          codeStr = codeStr + "EMAIL;;:" + emailEdit.getText() + "\n";
        }
        if (notesEdit.getText() != null && notesEdit.getText().length() > 0) {
          codeStr = codeStr + "NOTE:" + notesEdit.getText() + "\n";
        }
        codeStr = codeStr + "END:VCARD";
        // Each tap replaces qrCode with a new ScanResult, so the shown text and image always match
        // the latest input.
        qrCode = new ScanResult(BarcodeFormat.QR_CODE, codeStr);
        // Every newline followed by "null" is removed from the detail text before it is shown.
        resultText.setText(qrCode.getDetailText().replace("\nnull", ""));
        generateQr(qrCode.getContentText());
        Bundle bundle = new Bundle();
        bundle.putString("name", "contact");
        // Logged under "qrcode_create", with the parameter name set to "contact" so the code types
        // can be told apart.
        FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle);
      }
    });

    sysCreateButton = view.findViewById(R.id.sys_creat_btn);
    // The system button is hidden in edit mode, so it only ever runs for new codes.
    if (hasSavedCode) {
      sysCreateButton.setVisibility(View.GONE);
    } else {
      sysCreateButton.setVisibility(View.VISIBLE);
    }
    sysCreateButton.setOnClickListener(v -> {
      if (!hasInput(ContactFragment.this)) return;
      // Produces the same text as the create path above, with TEL;; and EMAIL;;.
      String codeStr = "BEGIN:VCARD\n";
      if (nameEdit.getText() != null && nameEdit.getText().length() > 0) {
        codeStr = codeStr + "N:" + nameEdit.getText() + "\n";
      }
      if (orgEdit.getText() != null && orgEdit.getText().length() > 0) {
        codeStr = codeStr + "ORG:" + orgEdit.getText() + "\n";
      }
      if (addressEdit.getText() != null && addressEdit.getText().length() > 0) {
        codeStr = codeStr + "ADR:" + addressEdit.getText() + "\n";
      }
      if (telEdit.getText() != null && telEdit.getText().length() > 0) {
        codeStr = codeStr + "TEL;;:" + telEdit.getText() + "\n";
      }
      if (emailEdit.getText() != null && emailEdit.getText().length() > 0) {
        codeStr = codeStr + "EMAIL;;:" + emailEdit.getText() + "\n";
      }
      if (notesEdit.getText() != null && notesEdit.getText().length() > 0) {
        codeStr = codeStr + "NOTE:" + notesEdit.getText() + "\n";
      }
      codeStr = codeStr + "END:VCARD";
      ScanItem scanItem = new ScanItem();
      scanItem.content = codeStr;
      // 传给 SysColorCodeActivity 使用
      ScanState.SingletonHolder.instance.item = scanItem;

      // ScanState.SingletonHolder.instance.item is overwritten on every tap, so only the latest item is handed
      // over.
      startActivity(new Intent(getContext(), SysColorCodeActivity.class));

      // Logs the event "exit_ads_cancel" with no parameters.
      FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
    });
  }

  /**
   * 创建联系人二维码时的输入判断
   */
  public static boolean hasInput(ContactFragment fragment) {
    boolean has = true;
    try {
      // Returns false only when all six fields are null or empty. For example, text in notes alone
      // is enough. Any exception while reading the fields also gives false, with the same toast.
      if ((fragment.nameEdit.getText() == null || fragment.nameEdit.getText().length() == 0)
          && (fragment.orgEdit.getText() == null || fragment.orgEdit.getText().length() == 0)
          && (fragment.addressEdit.getText() == null || fragment.addressEdit.getText().length() == 0)
          && (fragment.telEdit.getText() == null || fragment.telEdit.getText().length() == 0)
          && (fragment.emailEdit.getText() == null || fragment.emailEdit.getText().length() == 0)
          && (fragment.notesEdit.getText() == null || fragment.notesEdit.getText().length() == 0)) {
        has = false;
        Toast.makeText(fragment.getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(fragment.getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
      has = false;
    }
    return has;
  }

  @Override
  public void onActivityResult(int requestCode , int resultCode , Intent data) {
    // Only request 11 with non-null data is handled. resultCode is not checked.
    if (requestCode == 11 && data != null) {
      try {
        String name = null;
        String number = null;
        String email = null;
        String organization = null;
        String note = null;
        String address = null;
        Uri contactData = data.getData();
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor = null;
        if (contactData != null) {
          // A null projection returns every column, so the column lookups below work by name.
          cursor = cr.query(contactData, null, null, null, null);
        }
        // Only the first row of the picked result is read.
        if (cursor.moveToFirst()) {
          name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
          number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
          // This contact id links the phone row to the email, postal, organization and nickname
          // queries below.
          String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
          Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, //联系人的Email
              null,
              ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
              new String[]{id}, null);
          // Keeps the first address that ContentDetector.isEmail accepts and stops there. Later
          // rows are ignored.
          while (emailCursor.moveToNext()) {
            String candidate = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            if (ContentDetector.isEmail(candidate)) {
              email = candidate;
              break;
            }
          }
          emailCursor.close();
          Cursor addressCursor = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
              null,
              ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{id},
              null);
          // All postal addresses are joined with no separator. For example, "1 A St" and "2 B Rd"
          // become "1 A St2 B Rd". With no rows, address stays null.
          while (addressCursor.moveToNext()) {
            String fullAddress = addressCursor
                .getString(addressCursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            if (address == null) {
              address = "";
            }
            address = address + fullAddress;
          }
          addressCursor.close();

          // The selection binds both the contact id and the organization MIME type, so only
          // organization rows come back. COMPANY is read from the first of them.
          String[] orgWhereParams = new String[]{id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
          String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
          Cursor orgCursor = cr.query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);
          if (orgCursor.moveToFirst()) { organization = orgCursor.getString(orgCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)); }
          orgCursor.close();

          // Here the MIME type is written into the selection as a literal and only the id is
          // bound. The loop overwrites note on each row, so the last nickname ends up in the notes
          // field.
          Cursor nicknameCursor = getActivity().getContentResolver().query(
              ContactsContract.Data.CONTENT_URI,
              new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Nickname.NAME},
              ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "='" +
                  ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'", new String[]{id},
              null);
          if (nicknameCursor.moveToFirst()) {
            do {
              note = nicknameCursor.getString(nicknameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
            } while (nicknameCursor.moveToNext());
          }
          nicknameCursor.close();
        }
        // The outer cursor is closed only after the inner queries have finished with the id taken
        // from it.
        cursor.close();

        // All six fields are replaced, with empty text for anything not found, so a pick clears
        // anything typed before.
        nameEdit.setText(name == null ? "" : name);
        telEdit.setText(number == null ? "" : number);
        addressEdit.setText(address == null ? "" : address);
        orgEdit.setText(organization == null ? "" : organization);
        emailEdit.setText(email == null ? "" : email);
        notesEdit.setText(note == null ? "" : note);

      } catch (Exception e) {
        e.printStackTrace();
        Log.e("contact", e.toString());
        Toast.makeText(getActivity(), getString(R.string.add_contact), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
