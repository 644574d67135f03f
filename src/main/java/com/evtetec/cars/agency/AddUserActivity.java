/*
 * Collects a plate user's name, ID card number and photos of the front and back of the card,
 * checks them locally, then posts them to "/plate/" plus action. On a successful reply it returns
 * the saved record to the calling screen as extras under result code 1 and closes. A back press
 * returns RESULT_CANCELED with an empty intent. onRet resets the form, and onShow opens a tapped
 * photo.
 */
package com.evtetec.cars.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.SubPostImgActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.IdcardValidator;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivity extends SubPostImgActivity {
	private TextView plateUserName;
	private TextView cardNo;
	private TextView title;
	private SmartImageView cardAImg;
	private SmartImageView cardBImg;
	private String action="createplateuser";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		plateUserName= (TextView) findViewById(R.id.plateUserName);
		cardNo= (TextView) findViewById(R.id.cardNo);
		title= (TextView) findViewById(R.id.title);
		cardAImg = (SmartImageView) findViewById(R.id.cardAImgId);
		cardBImg = (SmartImageView) findViewById(R.id.cardBImgId);
		
	}
	@Override 
	public void onBackPressed() { 
		Intent data = new Intent(); 
		// Callers can tell a back press (RESULT_CANCELED) from a saved user (result 1) by the
		// result code alone.
		setResult(RESULT_CANCELED, data); 
		finish(); 
		super.onBackPressed(); 
	}
	/**
	 * Setting both image URLs back to null means save rejects the form until both photos have URLs
	 * again.
	 */
	public void onRet(View v){
		cardAImg.setImageResource(R.drawable.add_new); 
		cardAImg.setUrl(null);
		cardBImg.setImageResource(R.drawable.add_new); 
		cardBImg.setUrl(null);
		plateUserName.setText("");
		cardNo.setText("");
	}
	public void onSave(View v){
		if(this.checkNet()){
			this.save();
		}
	}
	
	private void save(){
		 
		// The checks run in a fixed order, and only the first one that fails shows a toast. For
		// example, a name of "  " trims to "" and stops here even if the card number is also
		// blank.
		if("".equals(plateUserName.getText().toString().trim())){
			showToast("姓名不能为空");
		}else if(Util.isConSpeCharacters(plateUserName.getText().toString().trim())){
			showToast("姓名不能含有特殊字符");		
		}else if("".equals(cardNo.getText().toString().trim())){
			showToast("身份证号不能为空");
		}else if(!IdcardValidator.isValidatedAllIdcard(cardNo.getText().toString().trim())){
			showToast("身份证号填写不正确");
		}else if(cardAImg.getUrl() == null) {
			showToast("请上传身份证照片正面");
		}else if(cardBImg.getUrl() == null) {
			showToast("请上传身份证照片反面");
		}else{
			
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("uid", app.getAppUser().getUid());
			p.put("plateUserName", plateUserName.getText().toString().trim());
			p.put("cardNo", cardNo.getText().toString().trim());
			if(cardAImg.getImg_id() != null) {
				p.put("cardAImgId", cardAImg.getImg_id());
				p.put("cardAImgUrl", cardAImg.getUrl());
			}
			if(cardBImg.getImg_id() != null) {
				p.put("cardBImgId", cardBImg.getImg_id());
				p.put("cardBImgUrl", cardBImg.getUrl());
			}
			// The reply must be JSON whose "ok" is the string "true". Its "res" field is itself a
			// JSON string, which is parsed a second time for the saved fields.
			client.post(getString(R.string.base_url) + "/plate/" + action, p, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject json = new JSONObject(content);
						if ("true".equals(json.getString("ok"))) {
							JSONObject json1 = new JSONObject(json.getString("res"));
							Intent data = new Intent(); 
							data.putExtra("plateUserName", json1.getString("plateUserName"));
							data.putExtra("cardNo", json1.getString("cardNo"));
							data.putExtra("cardAImgId", json1.getString("cardAImgId"));
							data.putExtra("cardAImgUrl", json1.getString("cardAImgUrl"));
							data.putExtra("cardBImgId", json1.getString("cardBImgId"));
							data.putExtra("cardBImgUrl", json1.getString("cardBImgUrl"));
							data.putExtra("plateUid", json1.getString("plateUid"));
							// Each field read from res must be present, or getString throws and
							// the catch shows the exception text instead of finishing.
							setResult(1, data); 
							finish(); 
						} else {
							
							Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						}
					} catch (JSONException e) {
						
						Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				}
			});
		}
	}
	
	public void onShow(View v){
		// The view is cast without a check, so only SmartImageView views may call this. The
		// image's URL is passed as the "imgs" extra.
		SmartImageView siv = (SmartImageView)v;
		startActivity(new Intent(this,ShowPicActivity.class).putExtra("imgs", siv.getUrl()));
	}
}
