package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import core.common.util.AppUtils;

/**
 * 居中参数
 */
public abstract class CenteredDialog extends Dialog {

    public CenteredDialog(Context context) {
        super(context);
    }

    /**
     * Sets the width to 90% of the screen width and centres the window. The transparent background
     * leaves the layout's own background as the only one visible.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = (int) (AppUtils.getScreenWidth(getContext()) * 0.9F);
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
