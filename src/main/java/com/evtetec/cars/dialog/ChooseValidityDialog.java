/*
 * Lets the user pick one of three fixed validity labels, 7天, 15天 or 30天, and writes it into a
 * TextView owned by the caller, recoloring it with red_light. Unlike the goods-status chooser it
 * sends no broadcast, so the caller learns the choice only by reading that TextView's text later.
 * Cancel closes the dialog without touching the label.
 */
package com.evtetec.cars.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;

public class ChooseValidityDialog extends Dialog implements
		android.view.View.OnClickListener {

    private Context context;
    private TextView validDate;
    private RelativeLayout rlOne, rlTwo, rlThree;
    private Button btnCancel;
    private ColorStateList csl;

    /**
     * validDate belongs to the calling screen; the dialog keeps a reference only so it can set
     * that view's text and color.
     */
    public ChooseValidityDialog(Context context, TextView validDate) {
            super(context, R.style.FullScreenDialog);
            this.context = context;
            this.validDate = validDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.dialog_validity);
            initView();

    }

    private void initView() {
            rlOne = (RelativeLayout) findViewById(R.id.rlOne);
            // The order in which the rows are found and wired does not matter; each row is matched
            // by its id in onClick.
            rlThree = (RelativeLayout) findViewById(R.id.rlThree);
            rlTwo = (RelativeLayout) findViewById(R.id.rlTwo);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            rlOne.setOnClickListener(this);
            rlThree.setOnClickListener(this);
            rlTwo.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // Loaded once and shared by all three rows; the null checks below skip recoloring if
            // no color is returned.
            csl = context.getResources().getColorStateList(R.color.red_light);
    }

    @Override
    public void onClick(View v) {

            switch (v.getId()) {
            case R.id.rlOne:
                    // The label text is the only result of the choice, so changing these strings
                    // changes what the caller later reads.
                    validDate.setText("7天");
                    if (csl != null) {
                            validDate.setTextColor(csl);
                    }
                    dismiss();
                    break;

            case R.id.rlTwo:
            	validDate.setText("15天");
                    if (csl != null) {
                            validDate.setTextColor(csl);
                    }
                    dismiss();
                    break;

            case R.id.rlThree:
            	validDate.setText("30天");
                    if (csl != null) {
                            validDate.setTextColor(csl);
                    }
                    dismiss();
                    break;

            // Closes without changing the label, so any earlier choice and its color stay as they
            // were.
            case R.id.btnCancel:

                    dismiss();
                    break;
            default:
                    break;

            }
    }

}
