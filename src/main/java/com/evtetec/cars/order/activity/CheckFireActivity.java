/*
 * Collects an ignition test result: pass or fail for dashboard lights, lamps, wipers and air
 * conditioning, a reason for each failure, and a mileage. A previous result may arrive as JSON in
 * the checkFireEntity extra and prefills the views; otherwise the four item models start as yes.
 * Toggling a check box updates its item's status and shows the reason field only while the box is
 * unchecked. Saving validates the fields in order, stops at the first missing value with a toast,
 * and otherwise returns the assembled CheckFireEntity as JSON under checkFire with result code 4.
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
import com.evtetec.cars.entity.CheckFireEntity;
import com.evtetec.cars.entity.CheckItemModal;
import com.evtetec.cars.util.ToastUtils;

import java.lang.reflect.Type;

/**
 * 点火测试界面 
 */
public class CheckFireActivity extends SubActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView titleText;
	private CheckBox dashCheck; //仪表盘指示灯是否正常
	private CheckBox lightCheck; //车灯是否能正常使用
	private CheckBox wiperCheck; //雨刮盘是否能正常使用
	private CheckBox conditionCheck; //空调是否能正常使用
	private EditText dashEdit;
	private EditText mileEdit;
	private EditText lightEdit;
	private EditText wiperEdit;
	private EditText conditionEdit;
	private TextView saveText;
	/**
	 * Created fresh in initView and filled only by checkDataFinished; this is the object returned
	 * to the caller, not checkFireData.
	 */
	private CheckFireEntity checkFire;
	/**
	 * Item models for dashboard, lamps, wipers and air conditioning; checkDataFinished rewrites
	 * their status from the check boxes on save, so the values set while prefilling or toggling
	 * are not what decides the result.
	 */
	private CheckItemModal board,lamp,rain,air;
	/**
	 * Holds the parsed incoming result; it is only used to prefill the views.
	 */
	private CheckFireEntity checkFireData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_fire);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("点火测试");
		initView();
		// setListener runs before getDataFromIntent, so any check box state changed while
		// prefilling also goes through onCheckedChanged and updates visibility and item status.
		setListener();
		
		getDataFromIntent();
	}
	
	/**
	 * 从上一个页面获取到数据
	 */
	private void getDataFromIntent() {
		// When the extra is present but Gson yields null, neither the views nor initData are
		// touched.
		if (getIntent() != null && getIntent().getStringExtra("checkFireEntity") != null) {
			String dataStr = getIntent().getStringExtra("checkFireEntity");
			Type type = new TypeToken<CheckFireEntity>() {}.getType();  
			CheckFireEntity data = new Gson().fromJson(dataStr, type);
			if (data != null) {
				checkFireData = data;
				setDataToView(checkFireData);
			}
		} else {
			initData();
		}
	}

	/**
	 * An item whose status is yes checks its box; any other status, including null, unchecks it
	 * and restores a non-empty reason. Mileage is set from distance in every case.
	 */
	private void setDataToView(CheckFireEntity fire) {
		if ("yes".equals(fire.getBoard().getStatus())) {
			dashCheck.setChecked(true);
		} else {
			dashCheck.setChecked(false);
			if (fire.getBoard().getReason() != null && !fire.getBoard().getReason().equals("")) {
				dashEdit.setText(fire.getBoard().getReason());
			}
		}
		
		if ("yes".equals(fire.getLamp().getStatus())) {
			lightCheck.setChecked(true);
		} else {
			lightCheck.setChecked(false);
			if (fire.getLamp().getReason() != null && !fire.getLamp().getReason().equals("")) {
				lightEdit.setText(fire.getLamp().getReason());
			}
		}
		
		if ("yes".equals(fire.getRain().getStatus())) {
			wiperCheck.setChecked(true);
		} else {
			wiperCheck.setChecked(false);
			if (fire.getRain().getReason() != null && !fire.getRain().getReason().equals("")) {
				wiperEdit.setText(fire.getRain().getReason());
			}
		}
		
		if ("yes".equals(fire.getAir().getStatus())) {
			conditionCheck.setChecked(true);
		} else {
			conditionCheck.setChecked(false);
			if (fire.getAir().getReason() != null && !fire.getAir().getReason().equals("")) {
				conditionEdit.setText(fire.getAir().getReason());
			}
		}
		
		mileEdit.setText(fire.getDistance());
		
	}
	
	private void initView() {
		dashCheck = (CheckBox) findViewById(R.id.check_dash);
		lightCheck = (CheckBox) findViewById(R.id.check_light);
		wiperCheck = (CheckBox) findViewById(R.id.check_wiper);
		conditionCheck = (CheckBox) findViewById(R.id.check_condition);
		dashEdit = (EditText) findViewById(R.id.edit_dash);
		mileEdit = (EditText) findViewById(R.id.edit_mile);
		lightEdit = (EditText) findViewById(R.id.edit_light);
		wiperEdit = (EditText) findViewById(R.id.edit_wiper);
		conditionEdit = (EditText) findViewById(R.id.edit_condition);
		saveText = (TextView) findViewById(R.id.commit_fire_result);
		// The item models are created here rather than in initData, because onCheckedChanged and
		// checkDataFinished need them even when a previous result is prefilled.
		checkFire = new CheckFireEntity();
		board = new CheckItemModal();
		lamp = new CheckItemModal();
		rain = new CheckItemModal();
		air = new CheckItemModal();
	}
	
	/**
	 * Runs only when no previous result is passed and marks all four items as passing.
	 */
	private void initData() {
		board.setStatus("yes");
		lamp.setStatus("yes");
		rain.setStatus("yes");
		air.setStatus("yes");
	}
	
	private View.OnClickListener saveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			checkDataFinished();
		}
	};
	
	private void setListener() {
		dashCheck.setOnCheckedChangeListener(this);
		lightCheck.setOnCheckedChangeListener(this);
		wiperCheck.setOnCheckedChangeListener(this);
		conditionCheck.setOnCheckedChangeListener(this);
		saveText.setOnClickListener(saveListener);
	}
	
	/**
	 * Status follows the box: checked sets yes and hides the reason field, unchecked sets no and
	 * shows it. Reason text is not read here; checkDataFinished copies it on save.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		switch (compoundButton.getId()) {
		case R.id.check_dash:
			if (checked) {
				board.setStatus("yes");
				dashEdit.setVisibility(View.GONE);
			} else {
				board.setStatus("no");
				dashEdit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.check_light:
			if (checked) {
				lamp.setStatus("yes");
				lightEdit.setVisibility(View.GONE);
			} else {
				lamp.setStatus("no");
				lightEdit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.check_wiper:
			if (checked) {
				rain.setStatus("yes");
				wiperEdit.setVisibility(View.GONE);
			} else {
				rain.setStatus("no");
				wiperEdit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.check_condition:
			if (checked) {
				air.setStatus("yes");
				conditionEdit.setVisibility(View.GONE);
			} else {
				air.setStatus("no");
				conditionEdit.setVisibility(View.VISIBLE);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Serializes checkFire with Gson and returns it as a string extra under checkFire with result
	 * code 4, then closes the screen.
	 */
	private void saveData() {
		JsonElement t = new Gson().toJsonTree(checkFire);
		Intent intent = new Intent();
		intent.putExtra("checkFire", t.toString());
		setResult(4, intent);
		finish();
	}
	
	//校验数据
	private void checkDataFinished() {
		//车辆仪表盘指示灯
		if (dashCheck.isChecked()) {
			// Checks run in the order dashboard, lamps, wipers, air conditioning, then mileage;
			// the first failed item with an empty reason shows a toast and returns before
			// checkFire gets any item. A passing item has its reason cleared, so text typed
			// earlier is not sent. For example, with the lamp box unchecked and its field empty,
			// board may already be updated, but the lamp toast shows and saveData is not reached.
			board.setStatus("yes");
			board.setReason(null);
		} else {
			board.setStatus("no");
			if (dashEdit.getText().toString() == null || dashEdit.getText().toString().equals("")) {
				ToastUtils.showToast(CheckFireActivity.this, "请输入仪表盘损坏原因");
				return;
			} else {
				board.setReason(dashEdit.getText().toString());
			}
		}
		
		if (lightCheck.isChecked()) {
			lamp.setStatus("yes");
			lamp.setReason(null);
		} else {
			lamp.setStatus("no");
			if (lightEdit.getText().toString() == null || lightEdit.getText().toString().equals("")) {
				ToastUtils.showToast(CheckFireActivity.this, "请输入车灯损坏原因");
				return;
			} else {
				lamp.setReason(lightEdit.getText().toString());
			}
		}
		
		if (wiperCheck.isChecked()) {
			rain.setStatus("yes");
			rain.setReason(null);
		} else {
			rain.setStatus("no");
			if (wiperEdit.getText().toString() == null || wiperEdit.getText().toString().equals("")) {
				ToastUtils.showToast(CheckFireActivity.this, "请输入雨刮盘损坏原因");
				return;
			} else {
				rain.setReason(wiperEdit.getText().toString());
			}
		}
		
		if (conditionCheck.isChecked()) {
			air.setStatus("yes");
			air.setReason(null);
		} else {
			air.setStatus("no");
			if (conditionEdit.getText().toString() == null || conditionEdit.getText().toString().equals("")) {
				ToastUtils.showToast(CheckFireActivity.this, "请输入空调损坏原因");
				return;
			} else {
				air.setReason(conditionEdit.getText().toString());
			}
		}
		
		// Mileage is required whatever the check results and is stored as typed, with no numeric
		// check.
		if (mileEdit.getText().toString() == null || mileEdit.getText().toString().equals("")) {
			ToastUtils.showToast(CheckFireActivity.this, "请输入里程");
			return;
		} else {
			checkFire.setDistance(mileEdit.getText().toString());
		}
		
		// The item models are attached only after every check has passed.
		checkFire.setAir(air);
		checkFire.setBoard(board);
		checkFire.setLamp(lamp);
		checkFire.setRain(rain);
		saveData();
		
	}

}
