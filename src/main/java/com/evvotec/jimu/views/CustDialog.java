/*
 * A dialog showing the cust_dialog layout, whose pick_image and delete views share one click
 * handler that passes the clicked view to the caller's listener and then dismisses the dialog.
 */
package com.evvotec.jimu.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evvotec.jimu.R;

public class CustDialog extends AlertDialog {
    private View.OnClickListener clickListener;
    private View.OnClickListener internalClickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cust_dialog);
        // setClickListener must be called before either view is clicked, and the caller tells the
        // two apart by v.getId().
        internalClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                dismiss();
            }
        };
        findViewById(R.id.pick_image).setOnClickListener(internalClickListener);
        findViewById(R.id.delete).setOnClickListener(internalClickListener);
    }

    protected CustDialog(Context context) {
        super(context);
    }
}
