/*
 * Builds and edits phone-number QR codes whose content is "tel:" followed by the digits typed. In
 * edit mode the stored qrCode.phone is loaded without its prefix, and the main button writes the
 * new number back through QrCodeStore before closing the activity. For a new code, the main button
 * makes a ScanResult, shows it and draws it with generateQr. The second button, visible only for
 * new codes, places the payload in the ScanState singleton and opens SysColorCodeActivity.
 * hasInput gates both buttons.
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

public class TelFragment extends QrCodeFragment {
    public EditText telEdit;
    public TextView createButton;

    /**
     * The only check is that the number field is not empty. Any exception while reading it is
     * caught and treated as empty, with the same toast.
     */
    public static boolean hasInput(TelFragment fragment) {
        boolean result;
        try {
            if (fragment.telEdit.getText() == null || fragment.telEdit.getText().length() == 0) {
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
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_tel, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        telEdit = view.findViewById(R.id.tel_edite);
        // The numeric input type is set in code, so it applies whatever the layout declares.
        telEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        createButton = view.findViewById(R.id.creat_btn);

        if (hasSavedCode) {
            createButton.setText(getString(R.string.save));
            String phone = qrCode.phone;
            try {
                // Every "tel:" is removed. A null phone throws here and the exception is
                // swallowed, so the field stays as inflated.
                telEdit.setText(phone.replace("tel:", ""));
            } catch (Exception e) {

            }
        } else {
            createButton.setText(getString(R.string.create_btn));
        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInput(TelFragment.this)) return;
                if (hasSavedCode) {
                    // The prefix is put back on save, so "555" is stored as "tel:555" and reloads
                    // as "555".
                    qrCode.phone = "tel:" + telEdit.getText().toString();
                    QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                    getActivity().finish();
                } else {
                    // A new code is rendered, stored and logged with name "tel".
                    qrCode = new ScanResult(BarcodeFormat.QR_CODE, "tel:" + telEdit.getText().toString());
                    resultText.setText(qrCode.getDetailText());
                    generateQr(qrCode.getContentText());

                    Bundle bundle = new Bundle();
                    bundle.putString("name", "tel");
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
                if (!hasInput(TelFragment.this)) return;
                ScanItem scanItem = new ScanItem();
                scanItem.content = "tel:" + telEdit.getText().toString();
                // The intent carries no extras; the payload travels through ScanState, which is
                // set first. The "exit_ads_cancel" event is logged after the activity starts, with
                // no parameters.
                ScanState.SingletonHolder.instance.item = scanItem;
                Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
                startActivity(intent);

                FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
            }
        });
    }
}
