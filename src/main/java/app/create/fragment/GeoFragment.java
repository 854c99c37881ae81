/*
 * Builds, or edits and saves, a "geo:" QR code from latitude, longitude and query fields. In edit
 * mode (the inherited hasSavedCode flag), onViewCreated splits qrCode.location back into the
 * fields and the main button saves to QrCodeStore and closes the activity. Otherwise it renders a
 * new ScanResult, and the second button, after an inline empty check, passes the text to
 * SysColorCodeActivity through ScanState.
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

import app.codes.model.ScanResult;
import app.model.ScanItem;
import app.billing.ScanState;
import app.history.QrCodeStore;

public class GeoFragment extends QrCodeFragment {

  public EditText latEdit;
  public EditText lngEdit;
  public EditText queryEdit;

  public TextView createButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_geo, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    latEdit = view.findViewById(R.id.lat_edite);
    lngEdit = view.findViewById(R.id.log_edite);
    queryEdit = view.findViewById(R.id.query_edite);
    createButton = view.findViewById(R.id.creat_btn);

    if (hasSavedCode) {
      createButton.setText(getString(R.string.save));
      String savedStr = qrCode.location;
      try {
        savedStr = savedStr .replace("geo:", "");
        // "geo:1.5,2.5,park" splits into three parts. With only "geo:1,2", parts[2] throws and the
        // catch leaves the query empty after latitude and longitude are set. A query that contains
        // commas shows only its first piece.
        String[] parts = savedStr.split(",");
        latEdit.setText(parts[0]);
        lngEdit.setText(parts[1]);
        queryEdit.setText(parts[2]);
      } catch (Exception e) { }
    } else {
      createButton.setText(getString(R.string.create_btn));
    }
    createButton.setOnClickListener(v -> {
      if (hasSavedCode) {
        // Saved as "geo:LAT,LNG,QUERY", for example lat 1.5, lng 2.5 and query park give
        // "geo:1.5,2.5,park". That is the comma layout the split above reads back.
        qrCode.location = "geo:" + latEdit.getText() + "," + lngEdit.getText() + "," + queryEdit.getText().toString();
        QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
        getActivity().finish();
      } else {
        qrCode = new ScanResult(BarcodeFormat.QR_CODE, "geo:" + latEdit.getText() + "," + lngEdit.getText() + "," + queryEdit.getText().toString());
        resultText.setText(qrCode.getDetailText());
        generateQr(qrCode.getContentText());
        Bundle bundle = new Bundle();
        bundle.putString("name", "geo");
        FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle);
      }
    });

    sysCreateButton = view.findViewById(R.id.sys_creat_btn);
    if (hasSavedCode) {
      sysCreateButton.setVisibility(View.GONE);
    } else {
      sysCreateButton.setVisibility(View.VISIBLE);
    }
    sysCreateButton.setOnClickListener(v -> {
      // Gives false, with a toast, when all three fields are empty or an exception occurs while
      // reading them. Only then does the tap stop before the handover.
      boolean has = true;
      try {
        if ((latEdit.getText() == null || latEdit.getText().length() == 0)
            && (lngEdit.getText() == null || lngEdit.getText().length() == 0)
            && (queryEdit.getText() == null || queryEdit.getText().length() == 0)) {
          has = false;
          Toast.makeText(getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
        has = false;
      }
      if (!has) return;
      ScanItem scanItem = new ScanItem();
      scanItem.content = "geo:" + latEdit.getText() + "," + lngEdit.getText() + "," + queryEdit.getText().toString();
      // 传给 SysColorCodeActivity 使用
      ScanState.SingletonHolder.instance.item = scanItem;

      startActivity(new Intent(getContext(), SysColorCodeActivity.class));

      FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
    });
  }
}
