/*
 * Builds and edits plain-text QR codes, using the typed text as the content with no prefix. In
 * edit mode the field is loaded from qrCode.getContentText(). The main button then writes the edit
 * into whichever of the record's text and app fields is already set, saves through QrCodeStore and
 * closes the activity. For a new code it makes a ScanResult, shows its detail text and draws it
 * with generateQr. The second button, shown only for new codes, passes the text through the
 * ScanState singleton to SysColorCodeActivity, and hasInput gates both buttons.
 */
package app.create.fragment;

import android.content.Intent;
import android.os.Bundle;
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

public class TextFragment extends QrCodeFragment {
    public EditText textEdit;
    public TextView createButton;

    /**
     * Fails only for an empty field, so a single space passes. Exceptions while reading are caught
     * and reported with the same toast.
     */
    public static boolean hasInput(TextFragment fragment) {
        boolean result;
        try {
            if (fragment.textEdit.getText() == null || fragment.textEdit.getText().length() == 0) {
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
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_text, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textEdit = view.findViewById(R.id.text_edite);

        createButton = view.findViewById(R.id.creat_btn);

        if (hasSavedCode) {
            createButton.setText(getString(R.string.save));
            String text = qrCode.getContentText();
            try {
                textEdit.setText(text);
            } catch (Exception e) {

            }
        } else {
            createButton.setText(getString(R.string.create_btn));
        }

        sysCreateButton = view.findViewById(R.id.sys_creat_btn);
        if (hasSavedCode) {
            sysCreateButton.setVisibility(View.GONE);
        } else {
            sysCreateButton.setVisibility(View.VISIBLE);
        }
        sysCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInput(TextFragment.this)) return;
                ScanItem scanItem = new ScanItem();
                // The "" + prefix leaves the text unchanged, and no scheme is added. The payload
                // reaches the activity through ScanState, set before startActivity, not through
                // intent extras.
                scanItem.content = "" + textEdit.getText().toString();
                ScanState.SingletonHolder.instance.item = scanItem;
                Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
                startActivity(intent);

                FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInput(TextFragment.this)) return;
                if (hasSavedCode) {
                    // Each field is overwritten only if it was non-null, so the record keeps its
                    // kind: a record with app set gets the new text as its app value. If neither
                    // is set, the record is stored unchanged.
                    if (qrCode.text != null) {
                        qrCode.text = "" + textEdit.getText().toString();
                    }
                    if (qrCode.app != null) {
                        qrCode.app = "" + textEdit.getText().toString();
                    }
                    QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                    getActivity().finish();
                } else {
                    // A new ScanResult replaces qrCode, built as a QR_CODE from the raw text. Its
                    // content text is what generateQr draws, and the creation is logged under the
                    // name "text".
                    qrCode = new ScanResult(BarcodeFormat.QR_CODE, "" + textEdit.getText().toString());
                    resultText.setText(qrCode.getDetailText());
                    generateQr(qrCode.getContentText());

                    Bundle bundle = new Bundle();
                    bundle.putString("name", "text");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle);
                }
            }
        });
    }

}
