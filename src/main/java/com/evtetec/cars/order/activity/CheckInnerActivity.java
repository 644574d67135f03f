/*
 * Lets a user record a car interior inspection: eight photo slots, seven of them required, and
 * five check items that are each either marked fine or given a typed reason and a damage photo.
 * onCreate binds the views, attaches listeners, creates empty model objects and then, if the
 * launching Intent carries a JSON InnerColor, fills the screen from it. The save button starts a
 * chain: checkImageFinished copies photo URLs into innerColor, then checkReasonFinished fills the
 * five CheckItemModal objects, and only if every check passes does saveData return the entity as
 * JSON and close. A failed check shows a toast and stops the chain.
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
import com.evtetec.cars.entity.InnerColor;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;

/**
 * Acts as its own click, checked-change and image-upload listener, so each callback below tells
 * its sources apart by view id.
 */
public class CheckInnerActivity extends OrderPostImagActivity implements OrderPostImagActivity.OnImageUploadLiatener, View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private static final String TAG="CheckInnerActivity";
    /**
     * Each photo slot pairs a SmartImageView, whose URL is read on save, with a delete button that
     * onImageUpload shows and onClick hides again.
     */
    private ImageView frontDeteleImg;
    private SmartImageView frontImg;

    private ImageView doorDeleteImg;
    private SmartImageView doorImg;

    private ImageView dashBoardDeleteImg;
    private SmartImageView dashBoardImg;

    private ImageView frontMiddleDeleteImg;
    private SmartImageView frontMiddleImg;

    private ImageView backBoxDeleteImg;
    private SmartImageView backBoxImg;

    private ImageView innerDeleteImg;
    private SmartImageView innerImg;

    private ImageView backInnerDeleteImg;
    private SmartImageView backInnerImg;

    private ImageView otherDeleteImg;
    private SmartImageView otherImg;

    /**
     * Each of the five check items has a CheckBox, a reason layout that is visible only while the
     * box is unchecked, an EditText for the reason and a SmartImageView for the damage photo.
     */
    private CheckBox doorCheck;
    private CheckBox chairCheck;
    private CheckBox backBoxCheck;
    private CheckBox safeBellCheck;
    private CheckBox boxCheck;

    private LinearLayout doorEditLayout;
    private LinearLayout chairEditLayout;
    private LinearLayout backBoxEditLayout;
    private LinearLayout safeBellEditLayout;
    private LinearLayout boxEditLayout;

    private EditText doorEdit;
    private EditText chairEdit;
    private EditText backBoxEdit;
    private EditText safeBellEdit;
    private EditText boxEdit;

    private SmartImageView addDoorPhoto;
    private SmartImageView addChairPhoto;
    private SmartImageView addBackBoxPhoto;
    private SmartImageView addSafeBelllPhoto;
    private SmartImageView addBoxPhoto;

    private TextView saveText;
    private TextView titleText;

    /**
     * Result entity filled in step by step by the save chain; replaced by the Intent's copy when
     * one is passed in.
     */
    private InnerColor innerColor;

    /**
     * Check item models written by checkReasonFinished; setDataToView swaps them for the incoming
     * entity's own objects, so edits then land in those objects.
     */
    private CheckItemModal door;
    private CheckItemModal seat;
    private CheckItemModal trunk;
    private CheckItemModal belt;
    private CheckItemModal box;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener runs before getDataFromIntent, so the setChecked calls in setDataToView
        // already reach onCheckedChanged and update the reason layouts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_color);
        titleText=(TextView)findViewById(R.id.tvTitle);
        titleText.setText("车型内饰");
        initView();
        setListener();
        // initData must run before getDataFromIntent so innerColor and the check items exist even
        // when no entity is passed in.
        initData();
        getDataFromIntent();
    }

    private void getDataFromIntent() {
        // The extra is read twice; the block runs only when an Intent exists and the
        // "innerColorEntity" string is present.
        if(getIntent()!=null&&getIntent().getStringExtra("innerColorEntity")!=null){
            String dataStr=getIntent().getStringExtra("innerColorEntity");
            Type type=new TypeToken<InnerColor>(){}.getType();
            InnerColor data=new Gson().fromJson(dataStr, type);
            // A JSON value of null gives a null result from Gson, in which case the empty defaults
            // from initData stay in place.
            if(data!=null){
                innerColor=data;
                setDataToView(innerColor);
            }
        }
    }

    /**
     * Gives every model field a fresh object so the save chain can call setters without null
     * checks when the screen starts empty.
     */
    private void initData() {
        innerColor=new InnerColor();
        door=new CheckItemModal();
        seat=new CheckItemModal();
        trunk=new CheckItemModal();
        belt=new CheckItemModal();
        box=new CheckItemModal();
    }

    private void initView() {
        frontImg=(SmartImageView)findViewById(R.id.photo_front);
        doorImg=(SmartImageView)findViewById(R.id.photo_door);
        dashBoardImg=(SmartImageView)findViewById(R.id.photo_dash_board);
        frontMiddleImg=(SmartImageView)findViewById(R.id.photo_front_middle);
        backBoxImg=(SmartImageView)findViewById(R.id.photo_back_box);
        innerImg=(SmartImageView)findViewById(R.id.photo_inner);
        backInnerImg=(SmartImageView)findViewById(R.id.photo_back_inner);
        otherImg=(SmartImageView)findViewById(R.id.photo_other);

        frontDeteleImg=(ImageView)findViewById(R.id.photo_front_delete);
        doorDeleteImg=(ImageView)findViewById(R.id.photo_door_delete);
        dashBoardDeleteImg=(ImageView)findViewById(R.id.photo_dash_board_delete);
        // This delete button is found by the id photo_back_middle_delete, the same id onClick
        // matches to reset the front-middle photo.
        frontMiddleDeleteImg=(ImageView)findViewById(R.id.photo_back_middle_delete);
        innerDeleteImg=(ImageView)findViewById(R.id.photo_inner_delete);
        backInnerDeleteImg=(ImageView)findViewById(R.id.photo_back_inner_delete);
        backBoxDeleteImg=(ImageView)findViewById(R.id.photo_back_box_delete);
        otherDeleteImg=(ImageView)findViewById(R.id.photo_other_delete);

        doorCheck=(CheckBox)findViewById(R.id.check_door);
        chairCheck=(CheckBox)findViewById(R.id.check_chair);
        backBoxCheck=(CheckBox)findViewById(R.id.check_back_box);
        safeBellCheck=(CheckBox)findViewById(R.id.check_safe_bell);
        boxCheck=(CheckBox)findViewById(R.id.check_box);

        doorEditLayout=(LinearLayout)findViewById(R.id.edit_door_layout);
        chairEditLayout=(LinearLayout)findViewById(R.id.edit_chair_layout);
        backBoxEditLayout=(LinearLayout)findViewById(R.id.edit_back_box_layout);
        safeBellEditLayout=(LinearLayout)findViewById(R.id.edit_safe_bell_layout);
        boxEditLayout=(LinearLayout)findViewById(R.id.edit_box_layout);

        doorEdit=(EditText)findViewById(R.id.edit_door);
        chairEdit=(EditText)findViewById(R.id.edit_chair);
        backBoxEdit=(EditText)findViewById(R.id.edit_back_box);
        safeBellEdit=(EditText)findViewById(R.id.edit_safe_bell);
        boxEdit=(EditText)findViewById(R.id.edit_box);

        addDoorPhoto=(SmartImageView)findViewById(R.id.photo_add_door);
        addChairPhoto=(SmartImageView)findViewById(R.id.photo_add_chair);
        addBackBoxPhoto=(SmartImageView)findViewById(R.id.photo_add_back_box);
        addSafeBelllPhoto=(SmartImageView)findViewById(R.id.photo_add_safe_bell);
        addBoxPhoto=(SmartImageView)findViewById(R.id.photo_add_box);

        saveText=(TextView)findViewById(R.id.save_check_inner_result);
    }
    /**
     * Only the eight delete buttons, the five check boxes and the save text get listeners; the
     * photo views themselves are not wired here.
     */
    private void setListener(){
        frontDeteleImg.setOnClickListener(this);
        doorDeleteImg.setOnClickListener(this);
        dashBoardDeleteImg.setOnClickListener(this);
        frontMiddleDeleteImg.setOnClickListener(this);
        backBoxDeleteImg.setOnClickListener(this);
        innerDeleteImg.setOnClickListener(this);
        backInnerDeleteImg.setOnClickListener(this);
        otherDeleteImg.setOnClickListener(this);
        doorCheck.setOnCheckedChangeListener(this);
        chairCheck.setOnCheckedChangeListener(this);
        backBoxCheck.setOnCheckedChangeListener(this);
        safeBellCheck.setOnCheckedChangeListener(this);
        boxCheck.setOnCheckedChangeListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each delete case puts the slot's placeholder drawable back and hides its delete button;
        // onImageUpload is what makes the button visible again.
        switch (v.getId()) {
        case R.id.photo_front_delete:
            frontImg.setImageResource(R.drawable.check_inner_1);
            frontDeteleImg.setVisibility(View.GONE);
            break;
        case R.id.photo_door_delete:
            doorImg.setImageResource(R.drawable.check_inner_2);
            doorDeleteImg.setVisibility(View.GONE);
            break;
        case R.id.photo_dash_board_delete:
            dashBoardImg.setImageResource(R.drawable.check_inner_3);
            dashBoardDeleteImg.setVisibility(View.GONE);
            break;
        case R.id.photo_back_middle_delete:
            frontMiddleImg.setImageResource(R.drawable.check_inner_4);
            frontMiddleDeleteImg.setVisibility(View.GONE);
            break;
        case R.id.photo_inner_delete:
            innerImg.setImageResource(R.drawable.check_inner_5);
            innerDeleteImg.setVisibility(View.GONE);
            break;
        case R.id.photo_back_inner_delete:
            backInnerImg.setImageResource(R.drawable.check_inner_6);
            backInnerDeleteImg.setVisibility(View.GONE);
            break;
        case R.id.photo_back_box_delete:
            backBoxImg.setImageResource(R.drawable.check_inner_7);
            backBoxDeleteImg.setVisibility(View.GONE);
            break;
        case R.id.photo_other_delete:
            otherImg.setImageResource(R.drawable.check_inner_8);
            otherDeleteImg.setVisibility(View.GONE);
            break;
        // Saving does not return from here on success; the chain ends in finish() inside saveData,
        // or in a toast if a check fails.
        case R.id.save_check_inner_result:
            checkImageFinished();
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.check_door:
            if(isChecked){
                doorEditLayout.setVisibility(View.GONE);
            }else{
                doorEditLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.check_chair:
            if(isChecked){
                chairEditLayout.setVisibility(View.GONE);
            }else{
                chairEditLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.check_back_box:
            if(isChecked){
                backBoxEditLayout.setVisibility(View.GONE);
            }else{
                backBoxEditLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.check_safe_bell:
            if(isChecked){
                safeBellEditLayout.setVisibility(View.GONE);
            }else{
                safeBellEditLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.check_box:
            if(isChecked){
                boxEditLayout.setVisibility(View.GONE);
            }else{
                boxEditLayout.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }
    @Override
    public void onImageUpload(SmartImageView imageView) {
        switch (imageView.getId()) {
        case R.id.photo_front:
            frontDeteleImg.setVisibility(View.VISIBLE);
            break;
        case R.id.photo_door:
            doorDeleteImg.setVisibility(View.VISIBLE);
            break;
        case R.id.photo_dash_board:
            dashBoardDeleteImg.setVisibility(View.VISIBLE);
            break;
        case R.id.photo_front_middle:
            frontMiddleDeleteImg.setVisibility(View.VISIBLE);
            break;
        case R.id.photo_inner:
            innerDeleteImg.setVisibility(View.VISIBLE);
            break;
        case R.id.photo_back_inner:
            backInnerDeleteImg.setVisibility(View.VISIBLE);
            break;
        case R.id.photo_back_box:
            backBoxDeleteImg.setVisibility(View.VISIBLE);
            break;
        case R.id.photo_other:
            otherDeleteImg.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Sends innerColor back as a JSON string under "innerColor" with result code 2, a different
     * key from the "innerColorEntity" one read on start.
     */
    private void saveData(){
        JsonElement ie=new Gson().toJsonTree(innerColor);
        Intent intent=new Intent();
        intent.putExtra("innerColor", ie.toString());
        setResult(2, intent);
        finish();
    }

    /**
     * Checks the seven required photos in screen order and stops at the first missing one with a
     * toast. Because each URL is copied into innerColor as soon as it passes, a failed save leaves
     * the earlier URLs already set; the next attempt overwrites them. A URL that is null or the
     * empty string counts as missing.
     */
    private void checkImageFinished(){
        if(frontImg.getUrl()==null||frontImg.getUrl().equals("")){
            ToastUtils.showToast(this, "请上传前排内饰图片");
            return;
        }else{
            innerColor.setFrontRowImage(frontImg.getUrl());
        }

        if(doorImg.getUrl()==null||doorImg.getUrl().equals("")){
            ToastUtils.showToast(this, "请上传车门操控图片");
            return;
        }else{
            innerColor.setDoorImage(doorImg.getUrl());
        }

        if(dashBoardImg.getUrl()==null||dashBoardImg.getUrl().equals("")){
            ToastUtils.showToast(this, "请上传仪表盘控图片");
            return;
        }else{
            innerColor.setDashImage(dashBoardImg.getUrl());
        }

        if(frontMiddleImg.getUrl()==null||frontMiddleImg.getUrl().equals("")){
            ToastUtils.showToast(this, "请上传前排中控图片");
            return;
        }else{
            innerColor.setRowContImage(frontMiddleImg.getUrl());
        }

        if(innerImg.getUrl()==null||innerImg.getUrl().equals("")){
            ToastUtils.showToast(this, "请上传内饰图片");
            return;
        }else{
            innerColor.setInteriorImage(innerImg.getUrl());
        }

        if(backInnerImg.getUrl()==null||backInnerImg.getUrl().equals("")){
            ToastUtils.showToast(this, "请上传后排内图片");
            return;
        }else{
            innerColor.setBackRowImage(backInnerImg.getUrl());
        }

        if(backBoxImg.getUrl()==null||backBoxImg.getUrl().equals("")){
            ToastUtils.showToast(this, "请上传后备箱控图片");
            return;
        }else{
            innerColor.setTrunkImage(backBoxImg.getUrl());
        }

        // the "other" photo is optional
        if(otherImg.getUrl()==null||otherImg.getUrl().equals("")){
        }else{
            innerColor.setOtherImage(otherImg.getUrl());
        }

        checkReasonFinished();
    }
    /**
     * Handles the five items in a fixed order: door, seat, trunk, belt, box. A checked box stores
     * status "yes" and clears reason and image. An unchecked box stores "no" and needs a non-empty
     * reason, then a damage photo URL. Example: door checked and seat unchecked with text "torn"
     * but no photo gives door = yes/null/null, seat reason "torn", and then a toast, so saveData
     * is never reached.
     */
    private void checkReasonFinished(){
        if(doorCheck.isChecked()){
            door.setStatus("yes");
            door.setReason(null);
            door.setImage(null);
        }else{
            door.setStatus("no");
            // Only the exact empty string is rejected, so a reason of spaces alone passes.
            if(doorEdit.getText().toString().equals("")){
                ToastUtils.showToast(this, "请填写车门损坏原因");
                return;
            }else{
                door.setReason(doorEdit.getText().toString());
            }

            if(addDoorPhoto.getUrl()==null||addDoorPhoto.getUrl().equals("")){
                ToastUtils.showToast(this, "请上传车门损坏图片");
                return;
            }else{
                door.setImage(addDoorPhoto.getUrl());
            }
        }

        if(chairCheck.isChecked()){
            seat.setStatus("yes");
            seat.setReason(null);
            seat.setImage(null);
        }else{
            seat.setStatus("no");
            if(chairEdit.getText().toString().equals("")){
                ToastUtils.showToast(this, "请填写座椅损坏原因");
                return;
            }else{
                seat.setReason(chairEdit.getText().toString());
            }

            if(addChairPhoto.getUrl()==null||addChairPhoto.getUrl().equals("")){
                ToastUtils.showToast(this, "请上传座椅损坏图片");
                return;
            }else{
                seat.setImage(addChairPhoto.getUrl());
            }
        }

        if(backBoxCheck.isChecked()){
            trunk.setStatus("yes");
            trunk.setReason(null);
            trunk.setImage(null);
        }else{
            trunk.setStatus("no");
            if(backBoxEdit.getText().toString().equals("")){
                ToastUtils.showToast(this, "请填写后备箱损坏原因");
                return;
            }else{
                trunk.setReason(backBoxEdit.getText().toString());
            }

            if(addBackBoxPhoto.getUrl()==null||addBackBoxPhoto.getUrl().equals("")){
                ToastUtils.showToast(this, "请上传后备箱损坏图片");
                return;
            }else{
                trunk.setImage(addBackBoxPhoto.getUrl());
            }
        }

        if(safeBellCheck.isChecked()){
            belt.setStatus("yes");
            belt.setReason(null);
            belt.setImage(null);
        }else{
            belt.setStatus("no");
            if(safeBellEdit.getText().toString().equals("")){
                ToastUtils.showToast(this, "请填写安全带损坏原因");
                return;
            }else{
                belt.setReason(safeBellEdit.getText().toString());
            }

            if(addSafeBelllPhoto.getUrl()==null||addSafeBelllPhoto.getUrl().equals("")){
                ToastUtils.showToast(this, "请上传安全带损坏图片");
                return;
            }else{
                belt.setImage(addSafeBelllPhoto.getUrl());
            }
        }

        if(boxCheck.isChecked()){
            box.setStatus("yes");
            box.setReason(null);
            box.setImage(null);
        }else{
            box.setStatus("no");
            if(boxEdit.getText().toString().equals("")){
                ToastUtils.showToast(this, "请填写储物箱损坏原因");
                return;
            }else{
                box.setReason(boxEdit.getText().toString());
            }

            if(addBoxPhoto.getUrl()==null||addBoxPhoto.getUrl().equals("")){
                ToastUtils.showToast(this, "请上传储物箱损坏图片");
                return;
            }else{
                box.setImage(addBoxPhoto.getUrl());
            }
        }

        // The items are attached only after all five have passed, so a failed check never reaches
        // innerColor through these setters; but since the fields may already be the entity's own
        // objects from setDataToView, their earlier setter changes are visible anyway.
        innerColor.setDoor(door);
        innerColor.setSeat(seat);
        innerColor.setTrunk(trunk);
        innerColor.setBelt(belt);
        innerColor.setBox(box);

        saveData();
    }

    /**
     * Null image URLs are skipped, so those slots keep the placeholders from the layout. The check
     * items then replace the activity's fields and drive the check boxes.
     */
    private void setDataToView(InnerColor innerColorEntity){
        if(innerColorEntity.getFrontRowImage()!=null){
            frontImg.setImageUrl(innerColorEntity.getFrontRowImage());
        }
        if(innerColorEntity.getDoorImage()!=null){
            doorImg.setImageUrl(innerColorEntity.getDoorImage());
        }
        if(innerColorEntity.getDashImage()!=null){
            dashBoardImg.setImageUrl(innerColorEntity.getDashImage());
        }
        if(innerColorEntity.getRowContImage()!=null){
            frontMiddleImg.setImageUrl(innerColorEntity.getRowContImage());
        }
        if(innerColorEntity.getInteriorImage()!=null){
            innerImg.setImageUrl(innerColorEntity.getInteriorImage());
        }
        if(innerColorEntity.getBackRowImage()!=null){
            backInnerImg.setImageUrl(innerColorEntity.getBackRowImage());
        }
        if(innerColorEntity.getTrunkImage()!=null){
            backBoxImg.setImageUrl(innerColorEntity.getTrunkImage());
        }
        if(innerColorEntity.getOtherImage()!=null){
            otherImg.setImageUrl(innerColorEntity.getOtherImage());
        }

        door=innerColorEntity.getDoor();
        seat=innerColorEntity.getSeat();
        trunk=innerColorEntity.getTrunk();
        belt=innerColorEntity.getBelt();
        box=innerColorEntity.getBox();

        // Comparing with "yes".equals means a null status is treated as unchecked and loads the
        // stored reason and damage photo.
        if("yes".equals(door.getStatus())){
            doorCheck.setChecked(true);
        }else{
            // setChecked fires onCheckedChanged only when the state actually changes, so the
            // reason layout's visibility follows the box only if the box was checked before this
            // call.
            doorCheck.setChecked(false);
            doorEdit.setText(door.getReason());
            addDoorPhoto.setImageUrl(door.getImage());
        }

        if("yes".equals(seat.getStatus())){
            chairCheck.setChecked(true);
        }else{
            chairCheck.setChecked(false);
            chairEdit.setText(seat.getReason());
            addChairPhoto.setImageUrl(seat.getImage());
        }

        if("yes".equals(trunk.getStatus())){
            backBoxCheck.setChecked(true);
        }else{
            backBoxCheck.setChecked(false);
            backBoxEdit.setText(trunk.getReason());
            addBackBoxPhoto.setImageUrl(trunk.getImage());
        }

        if("yes".equals(belt.getStatus())){
            safeBellCheck.setChecked(true);
        }else{
            safeBellCheck.setChecked(false);
            safeBellEdit.setText(belt.getReason());
            addSafeBelllPhoto.setImageUrl(belt.getImage());
        }

        if("yes".equals(box.getStatus())){
            boxCheck.setChecked(true);
        }else{
            boxCheck.setChecked(false);
            boxEdit.setText(box.getReason());
            addBoxPhoto.setImageUrl(box.getImage());
        }
    }
}
