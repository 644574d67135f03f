/*
 * Edits a contact address (name, phone, city and detail), prefilled from the launching intent's
 * extras, and returns it to the caller. The system back button and the onBack/onSave handlers both
 * check a non-empty phone with StringUtil.checkPno before setRet sends the address back. An
 * invalid number shows a toast and keeps the screen open. The city field can be filled by picking
 * from AddressInfoActivity, whose result arrives in onActivityResult under request code 10000.
 */
package com.evtetec.cars.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.util.StringUtil;

public class AgencyAddressActivity extends SubActivity{
	private EditText d_name;
	private EditText d_phone;
	private EditText d_city;
	private EditText d_detail;
	private Intent intent;
	private String province;
	private String city;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_address);
		d_name=(EditText) findViewById(R.id.d_name);
		d_phone=(EditText) findViewById(R.id.d_phone);
		d_city=(EditText) findViewById(R.id.d_city);
		d_detail=(EditText) findViewById(R.id.d_detail);
		
		// Each extra is applied only when present, so a missing key leaves that field with the
		// layout's own text.
		intent=getIntent();
		if(intent.getStringExtra("addressUser")!=null)
		{
			d_name.setText(intent.getStringExtra("addressUser"));
		}
		if(intent.getStringExtra("addressCity")!=null)
		{
			d_city.setText(intent.getStringExtra("addressCity"));
		}
		if(intent.getStringExtra("address")!=null)
		{
			d_detail.setText(intent.getStringExtra("address"));
		}
		if(intent.getStringExtra("addressPhone")!=null)
		{
			d_phone.setText(intent.getStringExtra("addressPhone"));
		}
	}
	
	@Override
	public void onBackPressed() {
		// An empty phone skips both the check and setRet, so no result intent is set before the
		// screen closes.
		if(!d_phone.getText().toString().trim().equals("")){
			if(!StringUtil.checkPno(d_phone.getText().toString().trim())){
				Toast.makeText(getApplicationContext(), "手机号码输入有误!", Toast.LENGTH_LONG).show();
				return;
			}
			setRet();
			setRet();
		}
		super.onBackPressed();
	}
	
	/**
	 * Clears all four fields but leaves the screen open.
	 */
	public void onRet(View view){
		d_detail.setText("");
		d_phone.setText("");
		d_name.setText("");
		d_city.setText("");
	}
	
	public void onSave(View view){
		onBack(view);
	}
	
	@Override
	public void onBack(View v){
		if(!d_phone.getText().toString().trim().equals("")){
			if(!StringUtil.checkPno(d_phone.getText().toString().trim())){
				Toast.makeText(getApplicationContext(), "手机号码输入有误!", Toast.LENGTH_LONG).show();
				return;
			}
			setRet();
			setRet();
		}
		super.onBack(v);
	}
	
	// Hands the entered address back to the caller and closes the screen
	private void setRet(){
		Intent data=new Intent();
		data.putExtra("addressUser", d_name.getText().toString().trim());
		data.putExtra("addressCity", d_city.getText().toString().trim());
		data.putExtra("address", d_detail.getText().toString().trim());
		data.putExtra("addressPhone", d_phone.getText().toString().trim());
		// RESULT_FIRST_USER is 1, so the result code is 3; the caller must compare against this
		// value, not RESULT_OK.
		setResult(Activity.RESULT_FIRST_USER+2, data);
		finish();
	}

	public void onAddress(View v) {
		startActivityForResult(new Intent(this, AddressInfoActivity.class),
				 10000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10000 && data != null&&resultCode==Activity.RESULT_OK) {
			province = data.getStringExtra("province");
			// Picking "不限" (no limit) leaves the city field as it was.
			if("不限".equals(province))
				return;
			city = data.getStringExtra("city");
			// If province and city are the same name, it is shown once; otherwise as "province
			// city", e.g. "A" and "B" give "A B".
			if (province.equals(city)) {
				d_city.setText(city);
			} else {
				d_city.setText(province +" "+ city);
			}
		}
	}

	
}
