/*
 * Builds, or edits and saves, a mailto QR code from address, subject and body fields. In edit mode
 * (the inherited hasSavedCode flag), onViewCreated splits qrCode.email back into the three fields
 * and the main button saves to QrCodeStore. Otherwise it builds and renders a new ScanResult, and
 * the second button passes the text to SysColorCodeActivity through ScanState. hasInput gates both
 * buttons.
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

public class EmailFragment extends QrCodeFragment {

  public EditText toEdit;
  public EditText subjectEdit;
  public EditText bodyEdit;

  public TextView createButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_email, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    toEdit = view.findViewById(R.id.email_edite);
    subjectEdit = view.findViewById(R.id.sub_edite);
    bodyEdit = view.findViewById(R.id.body_edite);
    createButton = view.findViewById(R.id.creat_btn);

    if (hasSavedCode) {
      createButton.setText(getString(R.string.save));
      String savedStr = qrCode.email;
      try {
        // Every "mailto:" in the text is removed, not just a leading one.
        savedStr = savedStr.replace("mailto:", "");
        // A code with only an address, or no body, gets the missing parts as empty ones.
        if (!savedStr.contains("?subject=")) savedStr += "?subject=";
        if (!savedStr.contains("&body=")) savedStr += "&body=";
        String email = savedStr.substring(0, savedStr.indexOf("?subject="));
        toEdit.setText(email);

        savedStr = savedStr.replace(email + "?subject=", "");
        String subject = savedStr.substring(0, savedStr.indexOf("&body="));
        subjectEdit.setText(subject);

        savedStr = savedStr.replace(subject + "&body=", "");
        bodyEdit.setText(savedStr);
      } catch (Exception e) {
      }
    } else {
      createButton.setText(getString(R.string.create_btn));
    }
    createButton.setOnClickListener(v -> {
      if (!hasInput(EmailFragment.this)) return;
      if (hasSavedCode) {
        // The saved text always has the form "mailto:TO?subject=S&body=B", even with empty parts,
        // which is the form the parsing above reads back. The text is not URL-encoded.
        qrCode.email = "mailto:" + toEdit.getText() + "?subject=" + subjectEdit.getText() + "&body=" + bodyEdit.getText().toString();
        QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
        getActivity().finish();
      } else {
        // Each tap replaces qrCode with a new result that is shown and encoded.
        qrCode = new ScanResult(BarcodeFormat.QR_CODE, "mailto:" + toEdit.getText() + "?subject=" + subjectEdit.getText() + "&body=" + bodyEdit.getText().toString());
        resultText.setText(qrCode.getDetailText());
        generateQr(qrCode.getContentText());
        Bundle bundle = new Bundle();
        bundle.putString("name", "email");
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
      if (!hasInput(EmailFragment.this)) return;
      ScanItem scanItem = new ScanItem();
      // Same text as the create path, handed over through the ScanState singleton. Each tap
      // overwrites the previous item.
      scanItem.content = "mailto:" + toEdit.getText() + "?subject=" + subjectEdit.getText() + "&body=" + bodyEdit.getText().toString();
      // 传给 SysColorCodeActivity 使用
      ScanState.SingletonHolder.instance.item = scanItem;

      startActivity(new Intent(getContext(), SysColorCodeActivity.class));

      FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
    });
  }

  /**
   * 创建邮箱二维码时的输入判断
   */
  public static boolean hasInput(EmailFragment fragment) {
    boolean has = true;
    try {
      // Returns false, with a toast, only when all three fields are empty. Any exception while
      // reading them also gives false.
      if ((fragment.toEdit.getText() == null || fragment.toEdit.getText().length() == 0)
          && (fragment.subjectEdit.getText() == null || fragment.subjectEdit.getText().length() == 0)
          && (fragment.bodyEdit.getText() == null || fragment.bodyEdit.getText().length() == 0)) {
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
}
