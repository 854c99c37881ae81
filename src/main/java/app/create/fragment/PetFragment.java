/*
 * Builds and edits QR codes whose content is a "pet:" prefix followed by five newline-separated
 * fields: name, owner, phone, email and notes. When the inherited hasSavedCode is set, the stored
 * qrCode.pet is split back into the fields, and the main button writes the edited payload through
 * QrCodeStore and closes the activity. Otherwise owner, phone and email are prefilled from a
 * contact string kept in preferences, and the main button makes a new ScanResult, shows it and
 * passes its content to generateQr. A second button puts the same payload into the ScanState
 * singleton and opens SysColorCodeActivity. hasInput gates both buttons, and a text watcher caps
 * the notes field.
 */
package app.create.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.pellevan.scanner.R;
import com.pellevan.scanner.SysColorCodeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;

import app.billing.contact.ContactInfo;
import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import app.model.ScanItem;

public class PetFragment extends QrCodeFragment {
    public EditText nameEdit;//姓名/宠物名
    public EditText ownerEdit;//宠物主
    public EditText telEdit;//电话
    public EditText emailEdit;//邮箱
    public EditText notesEdit;//描述
    public TextView createButton;

    /**
     * Set once the length warning has been shown, so the toast appears at most once per fragment
     * instance; nothing here resets it.
     */
    public boolean maxWarningShown = false;
    public int counter = 0;
    /**
     * Cap on the notes field, in characters, enforced by the watcher in onViewCreated.
     */
    public int maxLength = 50;

    /**
     * Rejects only when all five fields are empty, so one filled field, such as an owner name
     * alone, is enough. Any exception while reading is caught and also counts as no input, for
     * instance a field not yet bound in onViewCreated. Both failure paths show the same toast.
     */
    public static boolean hasInput(PetFragment fragment) {
        boolean result;
        try {
            if ((fragment.nameEdit.getText() == null || fragment.nameEdit.getText().length() == 0)
                    && (fragment.ownerEdit.getText() == null || fragment.ownerEdit.getText().length() == 0)
                    && (fragment.telEdit.getText() == null || fragment.telEdit.getText().length() == 0)
                    && (fragment.emailEdit.getText() == null || fragment.emailEdit.getText().length() == 0)
                    && (fragment.notesEdit.getText() == null || fragment.notesEdit.getText().length() == 0)) {
                Toast.makeText(fragment.getContext(),R.string.create_error_code, Toast.LENGTH_SHORT).show();
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(),R.string.create_error_code, Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must not be null here; the view is
        // also kept in the inherited rootView.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_pet, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound here, so hasInput and the listeners below rely on onViewCreated
        // having run.
        nameEdit = view.findViewById(R.id.name_edit);
        ownerEdit = view.findViewById(R.id.muster_edit);
        telEdit = view.findViewById(R.id.tel_edit);
        emailEdit = view.findViewById(R.id.email_edit);
        notesEdit = view.findViewById(R.id.notes_edit);
        createButton = view.findViewById(R.id.creat_btn);

        notesEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the changed text so afterTextChanged can test its length.
                previousText = s;
            }
            @Override
            public void afterTextChanged(Editable s) {
                int count = counter;
                s.length();
                selectionStart = notesEdit.getSelectionStart();
                selectionEnd = notesEdit.getSelectionEnd();
                // Over the 50-character cap, the range from one before the selection start to the
                // selection end is removed. With a collapsed cursor just after a 51st typed
                // character, that removes only that character. The text is then set back and the
                // cursor is moved to the saved end.
                if (previousText.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    notesEdit.setText(s);
                    notesEdit.setSelection(tempSelection);
                    if (!maxWarningShown) {
                        Toast.makeText(getContext(), getString(R.string.max_str), Toast.LENGTH_SHORT).show();
                        maxWarningShown = true;
                    }
                }
            }
        });

        if (hasSavedCode) {
            createButton.setText(getString(R.string.save));
            String pet = qrCode.pet;
            if (pet != null) {
                // replace strips every "pet:", not just the leading one. String.split drops
                // trailing empty strings, so "pet:Rex\nAnn\n123\n\n" gives three parts and fills
                // only name, owner and phone. The branches below fill as many fields as there are
                // parts, and the rest keep their layout contents. With more than five parts, as
                // when the notes held a newline, only the first notes line is loaded.
                String petStr = pet.replace("pet:", "");
                String[] split = petStr.split("\n");
                if (split.length >= 5) {
                    nameEdit.setText(split[0] == null ? "" : split[0]);
                    ownerEdit.setText(split[1] == null ? "" : split[1]);
                    telEdit.setText(split[2] == null ? "" : split[2]);
                    emailEdit.setText(split[3] == null ? "" : split[3]);
                    notesEdit.setText(split[4] == null ? "" : split[4]);
                } else if (split.length == 4) {
                    nameEdit.setText(split[0] == null ? "" : split[0]);
                    ownerEdit.setText(split[1] == null ? "" : split[1]);
                    telEdit.setText(split[2] == null ? "" : split[2]);
                    emailEdit.setText(split[3] == null ? "" : split[3]);
                } else if (split.length == 3) {
                    nameEdit.setText(split[0] == null ? "" : split[0]);
                    ownerEdit.setText(split[1] == null ? "" : split[1]);
                    telEdit.setText(split[2] == null ? "" : split[2]);
                } else if (split.length == 2) {
                    nameEdit.setText(split[0] == null ? "" : split[0]);
                    ownerEdit.setText(split[1] == null ? "" : split[1]);
                } else if (split.length == 1) {
                    nameEdit.setText(split[0] == null ? "" : split[0]);
                }
            }
        } else {
            // New codes start from the user's own contact stored under "_my_qr_code_". Its name
            // goes to the owner field, and its first phone and first email, if any, go to their
            // fields; the pet name stays blank. An empty preference skips the prefill.
            String myQrcode = AppUtils.getStringPreference(getContext(), "_my_qr_code_", "");
            if (!myQrcode.equals("")) {
                ContactInfo contactInfo = AppUtils.parseContactInfo(myQrcode);
                ownerEdit.setText(contactInfo.name == null ? "" : contactInfo.name);
                if (contactInfo.phones != null && contactInfo.phones.size() > 0) {
                    telEdit.setText(contactInfo.phones.get(0) == null ? "" : contactInfo.phones.get(0));
                }
                if (contactInfo.emails != null && contactInfo.emails.size() > 0) {
                    emailEdit.setText(contactInfo.emails.get(0) == null ? "" : contactInfo.emails.get(0));
                }
            }
            createButton.setText(getString(R.string.create_btn));
        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload format matches what the edit path splits: empty fields still get
                // their separator, so Rex, Ann and 123 with blank email and notes give
                // "pet:Rex\nAnn\n123\n\n".
                if (!hasInput(PetFragment.this)) return;
                if (hasSavedCode) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("pet:").append(nameEdit.getText()).append("\n");
                    builder.append(ownerEdit.getText()).append("\n").append(telEdit.getText()).append("\n")
                            .append(emailEdit.getText()).append("\n")
                            .append(notesEdit.getText());
                    // Editing overwrites the pet content of the existing record, updates it in the
                    // store and closes the host activity instead of redrawing the code.
                    qrCode.pet = builder.toString();
                    QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                    getActivity().finish();
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("pet:").append(nameEdit.getText()).append("\n");
                    builder.append(ownerEdit.getText()).append("\n").append(telEdit.getText()).append("\n")
                            .append(emailEdit.getText()).append("\n")
                            .append(notesEdit.getText());
                    // A new code is rendered and stored, and creation is logged with name "pet".
                    qrCode = new ScanResult(BarcodeFormat.QR_CODE, builder.toString());
                    resultText.setText(qrCode.getDetailText());
                    generateQr(qrCode.getContentText());

                    Bundle bundle = new Bundle();
                    bundle.putString("name", "pet");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle);
                }
            }
        });
        sysCreateButton = view.findViewById(R.id.sys_creat_btn);
        // The second button is offered only when creating a new code.
        if (hasSavedCode) {
            sysCreateButton.setVisibility(View.GONE);
        } else {
            sysCreateButton.setVisibility(View.VISIBLE);
        }
        sysCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInput(PetFragment.this)) return;
                StringBuilder builder = new StringBuilder();
                builder.append("pet:").append(nameEdit.getText()).append("\n");
                builder.append(ownerEdit.getText()).append("\n").append(telEdit.getText()).append("\n")
                        .append(emailEdit.getText()).append("\n")
                        .append(notesEdit.getText());
                // The payload reaches the next screen through the shared ScanState singleton,
                // which is set before the activity starts; the intent itself carries no extras.
                ScanItem scanItem = new ScanItem();
                scanItem.content = builder.toString();
                ScanState.SingletonHolder.instance.item = scanItem;
                Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
                startActivity(intent);
            }
        });
    }
}
