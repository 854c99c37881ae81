/*
 * Builds and edits URL QR codes whose content is "URLTO:" followed by the typed address. In edit
 * mode qrCode.url is loaded without the prefix, and the main button saves the new value through
 * QrCodeStore and closes the activity. Otherwise the main button makes a new ScanResult, shows it
 * and draws it with generateQr. The second button, shown only for new codes, hands the payload to
 * SysColorCodeActivity through the ScanState singleton.
 */
package app.create.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevan.scanner.R;
import com.pellevan.scanner.SysColorCodeActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;

import app.billing.ScanState;
import app.codes.model.ScanResult;
import app.history.QrCodeStore;
import app.model.ScanItem;

public class UrlFragment extends QrCodeFragment {
    public EditText urlEdit;
    public TextView createButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_url, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        urlEdit = view.findViewById(R.id.url_edite);
        createButton = view.findViewById(R.id.creat_btn);

        if (hasSavedCode) {
            createButton.setText(getString(R.string.save));
            String url = qrCode.url;
            try {
                // The prefix match is case-sensitive and removes every occurrence. A null url
                // throws here and is ignored, leaving the field as inflated.
                urlEdit.setText(url.replace("URLTO:", ""));
            } catch (Exception e) {

            }
        } else {
            createButton.setText(getString(R.string.create_btn));
        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button checks for input, so an empty field produces the bare "URLTO:"
                // payload. The address is used as typed, with no scheme added and no validation.
                if (hasSavedCode) {
                    qrCode.url = "URLTO:" + urlEdit.getText().toString();
                    QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                    getActivity().finish();
                } else {
                    qrCode = new ScanResult(BarcodeFormat.QR_CODE, "URLTO:" + urlEdit.getText().toString());
                    resultText.setText(qrCode.getDetailText());
                    generateQr(qrCode.getContentText());

                    Bundle bundle = new Bundle();
                    bundle.putString("name", "url");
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
                ScanItem scanItem = new ScanItem();
                scanItem.content = "URLTO:" + urlEdit.getText().toString();
                // Set before startActivity, since the intent carries no extras. The
                // "exit_ads_cancel" event is logged afterwards without parameters.
                ScanState.SingletonHolder.instance.item = scanItem;
                Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
                startActivity(intent);

                FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
            }
        });
    }
}
