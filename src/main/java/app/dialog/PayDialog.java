/*
 * Wraps an AlertDialog rather than extending Dialog. show2 creates and shows the AlertDialog, then
 * swaps its content for an inflated layout that is centred and sized to 90% of the screen width.
 * The dialog and view fields stay null until show2 returns; after that, their text can be set. The
 * unlike button calls listener.onUnlike and closes, while the cancel button only closes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import core.common.util.AppUtils;

import com.pellevan.scanner.R;

/**
 * @describe:支付提示框
 */

public class PayDialog {
    public Context context;
    public Dialog dialog;
    public UnlikeListener listener;
    public View dialogView;
    public TextView contentText, cancelView, unlikeView, nameText;

    public PayDialog(Context context) {
        this.context = context;
    }

    /**
     * The content is set after show() because an AlertDialog builds its own content when it is
     * first shown, which would replace a view set earlier. Each call builds a new dialog and
     * rebinds every view field.
     */
    public PayDialog show2() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_pay_dialog, null);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (0.9 * AppUtils.getScreenWidth(context));
        attributes.gravity = Gravity.CENTER;
        window.setContentView(dialogView, attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentText = (TextView) (dialogView.findViewById(R.id.content));
        cancelView = (TextView) (dialogView.findViewById(R.id.cancel));
        unlikeView = (TextView) (dialogView.findViewById(R.id.unlike));
        nameText = (TextView) (dialogView.findViewById(R.id.name));

        cancelView.setOnClickListener(cancelClickListener);
        unlikeView.setOnClickListener(unlikeClickListener);
        return this;
    }

    /**
     * Both click handlers are created with the object and read listener and dialog at click time,
     * so either may be set after construction.
     */
    public View.OnClickListener unlikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onUnlike();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    };

    public interface UnlikeListener {
        void onUnlike();
    }
}
