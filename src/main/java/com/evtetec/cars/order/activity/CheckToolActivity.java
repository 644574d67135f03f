/*
 * Records a vehicle's onboard tool check (a spare-tire choice, a key count and two yes/no
 * checkboxes) and returns it to the calling screen. onCreate builds the views, attaches listeners
 * and seeds checkTool with both flags at "yes". It then fills the views from a CheckTool passed as
 * JSON under "checkToolEntity", if one is present. The spare tire and key count are picked from
 * popup windows whose clicks come back through this activity's onClick and onItemClick, while the
 * checkboxes write into checkTool as they change. Saving rebuilds the flags from the checkboxes,
 * copies the two texts and returns the object as JSON under "checkTool" with result code 5.
 */
package com.evtetec.cars.order.activity;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.CheckTool;
import com.evtetec.cars.util.Util;

import java.lang.reflect.Type;

public class CheckToolActivity extends SubActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView titleText;
    private RelativeLayout topLayout;
    private PopupWindow tirePopupWindow;
    private TextView singleTireText;
    private TextView singleTireLackText;
    private TextView twoTireText;
    private TextView popBottomText;
    private RelativeLayout spareTireLayout;
    private RelativeLayout keyLayout;
    private PopupWindow keyPop;
    private ListView keyPopList;
    private TextView keyPopTitle;
    private TextView keyText;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Choices shown in the key-count popup. onItemClick uses the clicked position as a direct
     * index into this array, so the adapter and the array must keep the same order.
     */
    private String[] strList = {"1 把", "2 把", "3 把", "4 把", "5 把", "6 把"};
    private TextView saveText;
    private TextView spareTireText;
    private CheckBox fireCheck;
    private CheckBox instructionCheck;
    /**
     * Result object that onCheckedChanged and setData write into and that is sent back to the
     * caller.
     */
    private CheckTool checkTool;
    /**
     * Incoming data decoded from the intent; it is only read to fill the views.
     */
    private CheckTool checkToolData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_tool);
        initView();
        setListener();
        // This must exist before getDataFromIntent runs. setDataToView calls setChecked, and the
        // listeners registered in setListener then write into checkTool.
        checkTool = new CheckTool();
        checkTool.setLighter("yes");
        checkTool.setBrochure("yes");
        getDataFromIntent();
    }

    private void getDataFromIntent(){
        // Only runs when the caller passed a CheckTool JSON string. Otherwise the views keep their
        // layout text and checkTool keeps the "yes" defaults.
        if (getIntent() != null && getIntent().getStringExtra("checkToolEntity") != null){
            String dataStr = getIntent().getStringExtra("checkToolEntity");
            Type type = new TypeToken<CheckTool>(){}.getType();
            Gson gson = new Gson();
            CheckTool data = gson.fromJson(dataStr, type);
            if (data != null){
                checkToolData = data;
                setDataToView(checkToolData);
            }
        }
    }

    /**
     * The wheel and key texts are copied only when non-null, so a missing value leaves the layout
     * text in place. Each flag is compared against exactly "yes", and any other value unchecks its
     * box.
     */
    private void setDataToView(CheckTool data){
        if (data.getWheel() != null){
            spareTireText.setText(data.getWheel());
        }
        if (data.getKeys() != null){
            keyText.setText(data.getKeys());
        }
        if (data.getLighter().equals("yes")){
            fireCheck.setChecked(true);
        }else {
            fireCheck.setChecked(false);
        }
        if (data.getBrochure().equals("yes")){
            instructionCheck.setChecked(true);
        }else {
            instructionCheck.setChecked(false);
        }
    }
    private void initView() {
        topLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("随车工具");
        spareTireText = (TextView) findViewById(R.id.spare_tire_text);
        keyText = (TextView) findViewById(R.id.key_text);
        spareTireLayout = (RelativeLayout) findViewById(R.id.spare_tire_layout);
        keyLayout = (RelativeLayout) findViewById(R.id.key_layout);

        fireCheck = (CheckBox)findViewById(R.id.check_fire_light);
        instructionCheck = (CheckBox)findViewById(R.id.check_instruction);

        saveText = (TextView)findViewById(R.id.commit_tool_result);
    }

    private void setListener() {
        spareTireLayout.setOnClickListener(this);
        keyLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);

        fireCheck.setOnCheckedChangeListener(this);
        instructionCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles both the activity's own rows and the views inside the tire popup, because
        // initTirePopWindow registers this activity as their click listener.
        switch (view.getId()) {
            case R.id.spare_tire_layout:
                initTirePopWindow();
                break;
            case R.id.key_layout:
                initKeyPop();
                break;
            case R.id.commit_tool_result:
                setData();
                finish();
                break;
            case R.id.pop_bottom_text:
                if (tirePopupWindow != null && tirePopupWindow.isShowing()){
                    tirePopupWindow.dismiss();
                }
                break;
            // Each tire option copies its own label into spareTireText, so the saved wheel value
            // is whatever text the popup layout shows.
            case R.id.single_tire:
                spareTireText.setText(singleTireText.getText());
                tirePopupWindow.dismiss();
                break;
            case R.id.single_tire_lack:
                spareTireText.setText(singleTireLackText.getText());
                tirePopupWindow.dismiss();
                break;
            case R.id.two_tire:
                spareTireText.setText(twoTireText.getText());
                tirePopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.check_fire_light:
                if (b){
                    checkTool.setLighter("yes");
                }else {
                    checkTool.setLighter("no");
                }
                break;
            case R.id.check_instruction:
                if (b){
                    checkTool.setBrochure("yes");
                }else {
                    checkTool.setBrochure("no");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes strList directly; for example, tapping the third row sets keyText to
        // the third entry.
        keyText.setText(strList[i]);
        if (keyPop != null && keyPop.isShowing()){
            keyPop.dismiss();
        }
    }

    /**
     * Inflates a fresh full-screen popup on each tap and rebinds the option fields, so onClick
     * reads the views of the popup currently shown. The popup is shown below the title bar.
     */
    private void initTirePopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pop_window_spare_tire, null);
        popBottomText = (TextView) popView.findViewById(R.id.pop_bottom_text);
        singleTireText = (TextView) popView.findViewById(R.id.single_tire);
        singleTireLackText = (TextView) popView.findViewById(R.id.single_tire_lack);
        twoTireText = (TextView) popView.findViewById(R.id.two_tire);
        popBottomText.setOnClickListener(this);
        singleTireText.setOnClickListener(this);
        singleTireLackText.setOnClickListener(this);
        twoTireText.setOnClickListener(this);
        tirePopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Gives the popup a transparent background, which together with outside-touchable lets a
        // touch outside dismiss it.
        tirePopupWindow.setBackgroundDrawable(new PaintDrawable(0));
        tirePopupWindow.setOutsideTouchable(true);
        tirePopupWindow.setFocusable(true);
        tirePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (!tirePopupWindow.isShowing()) {
            tirePopupWindow.showAsDropDown(topLayout);
        }
    }

    /**
     * Builds a centered key-count list popup four fifths of the screen wide. For a 1080-pixel
     * screen the width is (1080 / 5) * 4 = 864. Because integer division comes first, a 1081-pixel
     * screen also gives 864.
     */
    private void initKeyPop() {
        int width = Util.getScreenWidth(this);
        View keyPopView = getLayoutInflater().inflate(R.layout.pop_window_list, null);
        keyPopTitle = (TextView) keyPopView.findViewById(R.id.pop_title_text);
        keyPopList = (ListView) keyPopView.findViewById(R.id.pop_list);
        keyPopList.setOnItemClickListener(this);
        keyPopTitle.setText("请选择钥匙数量");
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.pop_window_key_list_item, strList);
        keyPopList.setAdapter(arrayAdapter);
        keyPop = new PopupWindow(keyPopView, (width / 5) * 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        keyPop.setBackgroundDrawable(new PaintDrawable(0));
        keyPop.setOutsideTouchable(true);
        keyPop.setFocusable(true);
        keyPop.setAnimationStyle(R.style.popup_window_animation);
        // Restoring full opacity on dismiss undoes the dimming applied when the popup is shown,
        // however the popup closes.
        keyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
        if (!keyPop.isShowing()) {
            keyPop.showAtLocation(keyLayout, Gravity.CENTER, 0, 0);
            setAlpha(0.5f);
        }
    }

    /**
     * Dims or restores the whole activity window through its alpha attribute: 0.5 while the key
     * popup is up, 1 after it closes.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The flags are read again from the checkboxes rather than relying only on onCheckedChanged.
     * The wheel and keys take whatever text the views show, including the layout text if nothing
     * was picked.
     */
    private void setData() {
        if (fireCheck.isChecked()){
            checkTool.setLighter("yes");
        }else {
            checkTool.setLighter("no");
        }
        if (instructionCheck.isChecked()){
            checkTool.setBrochure("yes");
        }else {
            checkTool.setBrochure("no");
        }
        checkTool.setWheel(spareTireText.getText().toString());
        checkTool.setKeys(keyText.getText().toString());
        Gson gson = new Gson();
        JsonElement toolJson = gson.toJsonTree(checkTool);
        Intent intent = new Intent();
        intent.putExtra("checkTool", toolJson.toString());
        // The caller must match result code 5 and the "checkTool" extra to read this result.
        setResult(5, intent);
        finish();
    }

}
