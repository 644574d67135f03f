/*
 * Lets the user record a car's exterior inspection: nine reference photos and four pass/fail items
 * (paint, tire, glass, hub), each with a reason text and a photo when it fails. An inspection
 * passed in as JSON under "outerColorEntity" is decoded with Gson and shown in the views;
 * otherwise empty item models are created. Delete buttons put a photo slot back to its placeholder
 * drawable. Saving runs checkImageFinished and then checkReasonFinished, and stops at the first
 * missing input with a toast. When everything is present, saveData sends the rebuilt OuterColor
 * back as JSON under "outerColor" with result code 1 and closes the screen.
 */
package com.evtetec.cars.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.OrderPostImagActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.CheckItemModal;
import com.evtetec.cars.entity.OuterColor;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;

/**
 * One instance acts as the click listener, the checkbox listener and the image-upload callback, so
 * each handler switches on the view id to tell its sources apart.
 */
public class CheckOuterColorActivity extends OrderPostImagActivity implements
		OrderPostImagActivity.OnImageUploadLiatener, View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "CheckOuterColorActivity";
	// 标题
	private TextView titleText;
	// 前方图片
	private SmartImageView frontImg;
	private ImageView frontDeteleImg;
	// 左方车身图片
	private SmartImageView leftFrontImg;
	private ImageView leftFrontDeleteImg;
	// 后方图片
	private SmartImageView backImg;
	private ImageView backDeleteImg;
	// 后尾灯
	private SmartImageView backLightImg;
	private ImageView backLightDeleteImg;
	// 正前灯
	private SmartImageView frontLightImg;
	private ImageView frontLightDeleteImg;
	// 车毂
	private SmartImageView wheelImg;
	private ImageView wheelDeleteImg;
	// 车窗
	private SmartImageView windowImg;
	private ImageView windowDeleteImg;
	// 玻璃
	private SmartImageView glassImg;
	private ImageView glassDeleteImg;
	// 其他
	private SmartImageView otherImg;
	private ImageView otherDeleteImg;
	// 漆面
	private CheckBox outerSpaceCheck;
	private LinearLayout outerEditLayout;
	private EditText outerEdit;
	private SmartImageView addOuterPhoto;
	// 轮胎
	private CheckBox tireCheck;
	private LinearLayout tireEditLayout;
	private EditText tireEdit;
	private SmartImageView addTirePhoto;
	// 玻璃
	private CheckBox glassCheck;
	private LinearLayout glassEditLayout;
	private EditText glassEdit;
	private SmartImageView addGlassPhoto;
	// 车毂
	private CheckBox wheelCheck;
	private LinearLayout wheelEditLayout;
	private EditText wheelEdit;
	private SmartImageView addWheelEdit;
	// 保存
	private TextView saveText;
	// 传递过来的外观信息
	private String getOuterColor;
	private OuterColor queryOuterColor;
	// 上传图片后的外观信息
	private OuterColor outerColor;
	/**
	 * Item models for paint, tire, glass and hub (nave). Checkbox toggles and checkReasonFinished
	 * change them in place, and they are copied into outerColor just before saving, so they carry
	 * state between those methods.
	 */
	private CheckItemModal paint;
	private CheckItemModal tire;
	private CheckItemModal glass;
	private CheckItemModal nave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outer_color);
		titleText =(TextView) findViewById(R.id.tvTitle);
		titleText.setText("车型外观");
		// initView must run before setListener and setDataToView, because both use the view fields
		// it fills; before it runs those fields are null.
		initView();
		// Listeners are attached before any data is loaded, so setChecked calls in setDataToView
		// that change a checkbox's state also run onCheckedChanged. That sets the item status and
		// shows or hides its reason layout.
		setListener();
		//接收传递过来的数据
		if(getIntent()!=null && getIntent().getSerializableExtra("outerColorEntity")!=null){
			// The entity arrives as a JSON string, not as a serialized object, so it is read back
			// with getStringExtra and parsed by Gson.
			String dataStr = getIntent().getStringExtra("outerColorEntity");
			//获得泛型信息 如有多个泛型则用type[],泛型数组
			Type type = new TypeToken<OuterColor>(){}.getType();
			OuterColor data = (OuterColor) new Gson().fromJson(dataStr,type);
			// Gson returns null for empty JSON input. In that case the screen starts blank through
			// initData, as if no entity had been passed.
			if(data!=null){
				queryOuterColor = data;
				setDataToView(queryOuterColor);
			}else {
				initData();
			}
		}else {
			// The four CheckItemModal fields are only created by initData when no usable entity is passed in;
			// otherwise setDataToView takes them from the decoded entity. They must be non-null
			// before any checkbox toggles or a save runs, because both call setStatus on them.
			initData();
		}
	}
	// 初始化数据
	private void initData() {
		// The outerColor built here is not the one that gets saved: checkImageFinished replaces it
		// with a new instance on every save attempt.
		outerColor = new OuterColor();
		paint = new CheckItemModal();
		tire = new CheckItemModal();
		glass = new CheckItemModal();
		nave = new CheckItemModal();
	}
	/**
	 * Only finds the views and keeps references to them. No listeners or data are set here.
	 */
	private void initView() {
		//图片
		frontImg = (SmartImageView) findViewById(R.id.photo_front);
		leftFrontImg = (SmartImageView) findViewById(R.id.photo_front_left);
		backImg = (SmartImageView) findViewById(R.id.photo_back);
		backLightImg = (SmartImageView) findViewById(R.id.photo_back_light);
		frontLightImg = (SmartImageView) findViewById(R.id.photo_front_light);
		wheelImg = (SmartImageView) findViewById(R.id.photo_wheel);
		windowImg = (SmartImageView) findViewById(R.id.photo_window);
		glassImg = (SmartImageView) findViewById(R.id.photo_glass);
		otherImg = (SmartImageView) findViewById(R.id.photo_other);
		// 图片删除
		frontDeteleImg = (ImageView) findViewById(R.id.photo_front_delete);
		leftFrontDeleteImg = (ImageView) findViewById(R.id.photo_front_left_delete);
		backDeleteImg = (ImageView) findViewById(R.id.photo_back_delete);
		backLightDeleteImg = (ImageView) findViewById(R.id.photo_back_light_delete);
		frontLightDeleteImg = (ImageView) findViewById(R.id.photo_front_light_delete);
		wheelDeleteImg = (ImageView) findViewById(R.id.photo_wheel_delete);
		windowDeleteImg = (ImageView) findViewById(R.id.photo_window_delete);
		glassDeleteImg = (ImageView) findViewById(R.id.photo_glass_delete);
		otherDeleteImg = (ImageView) findViewById(R.id.photo_other_delete);
		// 选项
		outerSpaceCheck = (CheckBox) findViewById(R.id.check_outer);
		tireCheck = (CheckBox) findViewById(R.id.check_tire);
		glassCheck = (CheckBox) findViewById(R.id.check_glass);
		wheelCheck = (CheckBox) findViewById(R.id.check_wheel);
		// 编辑框
		outerEditLayout = (LinearLayout) findViewById(R.id.edit_outer_space_layout);
		tireEditLayout = (LinearLayout) findViewById(R.id.edit_tire_layout);
		glassEditLayout = (LinearLayout) findViewById(R.id.edit_glass_layout);
		wheelEditLayout = (LinearLayout) findViewById(R.id.edit_wheel_layout);
		// 漆面破损原因描述
		outerEdit = (EditText) findViewById(R.id.edit_outer);
		// 轮胎破损原因描述
		tireEdit = (EditText) findViewById(R.id.edit_tire);
		// 玻璃破损原因描述
		glassEdit = (EditText) findViewById(R.id.edit_glass);
		// 车毂原因描述
		wheelEdit = (EditText) findViewById(R.id.edit_wheel);
		// 添加照片
		addOuterPhoto = (SmartImageView) findViewById(R.id.photo_add_outer);
		addTirePhoto = (SmartImageView) findViewById(R.id.photo_add_tire);
		addGlassPhoto = (SmartImageView) findViewById(R.id.photo_add_glass);
		addWheelEdit = (SmartImageView) findViewById(R.id.photo_add_wheel);
		// 保存数据
		saveText = (TextView) findViewById(R.id.save_check_outer_result);
	}

	/**
	 * Registers the nine photo delete buttons, the four item checkboxes and the save button. The
	 * photo views themselves and the four add-photo views get no listener here.
	 */
	private void setListener() {
		frontDeteleImg.setOnClickListener(this);
		leftFrontDeleteImg.setOnClickListener(this);
		backDeleteImg.setOnClickListener(this);
		backLightDeleteImg.setOnClickListener(this);
		frontLightDeleteImg.setOnClickListener(this);
		wheelDeleteImg.setOnClickListener(this);
		windowDeleteImg.setOnClickListener(this);
		glassDeleteImg.setOnClickListener(this);
		otherDeleteImg.setOnClickListener(this);
		// 选项监听
		outerSpaceCheck.setOnCheckedChangeListener(this);
		tireCheck.setOnCheckedChangeListener(this);
		glassCheck.setOnCheckedChangeListener(this);
		wheelCheck.setOnCheckedChangeListener(this);
		// 保存填写完的数据
		saveText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each delete case puts back that slot's own numbered placeholder drawable (1 to 9) and
		// hides the delete button again. onImageUpload shows the button once a photo is uploaded.
		switch (v.getId()) {
		case R.id.photo_front_delete:
			frontImg.setImageResource(R.drawable.check_out_1);
			frontDeteleImg.setVisibility(View.GONE);
			break;
		case R.id.photo_other_delete:
			otherImg.setImageResource(R.drawable.check_out_9);
			otherDeleteImg.setVisibility(View.GONE);
			break;
		case R.id.photo_front_left_delete:
			leftFrontImg.setImageResource(R.drawable.check_out_2);
			leftFrontDeleteImg.setVisibility(View.GONE);
			break;
		case R.id.photo_back_delete:
			backImg.setImageResource(R.drawable.check_out_3);
			backDeleteImg.setVisibility(View.GONE);
			break;
		case R.id.photo_back_light_delete:
			backLightImg.setImageResource(R.drawable.check_out_4);
			backLightDeleteImg.setVisibility(View.GONE);
			break;
		case R.id.photo_front_light_delete:
			frontLightImg.setImageResource(R.drawable.check_out_5);
			frontLightDeleteImg.setVisibility(View.GONE);
			break;
		case R.id.photo_wheel_delete:
			wheelImg.setImageResource(R.drawable.check_out_6);
			wheelDeleteImg.setVisibility(View.GONE);
			break;
		case R.id.photo_window_delete:
			windowImg.setImageResource(R.drawable.check_out_7);
			windowDeleteImg.setVisibility(View.GONE);
			break;
		case R.id.photo_glass_delete:
			glassImg.setImageResource(R.drawable.check_out_8);
			glassDeleteImg.setVisibility(View.GONE);
			break;
		// 检查是否填写完整，完整则保存
		case R.id.save_check_outer_result:
			// Saving first validates the nine photos. Only when they pass does the chain go on to
			// the four items and finally to saveData.
			checkImageFinished();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// A checked box stores status "yes" and hides the reason layout. An unchecked box stores
		// "no" and shows the layout so a reason and photo can be entered. This runs on user taps
		// and on programmatic setChecked calls that change the state.
		switch (compoundButton.getId()) {
		case R.id.check_outer:
			if (checked) {
				//status yes表示没有破损
				paint.setStatus("yes");
				// 隐藏原因描述信息
				outerEditLayout.setVisibility(View.GONE);
			} else {
				paint.setStatus("no");
				// 显示原因描述信息
				outerEditLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.check_tire:
			if (checked) {
				tire.setStatus("yes");
				// 隐藏原因描述信息
				tireEditLayout.setVisibility(View.GONE);
			} else {
				tire.setStatus("no");
				// 显示原因描述信息
				tireEditLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.check_glass:
			if (checked) {
				glass.setStatus("yes");
				// 隐藏原因描述信息
				glassEditLayout.setVisibility(View.GONE);
			} else {
				glass.setStatus("no");
				// 显示原因描述信息
				glassEditLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.check_wheel:
			if (checked) {
				nave.setStatus("yes");
				// 隐藏原因描述信息
				wheelEditLayout.setVisibility(View.GONE);
			} else {
				nave.setStatus("no");
				// 显示原因描述信息
				wheelEditLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onImageUpload(SmartImageView smartImageView) {
		// Shows the delete button for whichever of the nine photo slots received an image. Any
		// other view id, such as the four add-photo views, falls through to default and changes
		// nothing.
		switch (smartImageView.getId()) {
		case R.id.photo_front:
			frontDeteleImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_other:
			otherDeleteImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_front_left:
			leftFrontDeleteImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_back:
			backDeleteImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_back_light:
			backLightDeleteImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_front_light:
			frontLightDeleteImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_wheel:
			wheelDeleteImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_window:
			windowDeleteImg.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_glass:
			glassDeleteImg.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Fills the form from an existing inspection. A photo whose URL is null keeps its layout
	 * default. The field outerColor is not set here; the parameter only shadows it.
	 */
	private void setDataToView(OuterColor outerColor){
		if(outerColor.getFrontImage()!=null){
			frontImg.setImageUrl(outerColor.getFrontImage());
		}
		if(outerColor.getLeftFrontImage()!=null){
			leftFrontImg.setImageUrl(outerColor.getLeftFrontImage());
		}
		if(outerColor.getBehindImage()!=null){
			backImg.setImageUrl(outerColor.getBehindImage());
		}
		if(outerColor.getRearTailImage()!=null){
			backLightImg.setImageUrl(outerColor.getRearTailImage());
		}
		if(outerColor.getHeadLightsImage()!=null){
			frontLightImg.setImageUrl(outerColor.getHeadLightsImage());
		}
		if(outerColor.getNaveImgage()!=null){
			wheelImg.setImageUrl(outerColor.getNaveImgage());
		}
		if(outerColor.getWindowImage()!=null){
			windowImg.setImageUrl(outerColor.getWindowImage());
		}
		if(outerColor.getGlassImage()!=null){
			glassImg.setImageUrl(outerColor.getGlassImage());
		}
		if(outerColor.getOtherImage()!=null){
			otherImg.setImageUrl(outerColor.getOtherImage());
		}
		// The item models are taken from the entity object itself, so later checkbox toggles and
		// validation change these same instances. Each of the four must be non-null, because
		// getStatus is called on it right away.
		paint=outerColor.getPaint();
		tire = outerColor.getTire();
		nave = outerColor.getNave();
		glass=outerColor.getGlass();
		// Any status other than exactly "yes", including null, is shown as failed, and the stored
		// reason and photo are filled in. Passed items leave their reason and photo views
		// untouched.
		if("yes".equals(paint.getStatus())){
			outerSpaceCheck.setChecked(true);
		}else {
			outerSpaceCheck.setChecked(false);
			outerEdit.setText(paint.getReason());
			addOuterPhoto.setImageUrl(paint.getImage());
		}
		if("yes".equals(tire.getStatus())){
			tireCheck.setChecked(true);
		}else {
			tireCheck.setChecked(false);
			tireEdit.setText(tire.getReason());
			addTirePhoto.setImageUrl(tire.getImage());
		}
		if("yes".equals(glass.getStatus())){
			glassCheck.setChecked(true);
		}else {
			glassCheck.setChecked(false);
			glassEdit.setText(glass.getReason());
			addGlassPhoto.setImageUrl(glass.getImage());
		}
		if("yes".equals(nave.getStatus())){
			wheelCheck.setChecked(true);
		}else {
			wheelCheck.setChecked(false);
			wheelEdit.setText(nave.getReason());
			addWheelEdit.setImageUrl(nave.getImage());
		}
	}
	// 检查图片信息是否完整
	private void checkImageFinished() {
		// A new OuterColor is built on every save attempt. Photos are checked in a fixed order:
		// front, left, rear, tail light, headlight, hub, window, glass. Only the first missing one
		// produces a toast, and nothing is saved. Example: front and left are set but the rear URL
		// is "" → the toast asks for the rear photo and the remaining checks are skipped.
		outerColor = new OuterColor();
		// A slot counts as missing when its URL is null or the empty string.
		if (frontImg.getUrl() == null || frontImg.getUrl().equals("")) {
			ToastUtils.showToast(this, "请上传正前方照片");
		} else {
			// 正前方图片
			outerColor.setFrontImage(frontImg.getUrl());
			if (leftFrontImg.getUrl() == null
					|| leftFrontImg.getUrl().equals("")) {
				ToastUtils.showToast(this, "请上传左车身照片");
			} else {
				// 左前方照片
				outerColor.setLeftFrontImage(leftFrontImg.getUrl());
				if (backImg.getUrl() == null || backImg.getUrl().equals("")) {
					ToastUtils.showToast(this, "请上传正后方照片");
				} else {
					// 正后方照片
					outerColor.setBehindImage(backImg.getUrl());
					if (backLightImg.getUrl() == null
							|| backLightImg.getUrl().equals("")) {
						ToastUtils.showToast(this, "请上传后尾灯照片");
					} else {
						// 后尾灯照片
						outerColor.setRearTailImage(backLightImg.getUrl());
						if (frontLightImg.getUrl() == null
								|| frontLightImg.getUrl().equals("")) {
							ToastUtils.showToast(this, "请上传正前灯照片");
						} else {
							// 正前灯照片
							outerColor
									.setHeadLightsImage(frontLightImg.getUrl());
							if (wheelImg.getUrl() == null
									|| wheelImg.getUrl().equals("")) {
								ToastUtils.showToast(this, "请上传车毂照片");
							} else {
								// 车毂照片
								outerColor.setNaveImgage(wheelImg.getUrl());
								if (windowImg.getUrl() == null
										|| windowImg.getUrl().equals("")) {
									ToastUtils.showToast(this, "请上传车窗照片");
								} else {
									// 车窗照片
									outerColor.setWindowImage(windowImg
											.getUrl());
									if (glassImg.getUrl() == null
											|| glassImg.getUrl().equals("")) {
										ToastUtils.showToast(this, "请上传玻璃照片");
									} else {
										// 玻璃照片
										outerColor.setGlassImage(glassImg
												.getUrl());
										// 其他照片可不上传
										if (otherImg.getUrl() != null
												&& !otherImg.getUrl().equals("")) {
											outerColor.setOtherImage(otherImg
													.getUrl());
										}
										// Reached only when all eight required photos are set; the
										// "other" photo is optional. checkReasonFinished checks
										// the items in order paint, tire, glass, hub. A failed
										// item needs non-empty reason text and an add-photo URL. A
										// reason made only of spaces is not "" and passes.
										checkReasonFinished();
									}
								}
							}
						}
					}
				}
			}
		}

	}

	// 检查图片选项状况
	private void checkReasonFinished() {
		// 漆面
		if (outerSpaceCheck.isChecked()) {
			// A passed item has its reason and image cleared to null, so text or a photo entered
			// earlier while it was unchecked is not saved.
			paint.setStatus("yes");
			paint.setReason(null);
			paint.setImage(null);
		} else {
			paint.setStatus("no");
			// 有损坏时，检查是否填写原因和照片
			if (outerEdit.getText().toString().equals("")) {
				// Returning here leaves the models of earlier items already updated in place, but
				// they are not copied into outerColor and nothing is saved. The next save attempt
				// processes every item again from the start.
				ToastUtils.showToast(this, "请填写漆面损坏原因");
				return;
			} else {
				paint.setReason(outerEdit.getText().toString());
			}
			// The reason is stored before the photo is checked. If the photo is missing, the model
			// keeps the new reason while the save is abandoned.
			if (addOuterPhoto.getUrl() == null
					|| addOuterPhoto.getUrl().equals("")) {
				ToastUtils.showToast(this, "请上传漆面损坏图片");
				return;
			} else {
				paint.setImage(addOuterPhoto.getUrl());
			}
		}
		//轮胎
		if (tireCheck.isChecked()) {
			tire.setStatus("yes");
			tire.setReason(null);
			tire.setImage(null);
		} else {
			tire.setStatus("no");
			// 有损坏时，检查是否填写原因和照片
			if (tireEdit.getText().toString().equals("")) {
				ToastUtils.showToast(this, "请填写轮胎损坏原因");
				return;
			} else {
				tire.setReason(tireEdit.getText().toString());
			}
			if (addTirePhoto.getUrl() == null
					|| addTirePhoto.getUrl().equals("")) {
				ToastUtils.showToast(this, "请上传轮胎损坏图片");
				return;
			} else {
				tire.setImage(addTirePhoto.getUrl());
			}
		}
		//玻璃
		if (glassCheck.isChecked()) {
			glass.setStatus("yes");
			glass.setReason(null);
			glass.setImage(null);
		} else {
			glass.setStatus("no");
			// 有损坏时，检查是否填写原因和照片
			if (glassEdit.getText().toString().equals("")) {
				ToastUtils.showToast(this, "请填写玻璃损坏原因");
				return;
			} else {
				glass.setReason(glassEdit.getText().toString());
			}
			if (addGlassPhoto.getUrl() == null
					|| addGlassPhoto.getUrl().equals("")) {
				ToastUtils.showToast(this, "请上传玻璃损坏图片");
				return;
			} else {
				glass.setImage(addGlassPhoto.getUrl());
			}
		}
		//车毂
		if (wheelCheck.isChecked()) {
			nave.setStatus("yes");
			nave.setReason(null);
			nave.setImage(null);
		} else {
			nave.setStatus("no");
			// 有损坏时，检查是否填写原因和照片
			if (wheelEdit.getText().toString().equals("")) {
				ToastUtils.showToast(this, "请填写车毂损坏原因");
				return;
			} else {
				nave.setReason(wheelEdit.getText().toString());
			}
			if (addWheelEdit.getUrl() == null
					|| addWheelEdit.getUrl().equals("")) {
				ToastUtils.showToast(this, "请上传车毂损坏图片");
				return;
			} else {
				nave.setImage(addWheelEdit.getUrl());
			}
		}
		// The same model instances go into outerColor. When the data came from an entity, these
		// are the objects taken from it in setDataToView.
		outerColor.setPaint(paint);
		outerColor.setTire(tire);
		outerColor.setGlass(glass);
		outerColor.setNave(nave);
		// Reached only after all four items are complete; any failed check returned earlier.
		saveData();
	}

	// 将数据保存到JSON中
	private void saveData() {
		// toJsonTree followed by toString gives the same JSON text that gson.toJson(outerColor)
		// would produce.
		Gson gson = new Gson();
		JsonElement element = gson.toJsonTree(outerColor);
		// 将信息传回上个界面
		String colorStr=element.toString();
	    Intent mIntent=new Intent();
	    mIntent.putExtra("outerColor",colorStr );
	    // 设置结果，并进行传送
	    this.setResult(1, mIntent);
	    finish();
		
	}
}
