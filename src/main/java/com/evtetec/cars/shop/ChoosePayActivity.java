/*
 * Lets the user pick an online or offline payment method and returns the choice to the caller. The
 * incoming "pay" extra preselects a radio button, and online stays selected when the extra matches
 * neither value. Tapping either row or either radio button checks one, unchecks the other, and
 * sets RESULT_OK with the extra "flage" set to "onLine" or "offLine". The activity stays open
 * after a tap, so the result from the last tap before the user leaves is the one returned.
 */
package com.evtetec.cars.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;

public class ChoosePayActivity extends SubActivity implements View.OnClickListener {
    private TextView tvTitle;
    private String pay;
    private RelativeLayout rlMethod, rlOnline, rlOffline;
    private RadioButton onLine, offLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay);
        initView();

    }

    private void initView() {
        // The caller must supply the pay extra, because initView compares it with equals.
        pay = getIntent().getStringExtra("pay");

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("支付方式");
        onLine = (RadioButton) findViewById(R.id.onLine);
        offLine = (RadioButton) findViewById(R.id.offLine);
        onLine.setOnClickListener(this);
        offLine.setOnClickListener(this);
        onLine.setChecked(true);
        rlOnline = (RelativeLayout) findViewById(R.id.rlOnline);
        rlOffline = (RelativeLayout) findViewById(R.id.rlOffline);
        rlMethod = (RelativeLayout) findViewById(R.id.rlMethod);
        rlOnline.setOnClickListener(this);
        rlOffline.setOnClickListener(this);
        rlMethod.setOnClickListener(this);
        // Each branch sets both buttons explicitly, so only one stays checked whichever was set
        // before.
        if (pay.equals("offline")) {
            offLine.setChecked(true);
            onLine.setChecked(false);
        }
        if (pay.equals("online")) {
            onLine.setChecked(true);
            offLine.setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Each click builds a fresh result intent. The rlMethod row has no case here, so tapping
        // it changes nothing.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.rlOnline:
                onLine.setChecked(true);
                offLine.setChecked(false);
                intent.putExtra("flage", "onLine");
                setResult(RESULT_OK, intent);

                break;
            case R.id.onLine:
                onLine.setChecked(true);
                offLine.setChecked(false);
                intent.putExtra("flage", "onLine");
                setResult(RESULT_OK, intent);

                break;
            case R.id.rlOffline:
                onLine.setChecked(false);
                offLine.setChecked(true);
                intent.putExtra("flage", "offLine");
                setResult(RESULT_OK, intent);

                break;

            case R.id.offLine:
                onLine.setChecked(false);
                offLine.setChecked(true);
                intent.putExtra("flage", "offLine");
                setResult(RESULT_OK, intent);

                break;
        }

    }
}
