/*
 * Shows a car-inspection report for one order and lets the buyer accept or reject it. onCreate
 * reads the order identifiers from the launching Intent and posts them to the getcheckcarmodal
 * endpoint. On success the parsed CarDetail is passed to the shared Handler as message 1, which
 * builds the appearance and interior photo lists and then binds every report section in
 * toFillData. When isDelegate holds an id, a second request loads the inspector and message 2
 * fills the inspector card. The agree button posts status "yes" at once, while the reject button
 * first opens a confirmation dialog whose confirm action sends message 3 to post status "no".
 */
package com.evtetec.cars.buyerOrder.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.adapter.CarAppearenceAdapter;
import com.evtetec.cars.buyerOrder.entity.CarAppearence;
import com.evtetec.cars.buyerOrder.entity.CarAppearenceImg;
import com.evtetec.cars.buyerOrder.entity.CarDetail;
import com.evtetec.cars.buyerOrder.entity.CarInterior;
import com.evtetec.cars.buyerOrder.entity.DamageStatus;
import com.evtetec.cars.buyerOrder.entity.Ignition;
import com.evtetec.cars.buyerOrder.entity.IgnitionStatus;
import com.evtetec.cars.buyerOrder.entity.Saomauser;
import com.evtetec.cars.buyerOrder.entity.WithCar;
import com.evtetec.cars.buyerOrder.view.MyGridView;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家查看验车结果详情，可同意或驳回
 */
public class BuyerCheckCarDetailActivity extends SubActivity implements View.OnClickListener{

    private final String TAG = "CheckCarDetailActivity";

    /**
     * Scrolled back to the top on every onResume, so returning from the photo viewer resets the
     * position.
     */
    private ScrollView checkcar_scrollview;

    /**
     * Inspector card. Only getSaomaUser makes it visible, after getSpecialist has loaded the
     * inspector record; onCreate hides it when there is no inspector id.
     */
    private RelativeLayout order_car_examination_layout;
    private SmartImageView order_car_examination;
    private TextView order_car_examination_specialist;
    private TextView order_car_examination_inspectioncar;
    private TextView order_car_examination_mobile;

    /**
     * Car name, frame number and engine number, written once by toFillData from CarDetail.
     */
    private TextView order_car_examination_car_name;
    private TextView order_car_examination_car_id;
    private TextView order_car_examination_motor_id;

    /**
     * Receives the report text from CarDetail in toFillData.
     */
    private TextView order_car_examination_result;
    private RatingBar order_car_examination_ratingbar;

    /**
     * Grid of exterior photos, fed by carAppearenceImgList through carAppearenceAdapter.
     */
    MyGridView order_car_apperarence_grid;

    /**
     * Each exterior check item (paint, tire, glass, cg) has a detail layout holding the reason and
     * photo, a status label and a divider view; toFillData shows the detail layout and hides the
     * divider for a damaged item, and the reverse for a normal one.
     */
    LinearLayout car_appearence_paint_layout;
    LinearLayout car_appearence_tire_layout;
    LinearLayout car_appearence_glass_layout;
    LinearLayout car_appearence_cg_layout;
    TextView car_appearence_paint_status;
    TextView car_appearence_tire_status;
    TextView car_appearence_glass_status;
    TextView car_appearence_cg_status;
    TextView car_appearence_paint_reason;
    TextView car_appearence_tire_reason;
    TextView car_appearence_glass_reason;
    TextView car_appearence_cg_reason;
    /**
     * Damage photos loaded by URL from the matching DamageStatus image field, set only when the
     * item is shown as damaged.
     */
    SmartImageView myorder_car_appearence_Paint;
    SmartImageView myorder_car_appearence_tire;
    SmartImageView myorder_car_appearence_glass;
    SmartImageView myorder_car_appearence_Cg;

    /**
     * Divider views toggled opposite to the detail layouts above.
     */
    View car_appearence_paint_view;
    View car_appearence_tire_view;
    View car_appearence_glass_view;
    View car_appearence_cg_view;

    /**
     * Declared as a plain GridView but bound with a MyGridView cast in initView; it shows
     * carInteriorImgList.
     */
    GridView order_car_interior_grid;
    /**
     * Interior items (door, seat, trunk, belt, storage box) follow the same layout, status,
     * reason, photo and divider pattern as the exterior items.
     */
    LinearLayout car_interior_cardoor_layout;
    LinearLayout car_appearence_chair_layout;
    LinearLayout car_interior_trunk_layout;
    LinearLayout car_appearence_storage_belt_layout;

    LinearLayout car_appearence_storage_box_layout;
    TextView car_interior_car_door_status;
    TextView car_interior_car_chair_status;
    TextView car_interior_car_trunk_status;
    TextView car_interior_car_belt_status;
    TextView car_interior_car_storage_box_status;
    TextView car_interior_cardoor_reason;
    TextView car_interior_chair_reason;
    TextView car_interior_trunk_reason;
    TextView car_interior_storage_belt_reason;
    TextView car_interior_storage_box_reason;

    SmartImageView myorder_car_interior_cardoor;
    SmartImageView myorder_car_interior_chair;
    SmartImageView myorder_car_interior_trunk;
    SmartImageView myorder_interior_car_belt_box;
    SmartImageView myorder_interior_car_storage_box;

    View car_interior_cardoor_view;
    View car_appearence_chair_view;
    View car_interior_trunk_view;
    View car_appearence_storage_belt_view;
    View car_appearence_storage_box_view;
    /**
     * Configuration section: the listed configuration text, a complete or missing summary label,
     * and the reason shown only when the status is "no".
     */
    TextView order_car_configuration_text;
    TextView order_car_configuration_all;
    TextView order_car_configuration_reason;



    /**
     * Ignition-check status labels; the driving-range label shows the raw distance value instead
     * of a normal or damaged status.
     */
    TextView car_appearence_dashboard_status;
    TextView car_ignition_driving_range_status;
    TextView car_ignition_automative_lighting;
    TextView car_ignition_wiper_status;
    TextView car_ignition_air_Conditioner_status;

    /**
     * Reason layouts for the ignition items, visible only when an item is reported as damaged.
     */
    LinearLayout car_appearence_dashboard_layout;
    LinearLayout car_ignition_driving_range_layout;
    LinearLayout car_ignition_automative_lighting_layout;
    LinearLayout car_ignition_wiper_status_layout;
    LinearLayout car_ignition_air_Conditioner_layout;


    TextView car_appearence_dashboard_reason;
    TextView car_ignition_driving_range_reason;
    TextView car_ignition_automative_lighting_reason;
    TextView car_ignition_wiper_status_reason;
    TextView car_ignition_air_Conditioner_reason;

    View car_appearence_dashboard_view;
    View car_ignition_driving_range_view;
    View car_ignition_automative_lighting_view;
    View car_ignition_wiper_status_view;
    View car_ignition_air_Conditioner_view;

    /**
     * Tool rows are label and value pairs: the first item of each row gets a fixed resource label,
     * the second gets the value from WithCar.
     */
    TextView spare_tire_first_item;
    TextView spare_tire_second_item;
    TextView key_first_item;
    TextView key_second_item;
    TextView cigarette_first_item;
    TextView cigarette_second_item;
    TextView instruction_first_item;
    TextView instruction_second_item;

    /**
     * The two action buttons. The one named angree routes to the confirmation dialog and then
     * rejection; the one named agree posts acceptance directly.
     */
    TextView my_order_car_examination_angree;
    TextView my_order_car_examination_agree;

    /**
     * Assigned in onCreate after initView and used by toasts and the dialog builder, including
     * from network callbacks that arrive later.
     */
    private Context mContext;

    /**
     * Filled from Intent extras. isDelegate is sent as the inspector id in getSpecialist; the
     * values "no" and "" both mean there is no inspector.
     */
    private String autonoId = "";
    private String isDelegate = "";

    /**
     * Default entity instances that are replaced as soon as the matching JSON is parsed;
     * toFillData reads from whatever instances are current at that moment.
     */
    private CarDetail carDetail = new CarDetail();
    private CarAppearence carAppearence = new CarAppearence();
    WithCar withCar = new WithCar();
    private Saomauser saomauser = new Saomauser();
    /**
     * Filled by resolveCarAppearence, which appends to it without clearing first.
     */
    List<CarAppearenceImg> carAppearenceImgList = new ArrayList<>();
    private DamageStatus paintDS = new DamageStatus();
    private DamageStatus tireDS = new DamageStatus();
    private DamageStatus glassDS = new DamageStatus();
    private DamageStatus cgDS = new DamageStatus();
    /**
     * Created in toFillData each time it runs, wrapping the exterior image list.
     */
    CarAppearenceAdapter carAppearenceAdapter;

    CarAppearenceAdapter carInteriorAdapter;
    /**
     * Interior photo list, filled by resolveCarInterior and shown through carInteriorAdapter.
     */
    List<CarAppearenceImg> carInteriorImgList = new ArrayList<>();
    private CarInterior carInterior = new  CarInterior();
    private DamageStatus doorDS = new DamageStatus();
    private DamageStatus seatDS = new DamageStatus();
    private DamageStatus trunkDS = new DamageStatus();
    private DamageStatus beltDS = new DamageStatus();
    private DamageStatus boxDS = new DamageStatus();

    /**
     * Parsed from CarDetail's configuration string using the same DamageStatus parser as the
     * damage items; its conf field carries the configuration text.
     */
    private DamageStatus confgDS = new DamageStatus();
    /**
     * Both are parsed from the same ignition string: ignition supplies the distance, and ignition1
     * supplies the per-item board, lamp, rain and air statuses.
     */
    Ignition ignition = new Ignition();
    Ignition ignition1 = new Ignition();

    /**
     * orderNo and autono come from the Intent and go out with both status updates; carCheckStatus
     * decides whether the action buttons are shown.
     */
    private String orderNo = "";
    private String autono = "";
    private String carCheckStatus = "";

    /**
     * Container for the agree and reject buttons, hidden when the inspection was already accepted
     * ("yes").
     */
    private RelativeLayout my_order_detail_bottomlayout_3;
    /**
     * Must run after setContentView, because every findViewById here looks in the inflated layout.
     * It registers this activity as the click listener for the two action buttons only.
     */
    private void initView(){
        checkcar_scrollview = (ScrollView) findViewById(R.id.checkcar_scrollview);

        order_car_examination_layout = (RelativeLayout) findViewById(R.id.order_car_examination_layout);
        order_car_examination = (SmartImageView) findViewById(R.id.order_car_examination);
        order_car_examination_specialist = (TextView) findViewById(R.id.order_car_examination_specialist);
        order_car_examination_inspectioncar = (TextView) findViewById(R.id.order_car_examination_inspectioncar);
        order_car_examination_mobile = (TextView) findViewById(R.id.order_car_examination_mobile);

        order_car_examination_car_name = (TextView) findViewById(R.id.order_car_examination_car_name);
        order_car_examination_car_id = (TextView) findViewById(R.id.order_car_examination_car_id);
        order_car_examination_motor_id = (TextView) findViewById(R.id.order_car_examination_motor_id);

        order_car_examination_result = (TextView) findViewById(R.id.order_car_examination_result);
        order_car_examination_ratingbar = (RatingBar) findViewById(R.id.order_car_examination_ratingbar);

        order_car_apperarence_grid = (MyGridView) findViewById(R.id.order_car_apperarence_grid);

        car_appearence_paint_layout = (LinearLayout) findViewById(R.id.car_appearence_paint_layout);
        car_appearence_tire_layout = (LinearLayout) findViewById(R.id.car_appearence_tire_layout);
        car_appearence_glass_layout = (LinearLayout) findViewById(R.id.car_appearence_glass_layout);
        car_appearence_cg_layout = (LinearLayout) findViewById(R.id.car_appearence_cg_layout);
        car_appearence_paint_status = (TextView) findViewById(R.id.car_appearence_paint_status);
        car_appearence_tire_status = (TextView) findViewById(R.id.car_appearence_tire_status);
        car_appearence_glass_status = (TextView) findViewById(R.id.car_appearence_glass_status);
        car_appearence_cg_status = (TextView) findViewById(R.id.car_appearence_cg_status);
        car_appearence_paint_reason = (TextView) findViewById(R.id.car_appearence_paint_reason);
        car_appearence_tire_reason = (TextView) findViewById(R.id.car_appearence_tire_reason);
        car_appearence_glass_reason = (TextView) findViewById(R.id.car_appearence_glass_reason);
        car_appearence_cg_reason = (TextView) findViewById(R.id.car_appearence_cg_reason);

        myorder_car_appearence_Paint = (SmartImageView) findViewById(R.id.myorder_car_appearence_Paint);
        myorder_car_appearence_tire = (SmartImageView) findViewById(R.id.myorder_car_appearence_tire);
        myorder_car_appearence_glass = (SmartImageView) findViewById(R.id.myorder_car_appearence_glass);
        myorder_car_appearence_Cg = (SmartImageView) findViewById(R.id.myorder_car_appearence_Cg);

        car_appearence_paint_view = findViewById(R.id.car_appearence_paint_view);
        car_appearence_tire_view = findViewById(R.id.car_appearence_tire_view);
        car_appearence_glass_view = findViewById(R.id.car_appearence_glass_view);
        car_appearence_cg_view = findViewById(R.id.car_appearence_cg_view);

        order_car_interior_grid = (MyGridView) findViewById(R.id.order_car_interior_grid);
        car_interior_cardoor_layout = (LinearLayout) findViewById(R.id.car_interior_cardoor_layout);
        car_appearence_chair_layout = (LinearLayout) findViewById(R.id.car_appearence_chair_layout);
        car_interior_trunk_layout = (LinearLayout) findViewById(R.id.car_interior_trunk_layout);
        car_appearence_storage_belt_layout = (LinearLayout) findViewById(R.id.car_appearence_storage_belt_layout);
        car_appearence_storage_box_layout = (LinearLayout) findViewById(R.id.car_appearence_storage_box_layout);

        car_interior_car_door_status = (TextView) findViewById(R.id.car_interior_car_door_status);
        car_interior_car_chair_status = (TextView) findViewById(R.id.car_interior_car_chair_status);
        car_interior_car_trunk_status = (TextView) findViewById(R.id.car_interior_car_trunk_status);
        car_interior_car_belt_status = (TextView) findViewById(R.id.car_interior_car_belt_status);
        car_interior_car_storage_box_status = (TextView) findViewById(R.id.car_interior_car_storage_box_status);
        car_interior_cardoor_reason = (TextView) findViewById(R.id.car_interior_cardoor_reason);
        car_interior_chair_reason = (TextView) findViewById(R.id.car_interior_chair_reason);
        car_interior_trunk_reason = (TextView) findViewById(R.id.car_interior_trunk_reason);
        car_interior_storage_belt_reason = (TextView) findViewById(R.id.car_interior_storage_belt_reason);
        car_interior_storage_box_reason = (TextView) findViewById(R.id.car_interior_storage_box_reason);

        myorder_car_interior_cardoor = (SmartImageView) findViewById(R.id.myorder_car_interior_cardoor);
        myorder_car_interior_chair = (SmartImageView) findViewById(R.id.myorder_car_interior_chair);
        myorder_car_interior_trunk = (SmartImageView) findViewById(R.id.myorder_car_interior_trunk);
        myorder_interior_car_belt_box = (SmartImageView) findViewById(R.id.myorder_interior_car_belt_box);
        myorder_interior_car_storage_box = (SmartImageView) findViewById(R.id.myorder_interior_car_storage_box);

        car_interior_cardoor_view = findViewById(R.id.car_interior_cardoor_view);
        car_appearence_chair_view = findViewById(R.id.car_appearence_chair_view);
        car_interior_trunk_view = findViewById(R.id.car_interior_trunk_view);
        car_appearence_storage_belt_view = findViewById(R.id.car_appearence_storage_belt_view);
        car_appearence_storage_box_view = findViewById(R.id.car_appearence_storage_box_view);

        order_car_configuration_text = (TextView) findViewById(R.id.order_car_configuration_text);
        order_car_configuration_all = (TextView) findViewById(R.id.order_car_configuration_all);
        order_car_configuration_reason = (TextView) findViewById(R.id.order_car_configuration_reason);

        car_appearence_dashboard_status = (TextView) findViewById(R.id.car_appearence_dashboard_status);
        car_ignition_driving_range_status = (TextView) findViewById(R.id.car_ignition_driving_range_status);
        car_ignition_automative_lighting = (TextView) findViewById(R.id.car_ignition_automative_lighting);
        car_ignition_wiper_status = (TextView) findViewById(R.id.car_ignition_wiper_status);
        car_ignition_air_Conditioner_status = (TextView) findViewById(R.id.car_ignition_air_Conditioner_status);

        car_appearence_dashboard_layout = (LinearLayout) findViewById(R.id.car_appearence_dashboard_layout);
        car_ignition_driving_range_layout = (LinearLayout) findViewById(R.id.car_ignition_driving_range_layout);
        car_ignition_automative_lighting_layout = (LinearLayout) findViewById(R.id.car_ignition_automative_lighting_layout);
        car_ignition_wiper_status_layout = (LinearLayout) findViewById(R.id.car_ignition_wiper_status_layout);
        car_ignition_air_Conditioner_layout = (LinearLayout) findViewById(R.id.car_ignition_air_Conditioner_layout);

        car_appearence_dashboard_reason = (TextView) findViewById(R.id.car_appearence_dashboard_reason);
        car_ignition_driving_range_reason = (TextView) findViewById(R.id.car_ignition_driving_range_reason);
        car_ignition_automative_lighting_reason = (TextView) findViewById(R.id.car_ignition_automative_lighting_reason);
        car_ignition_wiper_status_reason = (TextView) findViewById(R.id.car_ignition_wiper_status_reason);
        car_ignition_air_Conditioner_reason = (TextView) findViewById(R.id.car_ignition_air_Conditioner_reason);

        car_appearence_dashboard_view = findViewById(R.id.car_appearence_dashboard_view);
        car_ignition_driving_range_view = findViewById(R.id.car_ignition_driving_range_view);
        car_ignition_automative_lighting_view = findViewById(R.id.car_ignition_automative_lighting_view);
        car_ignition_wiper_status_view = findViewById(R.id.car_ignition_wiper_status_view);
        car_ignition_air_Conditioner_view = findViewById(R.id.car_ignition_air_Conditioner_view);

        spare_tire_first_item = (TextView) findViewById(R.id.spare_tire_first_item);
        spare_tire_second_item = (TextView) findViewById(R.id.spare_tire_second_item);
        key_first_item = (TextView) findViewById(R.id.key_first_item);
        key_second_item = (TextView) findViewById(R.id.key_second_item);
        cigarette_first_item = (TextView) findViewById(R.id.cigarette_first_item);
        cigarette_second_item = (TextView) findViewById(R.id.cigarette_second_item);
        instruction_first_item = (TextView) findViewById(R.id.instruction_first_item);
        instruction_second_item = (TextView) findViewById(R.id.instruction_second_item);

        my_order_car_examination_angree = (TextView) findViewById(R.id.my_order_car_examination_angree);
        // Clicks reach onClick, which switches on the view id to choose reject or accept.
        my_order_car_examination_angree.setOnClickListener(this);

        my_order_car_examination_agree = (TextView) findViewById(R.id.my_order_car_examination_agree);
        my_order_car_examination_agree.setOnClickListener(this);

        // Its visibility is set only in onCreate, from carCheckStatus.
        my_order_detail_bottomlayout_3 = (RelativeLayout) findViewById(R.id.my_order_detail_bottomlayout_3);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through to the empty default.
        switch (v.getId()){
            case R.id.my_order_car_examination_angree:
                toAngree();
                break;
            case R.id.my_order_car_examination_agree:
                Agree();
                break;
            default:
                break;
        }
    }

    /**
     * Rejection is never sent straight from the click; it always goes through the confirmation
     * dialog in showInfo.
     */
    private void toAngree() {
        showInfo();
    }

    /**
     * Posts the rejection: status "no" plus autono, autonoId and orderNo, all taken from the
     * Intent in onCreate.
     */
    private void rejectCheckCar() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("status", "no");
        params.put("autono",autono);
        params.put("autonoId",autonoId);
        params.put("orderNo", orderNo);

        // Same endpoint as Agree; the only difference in the request is the status value.
        client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/updatecheckcarmodalstatus", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // JSONObject.getString returns the text form of the value, so both a
                            // JSON boolean true and the string "true" pass this check; any other
                            // value goes to the message toast.
                            if ("true".equals(json.getString("ok"))) {
                                ToastUtils.showToast(mContext,"驳回成功");
                                Intent intent = new Intent();
                                // Broadcasts the "checkCarCancle" action so that listening screens
                                // can react, then closes this screen.
                                intent.setAction("checkCarCancle");
                                sendBroadcast(intent);
                                finish();
                            } else {
                                // Shows the server's message text. If the response has no
                                // "message" key, getString throws and the catch below shows the
                                // parse-failure toast instead.
                                Toast.makeText(getApplicationContext(),
                                        json.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            ToastUtils.showToast(mContext,"驳回结果解析失败");
                        }
                    }

                    // A network failure or a JSON parse error above shows a toast to the user.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtils.showToast(mContext,"网络连接失败");
                    }
                });
    }

    /**
     * Accepts without any confirmation step, sending status "yes" with the same three identifiers
     * that the rejection uses.
     */
    private void Agree() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("autono",autono);
        params.put("autonoId",autonoId);
        params.put("status", "yes");
        params.put("orderNo",orderNo);
        client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/updatecheckcarmodalstatus", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // Same "ok" test as in rejectCheckCar; on success it broadcasts
                            // "checkCarOK" and finishes.
                            if ("true".equals(json.getString("ok"))) {
                                ToastUtils.showToast(mContext,"同意成功");
                                Intent intent = new Intent();
                                intent.setAction("checkCarOK");
                                sendBroadcast(intent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        json.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not valid JSON or when "ok" or "message" is
                            // missing.
                            ToastUtils.showToast(mContext,"同意结果解析失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtils.showToast(mContext,"网络连接失败");
                    }
                });
    }

    /**
     * Builds the rejection confirmation with CustomDialog.Builder; mContext must already be set,
     * which holds because clicks can only happen after onCreate.
     */
    public void showInfo() {
        CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);

        customDialog.setTitle(mContext.getResources().getString(R.string.dialog_title));
        customDialog.setMessage(mContext.getString(R.string.order_dialog_message1));
        // The button set through setPositiveButton carries the dialog_negative label and only
        // dismisses, so nothing is sent.
        customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // The button set through setNegativeButton carries the dialog_positive label and confirms
        // the rejection. It posts message 3, so rejectCheckCar runs from the handler after this
        // click callback returns.
        customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                handler.sendEmptyMessage(3);
                dialog.dismiss();
            }
        });

        // The dialog is rebuilt on every reject click; nothing keeps a reference to it after it is
        // shown.
        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView binds views from it.
        setContentView(R.layout.activity_order_car_examination_results_buyer);
        initView();
        mContext = this;
        Intent intent = getIntent();
        // With no Intent the screen keeps its layout defaults and makes no request.
        if(intent != null){
            autonoId = intent.getStringExtra("autonoId");
            isDelegate = intent.getStringExtra("isDelegate");
            orderNo = intent.getStringExtra("orderNo");
            autono = intent.getStringExtra("autono");
           carCheckStatus = intent.getStringExtra("carCheckStatus");

            // Only the exact value "yes" hides the action bar; every other value, including "",
            // leaves the buttons available.
            if (carCheckStatus.equals("yes")){
                my_order_detail_bottomlayout_3.setVisibility(View.GONE);
            }else{
                my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
            }
            // With an empty autonoId no detail request is made, so the report sections keep their
            // layout defaults and only the toast tells the user why.
            if (TextUtils.isEmpty(autonoId)){

                ToastUtils.showToast(this,"车架号为空");

            }else {

                // 获取车的详情
                getCheckcarModalData();
            }

            // 判断是否有delegate
            if (isDelegate.equals("no")){
                // "no" and "" both hide the inspector card; any other value is taken as the
                // inspector id and looked up in getSpecialist.
                order_car_examination_layout.setVisibility(View.GONE);
            }else{
                if (isDelegate.equals("")){
                    order_car_examination_layout.setVisibility(View.GONE);
                }else{
                    getSpecialist();
                }

            }
        }

    }


    /**
     * Sends only autonoId. On an "ok" response it parses "res" into carDetail and defers all
     * parsing of sub-sections and binding to handler message 1.
     */
    private void getCheckcarModalData() {


        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("autonoId",autonoId);
        client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/getcheckcarmodal", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                // carDetail is replaced here before the message is sent, so the
                                // handler always reads the newly parsed detail.
                                carDetail =  CarDetail.resolveDetailJ(json.getString("res"));
                                // 获取 车的外观， 车的内饰，
                                handler.sendEmptyMessage(1);

                            } else {
                                Toast.makeText(getApplicationContext(),
                                        json.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            // Covers malformed bodies and a missing "res" or "message" key; the
                            // screen then stays unfilled.
                            ToastUtils.showToast(mContext,"验车详情解析失败");
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtils.showToast(mContext,"网络连接失败");
                    }
                });
    }

    /**
     * 处理车的详情里面的车的外观，车的内饰，以及车的各项的配置信息
     */
    private void getCarAppearenceData() {

        // The appearance and interior sections come as nested strings inside CarDetail and are
        // parsed separately below.
        String appearenceString = carDetail.getAppearance().toString().trim();
        String carinteriorString = carDetail.getInterior().toString().trim();

        // If the appearance parse throws, the interior parse is skipped as well, and toFillData
        // still runs against the previous or default entities and any image entries already added.
        try {
            // 处理车的外观的数据
            carAppearence =  CarAppearence.resovleCarAppearenceJ(appearenceString);
            // Must run after the carAppearence assignment above, because it reads image URLs from
            // the newly parsed object.
            resolveCarAppearence();
            // 处理车的内饰的Data;
            carInterior = CarInterior.resoveCarInteriorJ(carinteriorString);
            resolveCarInterior();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 填充车的内饰 ， 以及车的外观， 以及配置信息
        toFillData();
        // Logs with the literal tag "TAG", not the TAG field.
        Log.v("TAG","========================"+appearenceString);
    }

    /**
     * 处理车的内饰的data
     */
    private void resolveCarInterior() {
        // Reads the eight interior photo URLs and pairs each with a string-resource caption in a
        // CarAppearenceImg for the interior grid.
        String frontRowImage = carInterior.getFrontRowImage().toString().trim();
        String doorImage = carInterior.getDoorImage().toString().trim();
        String dashImage = carInterior.getDashImage().toString().trim();
        String rowContImage = carInterior.getRowContImage().toString().trim();
        String trunkImage = carInterior.getTrunkImage().toString().trim();
        String otherImage = carInterior.getOtherImage().toString().trim();
        String backRowImage = carInterior.getBackRowImage().toString().trim();
        String interiorImage = carInterior.getInteriorImage().toString().trim();



        CarAppearenceImg carAppearenceImg1 = new CarAppearenceImg();
        carAppearenceImg1.setImgUrl(frontRowImage);
        carAppearenceImg1.setText(getString(R.string.order_car_carInterior_frontRowImage));

        CarAppearenceImg carAppearenceImg2 = new CarAppearenceImg();
        carAppearenceImg2.setImgUrl(doorImage);
        carAppearenceImg2.setText(getString(R.string.order_car_carInterior_doorImage));

        CarAppearenceImg carAppearenceImg3 = new CarAppearenceImg();
        carAppearenceImg3.setImgUrl(dashImage);
        carAppearenceImg3.setText(getString(R.string.order_car_carInterior_dashImage));

        CarAppearenceImg carAppearenceImg4 = new CarAppearenceImg();
        carAppearenceImg4.setImgUrl(rowContImage);
        carAppearenceImg4.setText(getString(R.string.order_car_carInterior_rowContImage));

        CarAppearenceImg carAppearenceImg5 = new CarAppearenceImg();
        carAppearenceImg5.setImgUrl(trunkImage);
        carAppearenceImg5.setText(getString(R.string.order_car_carInterior_trunkImage));


        CarAppearenceImg carAppearenceImg8 = new CarAppearenceImg();
        carAppearenceImg8.setImgUrl(otherImage);
        carAppearenceImg8.setText(getString(R.string.order_car_carInterior_otherImage));


        CarAppearenceImg carAppearenceImg6 = new CarAppearenceImg();
        carAppearenceImg6.setImgUrl(backRowImage);
        carAppearenceImg6.setText(getString(R.string.order_car_carInterior_backRowImage));


        CarAppearenceImg carAppearenceImg7 = new CarAppearenceImg();
        carAppearenceImg7.setImgUrl(interiorImage);
        carAppearenceImg7.setText(getString(R.string.order_car_carInterior_interiorImage));

        // Grid order is front row, door, dash, row cont, trunk, back row, interior, then other.
        // The variable numbering differs: img6 (back row) and img7 (interior) are added before
        // img8 (other), so "other" always ends up last.
        carInteriorImgList.add(carAppearenceImg1);
        carInteriorImgList.add(carAppearenceImg2);
        carInteriorImgList.add(carAppearenceImg3);
        carInteriorImgList.add(carAppearenceImg4);
        carInteriorImgList.add(carAppearenceImg5);
        carInteriorImgList.add(carAppearenceImg6);
        carInteriorImgList.add(carAppearenceImg7);
        carInteriorImgList.add(carAppearenceImg8);

    }

    /**
     * Builds nine caption and URL pairs for the exterior grid, from the front view through
     * "other".
     */
    private void resolveCarAppearence() {
        String frontImage = carAppearence.getFrontImage().toString().trim();
        String leftFrontImage = carAppearence.getLeftFrontImage().toString().trim();
        String behindImage = carAppearence.getBehindImage().toString().trim();
        String rearTailImage = carAppearence.getRearTailImage().toString().trim();
        String headLightsImage = carAppearence.getHeadLightsImage().toString().trim();
        String naveImgage = carAppearence.getNaveImgage().toString().trim();
        String windowImage = carAppearence.getWindowImage().toString().trim();
        String glassImage = carAppearence.getGlassImage().toString().trim();
        String otherImage = carAppearence.getOtherImage().toString().trim();

        CarAppearenceImg carAppearenceImg1 = new CarAppearenceImg();
        carAppearenceImg1.setImgUrl(frontImage);
        carAppearenceImg1.setText(getString(R.string.order_car_appearence_frontImage));

        CarAppearenceImg carAppearenceImg2 = new CarAppearenceImg();
        carAppearenceImg2.setImgUrl(leftFrontImage);
        carAppearenceImg2.setText(getString(R.string.order_car_appearence_leftFrontImage));

        CarAppearenceImg carAppearenceImg3 = new CarAppearenceImg();
        carAppearenceImg3.setImgUrl(behindImage);
        carAppearenceImg3.setText(getString(R.string.order_car_appearence_behindImage));

        CarAppearenceImg carAppearenceImg4 = new CarAppearenceImg();
        carAppearenceImg4.setImgUrl(rearTailImage);
        carAppearenceImg4.setText(getString(R.string.order_car_appearence_rearTailImage));


        CarAppearenceImg carAppearenceImg5 = new CarAppearenceImg();
        carAppearenceImg5.setImgUrl(headLightsImage);
        carAppearenceImg5.setText(getString(R.string.order_car_appearence_headLightsImage));


        CarAppearenceImg carAppearenceImg6 = new CarAppearenceImg();
        carAppearenceImg6.setImgUrl(naveImgage);
        carAppearenceImg6.setText(getString(R.string.order_car_appearence_naveImgage));


        CarAppearenceImg carAppearenceImg7 = new CarAppearenceImg();
        carAppearenceImg7.setImgUrl(windowImage);
        carAppearenceImg7.setText(getString(R.string.order_car_appearence_windowImage));


        CarAppearenceImg carAppearenceImg8 = new CarAppearenceImg();
        carAppearenceImg8.setImgUrl(glassImage);
        carAppearenceImg8.setText(getString(R.string.order_car_appearence_glassImage));


        CarAppearenceImg carAppearenceImg9 = new CarAppearenceImg();
        carAppearenceImg9.setImgUrl(otherImage);
        carAppearenceImg9.setText(getString(R.string.order_car_appearence_otherImage));

        // Appended in the same order they were built, so the grid shows front first and other
        // last; the list is not cleared first.
        carAppearenceImgList.add(carAppearenceImg1);
        carAppearenceImgList.add(carAppearenceImg2);
        carAppearenceImgList.add(carAppearenceImg3);
        carAppearenceImgList.add(carAppearenceImg4);
        carAppearenceImgList.add(carAppearenceImg5);
        carAppearenceImgList.add(carAppearenceImg6);
        carAppearenceImgList.add(carAppearenceImg7);
        carAppearenceImgList.add(carAppearenceImg8);
        carAppearenceImgList.add(carAppearenceImg9);
    }

    /**
     * Binds every report section. It relies on getCarAppearenceData having already set
     * carAppearence, carInterior and both image lists, and it parses the remaining nested JSON
     * strings of carDetail itself.
     */
    private void toFillData() {
        // 设置基本数据情况

        String year = carDetail.getYear().toString().trim();
        String bcnname = carDetail.getBcnname().toString().trim();
        String scnname = carDetail.getScnname().toString().trim();
        String amcnname = carDetail.getAmcnname().toString().trim();

        // TextUtils.isEmpty also treats null as empty, so each part is normalised to "" before
        // joining.
        if (TextUtils.isEmpty(year)){
            year = "";
        }

        if (TextUtils.isEmpty(bcnname)){
            bcnname = "";
        }

        if (TextUtils.isEmpty(scnname)){
            scnname = "";
        }

        if (TextUtils.isEmpty(amcnname)){
            amcnname = "";
        }

        // The parts are joined with no separator: year "2015", bcnname "A", scnname "B" and
        // amcnname "C" display as "2015ABC".
        order_car_examination_car_name.setText(year + bcnname + scnname + amcnname);

        order_car_examination_car_id.setText(carDetail.getAutono().toString().trim());

        order_car_examination_motor_id.setText(carDetail.getEngine().toString().trim());

        order_car_examination_result.setText(carDetail.getReport().toString().trim());

        // A new adapter is attached on every call; notifyDataSetChanged makes the grid redraw from
        // the current list contents.
        carAppearenceAdapter = new CarAppearenceAdapter(mContext,carAppearenceImgList);
        order_car_apperarence_grid.setAdapter(carAppearenceAdapter);
        carAppearenceAdapter.notifyDataSetChanged();


        // 车的外观问题
        String paintString = carAppearence.getPaint().toString().trim();
        String tireString = carAppearence.getTire().toString().trim();
        String glassString = carAppearence.getGlass().toString().trim();
        String naveString = carAppearence.getNave().toString().trim();

        // Each exterior item is a nested JSON string holding a status, a reason and an image URL.
        paintDS = DamageStatus.resolveDamageStatusJ(paintString);
        tireDS  = DamageStatus.resolveDamageStatusJ(tireString);
        glassDS = DamageStatus.resolveDamageStatusJ(glassString);
        cgDS    = DamageStatus.resolveDamageStatusJ(naveString);

        String paintStatus = paintDS.getStatus().toString().trim();
        // Paint only reacts to exactly "no" or "yes"; any other status leaves the paint views as
        // the layout defined them.
        if (paintStatus.equals("no")){
            car_appearence_paint_view.setVisibility(View.GONE);
            car_appearence_paint_layout.setVisibility(View.VISIBLE);
            car_appearence_paint_status.setText(getString(R.string.order_car_damage));
            car_appearence_paint_status.setTextColor(getResources().getColor(R.color.red_light));
            car_appearence_paint_reason.setText(paintDS.getReason().toString().trim());
            myorder_car_appearence_Paint.setImageUrl(paintDS.getImage().toString().trim());
        }else if (paintStatus.equals("yes")){
            car_appearence_paint_layout.setVisibility(View.GONE);
            car_appearence_paint_status.setText(getString(R.string.order_car_normal));
            car_appearence_paint_view.setVisibility(View.VISIBLE);
            car_appearence_paint_status.setTextColor(getResources().getColor(R.color.black));
        }

        // Unlike paint, tire treats every value other than "yes" as damage, including an empty
        // status.
        String tireStatus = tireDS.getStatus().toString().trim();
        if (tireStatus.equals("yes")){
            car_appearence_tire_layout.setVisibility(View.GONE);
            car_appearence_tire_status.setText(getString(R.string.order_car_normal));
            car_appearence_tire_status.setTextColor(getResources().getColor(R.color.black));
            car_appearence_tire_view.setVisibility(View.VISIBLE);
        }else{
            car_appearence_tire_view.setVisibility(View.GONE);
            car_appearence_tire_layout.setVisibility(View.VISIBLE);
            car_appearence_tire_status.setText(getString(R.string.order_car_damage));
            car_appearence_tire_status.setTextColor(getResources().getColor(R.color.red_light));
            car_appearence_tire_reason.setText(tireDS.getReason().toString().trim());
            myorder_car_appearence_tire.setImageUrl(tireDS.getImage().toString().trim());
        }

        // Same rule as tire: anything but "yes" shows the damage layout with its reason and photo.
        String glassStatus = glassDS.getStatus().toString().trim();
        if (glassStatus.equals("yes")){
            car_appearence_glass_status.setText(getString(R.string.order_car_normal));
            car_appearence_glass_layout.setVisibility(View.GONE);
            car_appearence_glass_view.setVisibility(View.VISIBLE);
            car_appearence_glass_status.setTextColor(getResources().getColor(R.color.black));
        }else{
            car_appearence_glass_view.setVisibility(View.GONE);
            car_appearence_glass_status.setText(getString(R.string.order_car_damage));
            car_appearence_glass_layout.setVisibility(View.VISIBLE);
            car_appearence_glass_reason.setText(glassDS.getReason().toString().trim());
            myorder_car_appearence_glass.setImageUrl(glassDS.getImage().toString().trim());
            car_appearence_glass_status.setTextColor(getResources().getColor(R.color.red_light));
        }


        String cgStatus = cgDS.getStatus().toString().trim();
        // In both branches the cg divider ends up hidden.
        if (cgStatus.equals("yes")){
            car_appearence_cg_status.setText(getString(R.string.order_car_normal));
            car_appearence_cg_layout.setVisibility(View.GONE);
            car_appearence_cg_view.setVisibility(View.GONE);
            car_appearence_cg_status.setTextColor(getResources().getColor(R.color.black));
        }else{
            car_appearence_cg_view.setVisibility(View.GONE);
            car_appearence_cg_status.setText(getString(R.string.order_car_damage));
            car_appearence_cg_layout.setVisibility(View.VISIBLE);
            car_appearence_cg_reason.setText(cgDS.getReason().toString().trim());
            myorder_car_appearence_Cg.setImageUrl(cgDS.getImage().toString().trim());
            car_appearence_cg_status.setTextColor(getResources().getColor(R.color.red_light));
        }

        // 车的内饰问题
        carInteriorAdapter = new CarAppearenceAdapter(mContext,carInteriorImgList);
        order_car_interior_grid.setAdapter(carInteriorAdapter);
        carInteriorAdapter.notifyDataSetChanged();

        String doorString = carInterior.getDoor().toString().trim();
        String seatString = carInterior.getSeat().toString().trim();
        String trunkString = carInterior.getTrunk().toString().trim();
        String beltString = carInterior.getBelt().toString().trim();
        String boxString = carInterior.getBox().toString().trim();

        doorDS  = DamageStatus.resolveDamageStatusJ(doorString);
        seatDS  = DamageStatus.resolveDamageStatusJ(seatString);
        trunkDS = DamageStatus.resolveDamageStatusJ(trunkString);
        beltDS  = DamageStatus.resolveDamageStatusJ(beltString);
        boxDS   = DamageStatus.resolveDamageStatusJ(boxString);

        String doorStatus = doorDS.getStatus().toString().trim();
        // Interior items react only to "yes" or "no"; any other status keeps the layout defaults.
        if (doorStatus.equals("yes")){
            car_interior_car_door_status.setText(getString(R.string.order_car_normal));
            car_interior_cardoor_layout.setVisibility(View.GONE);
            car_interior_cardoor_view.setVisibility(View.VISIBLE);
            car_interior_car_door_status.setTextColor(getResources().getColor(R.color.black));
        }else if (doorStatus.equals("no")){
            car_interior_car_door_status.setText(getString(R.string.order_car_damage));
            car_interior_car_door_status.setTextColor(getResources().getColor(R.color.red_light));
            car_interior_cardoor_layout.setVisibility(View.VISIBLE);
            car_interior_cardoor_view.setVisibility(View.GONE);
            car_interior_cardoor_reason.setText(doorDS.getReason().toString().trim());
            myorder_car_interior_cardoor.setImageUrl(doorDS.getImage().toString().trim());
        }


        String seatStatus = seatDS.getStatus().toString().trim();
        if (seatStatus.equals("yes")){
            car_appearence_chair_layout.setVisibility(View.GONE);
            car_interior_car_chair_status.setText(getString(R.string.order_car_normal));
            car_interior_car_chair_status.setTextColor(getResources().getColor(R.color.black));
            car_appearence_chair_view.setVisibility(View.VISIBLE);
        }else if (seatStatus.equals("no")){
            car_appearence_chair_view.setVisibility(View.GONE);
            car_appearence_chair_layout.setVisibility(View.VISIBLE);
            car_interior_car_chair_status.setText(getString(R.string.order_car_damage));
            car_interior_chair_reason.setText(seatDS.getReason().toString().trim());
            myorder_car_interior_chair.setImageUrl(seatDS.getImage().toString().trim());
            car_interior_car_chair_status.setTextColor(getResources().getColor(R.color.red_light));
        }


        String trunkStatus = trunkDS.getStatus().toString().trim();
        if (trunkStatus.equals("yes")){
            car_interior_trunk_layout.setVisibility(View.GONE);
            car_interior_car_trunk_status.setText(getString(R.string.order_car_normal));
            car_interior_car_trunk_status.setTextColor(getResources().getColor(R.color.black));
            car_interior_trunk_view.setVisibility(View.VISIBLE);
        }else if (trunkStatus.equals("no")){
            car_interior_trunk_view.setVisibility(View.GONE);
            car_interior_trunk_layout.setVisibility(View.VISIBLE);
            car_interior_car_trunk_status.setText(getString(R.string.order_car_damage));
            car_interior_trunk_reason.setText(trunkDS.getReason().toString().trim());
            myorder_car_interior_trunk.setImageUrl(trunkDS.getImage().toString().trim());
            car_interior_car_trunk_status.setTextColor(getResources().getColor(R.color.red_light));
        }


        String beltStatus = beltDS.getStatus().toString().trim();
        if (beltStatus.equals("yes")){
            car_appearence_storage_belt_layout.setVisibility(View.GONE);
            car_interior_car_belt_status.setText(getString(R.string.order_car_normal));
            car_appearence_storage_belt_view.setVisibility(View.VISIBLE);
            car_interior_car_belt_status.setTextColor(getResources().getColor(R.color.black));
        }else if (beltStatus.equals("no")){
            car_appearence_storage_belt_view.setVisibility(View.GONE);
            car_appearence_storage_belt_layout.setVisibility(View.VISIBLE);
            car_interior_car_belt_status.setText(getString(R.string.order_car_damage));
            car_interior_car_belt_status.setTextColor(getResources().getColor(R.color.red_light));
            // The belt reason is set without trim, unlike most other reason fields.
            car_interior_storage_belt_reason.setText(beltDS.getReason().toString());
            myorder_interior_car_belt_box.setImageUrl(beltDS.getImage().toString().trim());
        }

        String boxStatus = boxDS.getStatus().toString().trim();
        // The storage-box divider is hidden in both branches.
        if (boxStatus.equals("yes")){
            car_interior_car_storage_box_status.setText(getString(R.string.order_car_normal));
            car_appearence_storage_box_layout.setVisibility(View.GONE);
            car_appearence_storage_box_view.setVisibility(View.GONE);
            car_interior_car_storage_box_status.setTextColor(getResources().getColor(R.color.black));
        }else if (boxStatus.equals("no")){
            car_interior_car_storage_box_status.setText(getString(R.string.order_car_damage));
            car_appearence_storage_box_layout.setVisibility(View.VISIBLE);
            car_appearence_storage_box_view.setVisibility(View.GONE);
            car_interior_storage_box_reason.setText(boxDS.getReason().toString());
            myorder_interior_car_storage_box.setImageUrl(boxDS.getImage().toString().trim());
            car_interior_car_storage_box_status.setTextColor(getResources().getColor(R.color.red_light));
        }


        // 车各项的配置问题
        String configString = carDetail.getConfiguration().toString().trim();
        // Parsed with the DamageStatus parser: conf holds the listed configuration, and status and
        // reason describe whether it is complete.
        confgDS = DamageStatus.resolveDamageStatusJ(configString);

        // Empty or null conf hides the configuration text entirely.
        if (TextUtils.isEmpty(confgDS.getConf())){
            order_car_configuration_text.setVisibility(View.GONE);
        }else{
            order_car_configuration_text.setVisibility(View.VISIBLE);
            order_car_configuration_text.setText(confgDS.getConf());
        }

        // The constant-first equals tolerates a null status; a status other than "yes" or "no"
        // leaves the summary label and reason untouched.
        if ("yes".equals(confgDS.getStatus())){
            order_car_configuration_all.setText("配置齐全");
            order_car_configuration_reason.setVisibility(View.GONE);
        }else if ("no".equals(confgDS.getStatus())){
            order_car_configuration_all.setText("配置缺失");
            order_car_configuration_reason.setText(confgDS.getReason());
            order_car_configuration_reason.setVisibility(View.VISIBLE);
        }


        // 点火检查的各项数据
        String ignitionString = carDetail.getIgnition().toString().trim();
        // Both fields get separate parse results from the same string.
        ignition  = Ignition.resolveIgnitionJ(ignitionString);
        ignition1 = Ignition.resolveIgnitionJ(ignitionString);

        // 仪表盘板的亮灯问题
        String dashboardString = ignition1.getBoard().toString();
        IgnitionStatus ignitionStatus = new IgnitionStatus();
        // The IgnitionStatus created on the previous line is replaced at once by the parsed one.
        ignitionStatus = IgnitionStatus.resolveIgnitionStatusJ(dashboardString);

        String dashboardStatus = ignitionStatus.getStatus().toString().trim();
        // The dashboard reacts only to "no" or "yes" and uses fixed Chinese labels instead of the
        // string resources used for exterior and interior items.
        if (dashboardStatus.equals("no")){
            car_appearence_dashboard_layout.setVisibility(View.VISIBLE);
            car_appearence_dashboard_status.setText("损坏");
            car_appearence_dashboard_status.setTextColor(getResources().getColor(R.color.red_light));
            car_appearence_dashboard_reason.setText(ignitionStatus.getReason().toString().trim());
            car_appearence_dashboard_view.setVisibility(View.GONE);
        }else if (dashboardStatus.equals("yes")){
            car_appearence_dashboard_view.setVisibility(View.VISIBLE);
            car_appearence_dashboard_layout.setVisibility(View.GONE);
            car_appearence_dashboard_status.setText("正常");
            car_appearence_dashboard_status.setTextColor(getResources().getColor(R.color.black));

        }


        // 行驶里程
        String driving_range_status = ignition.getDistance().toString();
        car_ignition_driving_range_status.setText(driving_range_status);


        // 大灯问题
        String lampString = ignition1.getLamp().toString().trim();
        // The same local variable is reused for each ignition item, each time replaced by a fresh
        // parse.
        ignitionStatus = new IgnitionStatus();
        ignitionStatus = IgnitionStatus.resolveIgnitionStatusJ(lampString);

        String lampStatus = ignitionStatus.getStatus().toString().trim();
        // Lamp status follows the same yes or no rule, and its reason is filled only for "no".
        if (lampStatus.equals("yes")){
            car_ignition_automative_lighting_layout.setVisibility(View.GONE);
            car_ignition_automative_lighting.setText("正常");
            car_ignition_automative_lighting_view.setVisibility(View.VISIBLE);
            car_ignition_automative_lighting.setTextColor(getResources().getColor(R.color.black));
        }else if (lampStatus.equals("no")){
            car_ignition_automative_lighting_view.setVisibility(View.GONE);
            car_ignition_automative_lighting_layout.setVisibility(View.VISIBLE);
            car_ignition_automative_lighting.setText("损坏");
            car_ignition_automative_lighting_reason.setText(ignitionStatus.getReason().toString().trim());
            car_ignition_automative_lighting.setTextColor(getResources().getColor(R.color.red_light));
        }


        // 雨刷问题
        String wiperString = ignition1.getRain().toString().trim();
        ignitionStatus = new IgnitionStatus();
        ignitionStatus = IgnitionStatus.resolveIgnitionStatusJ(wiperString);

        String wipeStatus = ignitionStatus.getStatus().toString().trim();
        // Wiper status comes from the rain field of ignition1.
        if (wipeStatus.equals("yes")){
            car_ignition_wiper_status_layout.setVisibility(View.GONE);
            car_ignition_wiper_status.setText("正常");
            car_ignition_wiper_status_view.setVisibility(View.VISIBLE);
            car_ignition_wiper_status.setTextColor(getResources().getColor(R.color.black));
        }else if (wipeStatus.equals("no")){
            car_ignition_wiper_status_view.setVisibility(View.GONE);
            car_ignition_wiper_status_layout.setVisibility(View.VISIBLE);
            car_ignition_wiper_status.setText("损坏");
            car_ignition_wiper_status_reason.setText(ignitionStatus.getReason().toString().trim());
            car_ignition_wiper_status.setTextColor(getResources().getColor(R.color.red_light));
        }


        // 空调问题
        String airString = ignition1.getAir().toString().trim();
        ignitionStatus = new IgnitionStatus();
        ignitionStatus = IgnitionStatus.resolveIgnitionStatusJ(airString);

        String airStatus = ignitionStatus.getStatus().toString().trim();
        // The air-conditioner divider is hidden in both branches; only the reason layout changes
        // with the status.
        if (airStatus.equals("yes")){
            car_ignition_air_Conditioner_layout.setVisibility(View.GONE);
            car_ignition_air_Conditioner_status.setText("正常");
            car_ignition_air_Conditioner_view.setVisibility(View.GONE);
            car_ignition_air_Conditioner_status.setTextColor(getResources().getColor(R.color.black));
        }else if (airStatus.equals("no")){
            car_ignition_air_Conditioner_layout.setVisibility(View.VISIBLE);
            car_ignition_air_Conditioner_view.setVisibility(View.GONE);
            car_ignition_air_Conditioner_status.setText("损坏");
            car_ignition_air_Conditioner_status.setTextColor(getResources().getColor(R.color.red_light));
            car_ignition_air_Conditioner_reason.setText(ignitionStatus.getReason().toString().trim());
        }


        // 随车工具问题
        String withCarString = carDetail.getTools().toString().trim();
        // Tool data is another nested JSON string inside CarDetail.
        withCar = WithCar.resolveWithCarJ(withCarString);

        spare_tire_first_item.setText(getResources().getString(R.string.order_car_withcar_wheel));
        // Wheel and key values are shown as received.
        spare_tire_second_item.setText(withCar.getWheel().toString().trim());
        key_first_item.setText(getString(R.string.order_car_withcar_key));
        key_second_item.setText(withCar.getKeys().toString().trim());

        cigarette_first_item.setText(getResources().getString(R.string.order_car_withcar_light));
        // Only an exact "yes" shows the yes label; every other value, including "", shows the no
        // label. The brochure row below uses the same rule.
        if ("yes".equals(withCar.getLighter().toString().trim())){
            cigarette_second_item.setText(getResources().getString(R.string.order_car_withcar_yes));
        }else {
            cigarette_second_item.setText(getResources().getString(R.string.order_car_withcar_no));
        }

        instruction_first_item.setText(getResources().getString(R.string.order_car_withcar_Brochure));
        if ("yes".equals(withCar.getBrochure().toString().trim())){
            instruction_second_item.setText(getResources().getString(R.string.order_car_withcar_yes));
        }else {
            instruction_second_item.setText(getResources().getString(R.string.order_car_withcar_no));
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the main looper. The message codes are 1 for detail data ready, 2 for inspector data
     * ready and 3 for a confirmed rejection; other codes are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1 :
                    // 获取车的外观
                    getCarAppearenceData();
                    break;
                case 2:
                    // 显示验车专家的信息
                    getSaomaUser();
                    break;
                case 3:
                    // 驳回验车结果
                    rejectCheckCar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The passed view must be a SmartImageView, otherwise the cast throws ClassCastException; its
     * current URL goes to ShowPicActivity under the "imgs" extra.
     */
    public void onShow(View v) {
        SmartImageView siv = (SmartImageView) v;
        startActivity(new Intent(this,
                ShowPicActivity.class).putExtra("imgs", siv.getUrl()));
    }

    /**
     * Sends isDelegate as "id". On an "ok" response it stores the parsed inspector and posts
     * message 2; parse errors and network failures are dropped without feedback, so the card is
     * simply never shown.
     */
    private void getSpecialist() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("id",isDelegate);
        client.post(getString(R.string.base_url) + "/v3_0/saomauser/getsaomauserbyid", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);

                            if ("true".equals(json.getString("ok"))) {
                               // saomauser is assigned before the message is sent, so getSaomaUser
                               // reads the new record.
                               saomauser =  Saomauser.resolveSaomauserJ(json.getString("res"));
                                handler.sendEmptyMessage(2);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        json.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * Makes the inspector card visible and fills the photo URL, name, assistant count and mobile
     * number from saomauser.
     */
    private void getSaomaUser() {
        order_car_examination_layout.setVisibility(View.VISIBLE);
        order_car_examination.setImageUrl(saomauser.getPhoto().toString().trim());
        order_car_examination_specialist.setText(saomauser.getRealName().toString().trim());
        order_car_examination_inspectioncar.setText(saomauser.getAssistantCount().toString().trim());
        order_car_examination_mobile.setText(saomauser.getMobile().toString().trim());
    }

    /**
     * Because this also runs after returning from the photo viewer, the report always reopens at
     * the top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 滚动到顶部
        checkcar_scrollview.smoothScrollTo(0, 0);
    }
}
