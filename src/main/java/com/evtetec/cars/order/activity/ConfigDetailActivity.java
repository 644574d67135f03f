/*
 * Edits a configuration damage-status record and hands it back to the calling screen. onCreate
 * finds the views, then fills them from a DamageStatus passed as JSON under "configEntity" and
 * from a plain "config" string. The reason field is visible only while the status box is
 * unchecked, and saveData will not return a "no" status without a reason.
 */
package com.evtetec.cars.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.DamageStatus;
import com.evtetec.cars.util.ToastUtils;

import java.lang.reflect.Type;

/**
 * Edits a configuration text, a yes/no status and a reason for "no". On save it returns a
 * DamageStatus as JSON under "config" with result code 3.
 */
public class ConfigDetailActivity extends SubActivity {
    private TextView titleText;
    private TextView saveText;
    private EditText editConfig;
    private CheckBox checkConfig;
    private EditText ecitConfigLack;
    private String configStr;
    private DamageStatus configData;
    private DamageStatus config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_detail);

        initView();
        getDataFromIntent();
    }

    private void getDataFromIntent(){
        if (getIntent() != null && getIntent().getStringExtra("configEntity") != null){
            String dataStr = getIntent().getStringExtra("configEntity");
            Type type = new TypeToken<DamageStatus>(){}.getType();
            Gson gson = new Gson();
            DamageStatus data = gson.fromJson(dataStr, type);
            if (data != null){
                configData = data;
                setDataToView(configData);
            }
        }
        // Runs after setDataToView, so a "config" extra overrides the entity's conf text. Without
        // that extra the field is cleared, which also drops any conf loaded from the entity.
        if (getIntent() != null && getIntent().getStringExtra("config") != null){
            configStr = getIntent().getStringExtra("config");
            editConfig.setText(configStr);
        }else {
            editConfig.setText("");
        }
    }
    private void initView() {
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("配置明细");
        editConfig = (EditText)findViewById(R.id.config_detail_edit);
        checkConfig = (CheckBox)findViewById(R.id.check_config);
        ecitConfigLack = (EditText)findViewById(R.id.edit_config_lack);
        saveText = (TextView)findViewById(R.id.commit_config_result);
        saveText.setOnClickListener(saveListener);
        // When setDataToView's setChecked call changes the box state, this listener fires too, so
        // loaded data also gets the matching visibility.
        checkConfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    ecitConfigLack.setVisibility(View.GONE);
                }else {
                    ecitConfigLack.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setDataToView(DamageStatus config){
        if (config.getConf() != null){
            editConfig.setText(config.getConf());
        }
        // Only exactly "yes" checks the box. Null or any other value counts as no, and only in
        // that case is the reason loaded.
        if ("yes".equals(config.getStatus())){
            checkConfig.setChecked(true);
        }else {
            checkConfig.setChecked(false);
            if (config.getReason() != null){
                ecitConfigLack.setText(config.getReason());
            }
        }
    }

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveData();
        }
    };

    /**
     * A "no" status with an empty reason shows a toast and returns without setting a result, so
     * the screen stays open. The reason text is stored even for "yes", although the field is
     * hidden then.
     */
    private void saveData(){
        config = new DamageStatus();
        if (checkConfig.isChecked()){
            config.setStatus("yes");
        }else {
            config.setStatus("no");
            if (ecitConfigLack.getText() == null || ecitConfigLack.getText().toString().equals("")){
                ToastUtils.showToast(this, "请填写配置缺少原因");
                return;
            }
        }
        String conf = editConfig.getText().toString();
        String lackReason = ecitConfigLack.getText().toString();
        config.setConf(conf);
        config.setReason(lackReason);
        Gson gson = new Gson();
        JsonElement configJson = gson.toJsonTree(config);

        Intent intent = new Intent();
        intent.putExtra("config", configJson.toString());

        setResult(3, intent);
        finish();
    }
}
