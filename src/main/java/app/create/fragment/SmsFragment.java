/*
 * Builds and edits SMS QR codes whose content is "smsto:", then the number, a colon and the
 * message. In edit mode the stored qrCode.sms is split back into the two fields, and the main
 * button saves through QrCodeStore and closes the activity. Otherwise the main button makes a new
 * ScanResult, shows its detail text, draws it with generateQr and logs a creation event. The
 * second button, shown only for new codes, hands the payload to SysColorCodeActivity through the
 * ScanState singleton and logs an "exit_ads_cancel" event.
 */
package app.create.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevan.scanner.R;
import com.pellevan.scanner.SysColorCodeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;

import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import app.model.ScanItem;

public class SmsFragment extends QrCodeFragment {
    public EditText numberEdit;
    public EditText messageEdit;
    public TextView createButton;

    /**
     * Passes if either field has text, so a message with no number is accepted: message "hi" alone
     * yields "smsto::hi". If both are empty, or any exception occurs while reading the fields, it
     * shows the error toast and returns false.
     */
    public static boolean hasInput(SmsFragment fragment) {
        boolean result;
        try {
            if ((fragment.numberEdit.getText() == null || fragment.numberEdit.getText().length() == 0)
                    && (fragment.messageEdit.getText() == null || fragment.messageEdit.getText().length() == 0)) {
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
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_sms, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberEdit = view.findViewById(R.id.sms_edite);
        messageEdit = view.findViewById(R.id.message_edite);
        // Set in code, so the number field uses numeric input whatever the layout declares.
        numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        createButton = view.findViewById(R.id.creat_btn);

        if (hasSavedCode) {
            createButton.setText(getString(R.string.save));
            String sms = qrCode.sms;
            try {
                // Only the first ':' splits, so "smsto:123:a:b" loads the message as "a:b". A null
                // sms or a missing message throws and is ignored; the number may already be set by
                // then.
                String smsStr = sms.replace("smsto:", "");
                String[] split = smsStr.split(":", 2);
                numberEdit.setText(split[0]);
                messageEdit.setText(split[1]);
            } catch (Exception e) {

            }
        } else {
            createButton.setText(getString(R.string.create_btn));
        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInput(SmsFragment.this)) return;
                if (hasSavedCode) {
                    StringBuilder builder = new StringBuilder();
                    // The colon is written even when the message is empty, so number 123 alone
                    // gives "smsto:123:". The edit path splits that with limit 2 into "123" and an
                    // empty message.
                    builder.append("smsto:").append(numberEdit.getText().toString()).append(":");
                    builder.append(messageEdit.getText().toString());
                    qrCode.sms = builder.toString();
                    // Edit mode overwrites the record's sms content, stores it and closes the
                    // activity rather than redrawing.
                    QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                    getActivity().finish();
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("smsto:").append(numberEdit.getText().toString()).append(":");
                    builder.append(messageEdit.getText().toString());
                    qrCode = new ScanResult(BarcodeFormat.QR_CODE, builder.toString());
                    resultText.setText(qrCode.getDetailText());
                    generateQr(qrCode.getContentText());

                    Bundle bundle = new Bundle();
                    bundle.putString("name", "sms");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle);
                }
            }
        });
        sysCreateButton = view.findViewById(R.id.sys_creat_btn);
        if (hasSavedCode) {
            sysCreateButton.setVisibility(View.GONE);
        } else {
            sysCreateButton.setVisibility(View.VISIBLE);
        }
        sysCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInput(SmsFragment.this)) return;
                // This builds the same payload as the main button. It reaches the next screen
                // through ScanState, set before startActivity, not through intent extras.
                ScanItem scanItem = new ScanItem();
                StringBuilder builder = new StringBuilder();
                builder.append("smsto:").append(numberEdit.getText().toString()).append(":");
                builder.append(messageEdit.getText().toString());
                scanItem.content = builder.toString();
                ScanState.SingletonHolder.instance.item = scanItem;
                Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
                startActivity(intent);

                // Logged with no parameters, after the activity is started.
                FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
            }
        });
    }
}
