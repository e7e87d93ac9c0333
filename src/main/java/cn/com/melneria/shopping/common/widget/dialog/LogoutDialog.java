/*
 * Builds its whole content in the constructor from dialog_logout with the myDialog style and wires
 * the cancel and confirm buttons. setOnConfirmListener returns the dialog, so it can be chained
 * before show.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;

/**
 * Asks the user to confirm logging out. Either button closes the dialog; the confirm button also
 * runs the listener.
 */
public class LogoutDialog extends Dialog {
    /**
     * Optional; while null, confirm just closes the dialog.
     */
    private View.OnClickListener mOnConfirmListener;

    public LogoutDialog(Context context) {
        super(context, R.style.myDialog);
        setContentView(R.layout.dialog_logout);
        findViewById(R.id.tv_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_logout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the listener runs and gets the confirm
                // button as its view.
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onClick(v);
                }
            }
        });
    }

    public LogoutDialog setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
        return this;
    }
}
