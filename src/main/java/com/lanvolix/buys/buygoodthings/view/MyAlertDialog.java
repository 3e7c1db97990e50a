/*
 * Builder-style wrapper around a Dialog with a custom layout. builder inflates view_alert_dialog,
 * finds the title, the message and the two buttons, and creates the dialog. It must run before any
 * setter or show, which otherwise throw NullPointerException. The setters return this for
 * chaining; setButton wraps each listener so the dialog is dismissed after the listener runs,
 * while cancle dismisses without calling any listener.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvolix.buys.R;

/**
 * 标题、内容和两个按钮的确认对话框；点击按钮先执行监听（可为null），再关闭对话框。
 */
public class MyAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tv_title, tv_msg;
    private Button btn_pos, btn_neg;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        View view = View.inflate(context, R.layout.view_alert_dialog, null);
        tv_title = (TextView) view.findViewById(R.id.tv_alert_dialog_title);
        tv_msg = (TextView) view.findViewById(R.id.tv_alert_dialog_msg);
        btn_pos = (Button) view.findViewById(R.id.btn_alert_dialog_pos);
        btn_neg = (Button) view.findViewById(R.id.btn_alert_dialog_neg);
        dialog = new Dialog(context);
        // Must come before setContentView, because requesting window features after the content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        tv_msg.setText(msg);
        // Made visible only here, so a dialog without a message keeps the visibility the layout
        // gives it.
        tv_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btn_pos, text, listener);
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btn_neg, text, listener);
    }

    /**
     * Each call replaces the button's previous click listener. The listener runs before dismiss,
     * so it can still read the dialog's state.
     */
    private MyAlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs even when listener is null, so a null listener makes the button just close
                // the dialog.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void cancle() {
        dialog.dismiss();
    }
}
