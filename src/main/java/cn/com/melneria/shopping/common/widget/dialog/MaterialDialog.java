/*
 * Confirm-style dialog built on the dialog_material_layout layout, with chainable setters for the
 * title, message, and positive and negative buttons. It relies on SimpleDialog.setText, which
 * hides any view given empty text. Unset parts therefore disappear, and a button appears only once
 * its text is set. A click on either button runs the given listener and then dismisses the dialog.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import cn.com.melneria.shopping.R;

public class MaterialDialog extends SimpleDialog {

    public MaterialDialog(@NonNull Context context) {
        super(context, R.layout.dialog_material_layout);
    }

    public MaterialDialog setTitle(String title){
        setText(R.id.tv_material_title,title);
        return this;
    }

    public MaterialDialog setMessage(String msg){
        setText(R.id.tv_material_message,msg);
        return this;
    }

    public MaterialDialog setOnPositiveClick(String text, View.OnClickListener l){
        // Passing -1 as the color keeps the button's text color from the layout.
        return setOnPositiveClick(text,-1,l);
    }

    public MaterialDialog setOnNegativeClick(String text,View.OnClickListener l){
        return setOnNegativeClick(text,-1,l);
    }

    public MaterialDialog setOnPositiveClick(String text, int color, View.OnClickListener l){
        setText(R.id.btn_positive,color,text).setOnPositiveClick(R.id.btn_positive,l);
        return this;
    }

    public MaterialDialog setOnNegativeClick(String text,int color,View.OnClickListener l){
        // The negative button is wired through the same click helper as the positive one, so it
        // also dismisses after calling l.
        setText(R.id.btn_negative,color,text).setOnPositiveClick(R.id.btn_negative,l);
        return this;
    }

}
