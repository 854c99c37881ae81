/*
 * A centred dialog with a title and one text field whose buttons report to an InputListener and
 * then close. It does not extend CenteredDialog, so it drops the title bar and repeats the 90%
 * width, centring and transparent background itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import core.common.util.AppUtils;

import com.pellevan.scanner.R;

public class InputDialog extends Dialog {

    public InputListener listener = null;

    public TextView titleView;

    public EditText inputView;

    /**
     * The listener is stored before the layout is built, and the handlers read it at click time.
     */
    public InputDialog(Context context, InputListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.layout_input_dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The window feature has to be requested before any content is added, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.9F);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleView = findViewById(R.id.title);
        inputView = findViewById(R.id.edittext);

        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel always passes null instead of the typed text.
                    listener.onCancel(null);
                }
                InputDialog.this.dismiss();
            }
        });

        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is passed as typed, so it may be empty. Unlike ConfirmDialog, the
                    // listener stays set after dismissal.
                    listener.onSubmit(inputView.getText().toString());
                }
                InputDialog.this.dismiss();
            }
        });
    }
}
