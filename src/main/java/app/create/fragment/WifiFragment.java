/*
 * Form that builds a Wi-Fi QR payload shaped "WIFI:S:name;T:type;P:password;H:true|false". Its
 * inputs are a name, a password, a type picked from a popup menu and a hidden-network toggle.
 * onViewCreated binds the views and, when the inherited hasSavedCode is set, fills them by parsing
 * the saved string. It then wires two buttons, both gated by validateInput. The create button
 * updates the saved record or renders a new code. The system button passes the payload to
 * SysColorCodeActivity through the ScanState singleton.
 */
package app.create.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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

public class WifiFragment extends QrCodeFragment {


    public EditText nameEdit;
    public EditText passwordEdit;

    public ImageView typeSelectImage;
    /**
     * Shows the chosen encryption type. Its text becomes the T field, so empty text means no type.
     */
    public TextView typeTitle;
    public TextView createButton;
    public LinearLayout hiddenLayout;
    /**
     * Written as the H field; the hidden layout's selected state mirrors it.
     */
    public boolean hidden = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must be non-null. The view is also
        // kept in the inherited rootView.
        return rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_fragment_wifi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.name_edite);
        passwordEdit = view.findViewById(R.id.p_edite);
        hiddenLayout = view.findViewById(R.id.all_timer_lay);
        typeSelectImage = view.findViewById(R.id.select_cover);
        typeTitle = view.findViewById(R.id.type_title);


        // WifiMenuListener writes the chosen item's type into typeTitle.
        typeSelectImage.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getContext(),v);
            popup.getMenuInflater().inflate(R.menu.wifi_menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new WifiMenuListener(this));
            popup.setOnDismissListener(new MenuDismissListener(this));

        });

        // Flips hidden and mirrors it in the layout's selected state.
        hiddenLayout.setOnClickListener(v -> {
            hidden = !hidden;
            hiddenLayout.setSelected(hidden);
        });
        createButton = view.findViewById(R.id.creat_btn);
        if (hasSavedCode) {
            try {
                // Parsing assumes the shape the buttons build. Removing every ";" and the
                // "WIFI:S:" prefix turns "WIFI:S:Home;T:WPA;P:pw;H:false" into
                // "HomeT:WPAP:pwH:false". Each field is then cut before the next key: Home, WPA,
                // pw, and finally "false".
                String rest = qrCode.wifi.replace(";", "").replace("WIFI:S:", "");
                // A missing key makes indexOf return -1, so substring throws. The catch then
                // leaves the remaining fields as they were.
                String name = rest.substring(0, rest.indexOf("T:"));
                nameEdit.setText(name);
                rest = rest.replace(name + "T:", "");
                String typeText = rest.substring(0, rest.indexOf("P:"));
                typeTitle.setText(typeText);
                rest = rest.replace(typeText + "P:", "");
                String password = rest.substring(0, rest.indexOf("H:"));
                passwordEdit.setText(password);
                rest = rest.replace(password + "H:", "");
                // Only the exact text "true" sets hidden; anything else clears it.
                if (rest.equals("true"))
                    hidden = true;
                else hidden = false;
                hiddenLayout.setSelected(hidden);
            } catch (Exception e) {

            }
        }

        createButton.setOnClickListener(v -> {

            if (!validateInput(this)) return;

            // With name Home, type WPA, password pw and hidden off, this gives
            // "WIFI:S:Home;T:WPA;P:pw;H:false", the same shape the prefill parser reads back.
            String qr = "WIFI:S:"
                    + nameEdit.getText().toString() + ";T:"
                    + typeTitle.getText().toString() + ";P:"
                    + passwordEdit.getText().toString() + ";H:"
                    + (hidden ? "true" : "false");

            // Editing updates the stored record and closes the host; a new code is rendered, stored
            // and logged.
            if (hasSavedCode) {
                // Overwrites the saved record's wifi text in place before updateRecord persists
                // it.
                qrCode.wifi = qr;
                QrCodeStore.getInstance(getContext()).updateRecord(qrCode);
                getActivity().finish();
            } else {
                qrCode = new ScanResult(BarcodeFormat.QR_CODE, qr);
                resultText.setText(qrCode.getDetailText());
                // The code is drawn from the result's content text, while resultText shows its
                // detail text.
                generateQr(qrCode.getContentText());

                Bundle bundle = new Bundle();
                // Tags the qrcode_create event with the form's name, wifi.
                bundle.putString("name", "wifi");
                FirebaseAnalytics.getInstance(getContext()).logEvent("qrcode_create", bundle);


            }

        });

        sysCreateButton = view.findViewById(R.id.sys_creat_btn);
        // The system-colour path is offered only for new codes, so it is hidden while editing a
        // saved one.
        if (hasSavedCode) {
            sysCreateButton.setVisibility(View.GONE);
        } else {
            sysCreateButton.setVisibility(View.VISIBLE);
        }

        sysCreateButton.setOnClickListener(v -> {
            if (!validateInput(this)) return;

            String qr = "WIFI:S:"
                    + nameEdit.getText().toString() + ";T:"
                    + typeTitle.getText().toString() + ";P:"
                    + passwordEdit.getText().toString() + ";H:"
                    + (hidden ? "true" : "false");


            ScanItem item = new ScanItem();
            item.content = qr;
            // The payload reaches SysColorCodeActivity through this singleton field, not the
            // intent, so it must be set before startActivity.
            ScanState.SingletonHolder.instance.item = item;

            Intent intent = new Intent(getContext(), SysColorCodeActivity.class);
            startActivity(intent);
            FirebaseAnalytics.getInstance(getContext()).logEvent("exit_ads_cancel", null);
        });


    }


    /**
     * Validate the user input
     * @param fragment wifi创建界面
     * @return true if any field is filled in, false otherwise
     */

    public static boolean validateInput(WifiFragment fragment) {
        // One filled field is enough, so a type alone, with empty name and password, passes.
        boolean ret = false;
        // Any exception while reading the fields is logged and treated as invalid, with the same
        // toast.
        try {
            if ((
                    (fragment.nameEdit.getText() != null && fragment.nameEdit.getText().length() != 0) ||
                            (fragment.passwordEdit.getText() != null && fragment.passwordEdit.getText().length() != 0) ||
                            (fragment.typeTitle.getText() != null && fragment.typeTitle.getText().length() != 0)
            )) {

                ret = true;
            } else {
                // The toast uses the fragment's context, so the fragment must still be attached.
                Toast.makeText(fragment.getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), R.string.create_error_code, Toast.LENGTH_SHORT).show();
        }
        return ret;

    }
}
