/*
 * A centred yes/no dialog. The constructor loads its layout; the parent sizes the window and this
 * class binds the text and button views. Callers set text through the chained setters or the
 * public views, assign listener, then show. Each button reports to the listener and then
 * dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pellevan.scanner.R;

/**
 * 确认框
 */
public final class ConfirmDialog extends CenteredDialog {

    /**
     * Read at click time, so it may be assigned after construction. dismiss resets it, so it must
     * be set again before each showing.
     */
    public ConfirmListener listener = null;
    /* view */
    public TextView contentView;

    public TextView subContentView;
    public TextView negativeButton;
    public TextView positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_confirm_dialog);
    }

    /**
     * Null or empty text leaves the layout's own text in place. Returns this for chaining.
     */
    public ConfirmDialog setContentText(String content) {
        if (this.contentView != null && (content != null && content.length() != 0)) {
            contentView.setText(content);
        }
        return this;
    }

    /**
     * Resource ids of zero or less are ignored. Returns this for chaining.
     */
    public ConfirmDialog setContentRes(int resId) {
        if (contentView != null && resId > 0) {
            contentView.setText(resId);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentView = findViewById(R.id.content);
        subContentView = findViewById(R.id.sub_content);
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);

        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                ConfirmDialog.this.dismiss();
            }
        });

        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                ConfirmDialog.this.dismiss();
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
