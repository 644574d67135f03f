/*
 * Runs a one-screen form that publishes a car listing, or edits an existing one when launched with
 * is_modify, in which case the listing is first fetched by aid and applied through uiHandler. The
 * brand comes from a BrandFragment shown in fragment_container. Picking a brand loads versions
 * (countries), a version loads serials, a serial loads years, and a year loads types, each through
 * a POST whose reply refills a list in place and notifies its grid adapter. Choices live in string
 * fields behind getters and setters, with the empty string meaning "not chosen". Pictures are
 * uploaded one at a time and gathered into the comma-separated imgs_url. onPublicComplete
 * validates the form and opens a confirmation dialog whose OK button calls publicCar to post
 * everything.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CountryGridAdapter;
import com.evtetec.cars.adapter.SerialGridAdapter;
import com.evtetec.cars.adapter.StateGridAdapter;
import com.evtetec.cars.adapter.TypeGridAdapter;
import com.evtetec.cars.adapter.YearGridAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.CarType;
import com.evtetec.cars.entity.Country;
import com.evtetec.cars.entity.Serial;
import com.evtetec.cars.entity.Year;
import com.evtetec.cars.fragment.BrandFragment;
import com.evtetec.cars.fragment.SubFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.view.CustomerSpinner;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PublicCarNewActivity extends SubActivity implements
        BrandItemClickListener,
        TouchBackListener {

    /**
     * Message code that uiHandler treats as "listing details arrived"; getDetail sends it once
     * item has been parsed from the reply.
     */
    private final int MSG_PREDICT = 1;
    /**
     * Endpoint suffix chosen in publicCar and appended to base_url + "/auto/", so the same request
     * body goes either to sellgoods or to resellgoods.
     */
    private String action;
    TextView beizhu;
    TextView brand_content;
    /**
     * Path of the last picture taken by the camera or resolved from the gallery; getImgByte reads
     * it and showImg passes it on. It starts as an empty string, and a gallery item without a file
     * path sets it to null, which makes getImgByte skip the read.
     */
    private String localImgPath = "";
    /**
     * Listing returned by /auto/goodsinfo. It stays null for a new listing, and publicCar adds its
     * aid to the request only when it is non-null.
     */
    private AppAuto item;
    EditText carno_content;
    EditText conf;
    TextView date_content;
    EditText inner_color;
    EditText out_color;
    EditText price_content;
    /**
     * Second price field. At publish time an empty one takes the value of price_content, and the
     * reverse also holds.
     */
    TextView wholesale_price;
    private SmartImageView car_pic_1;
    private SmartImageView car_pic_2;
    private SmartImageView car_pic_3;
    private SmartImageView car_pic_4;
    private SmartImageView car_pic_5;
    /**
     * The five picture slots in display order: slot i shows resIds[i], and the slot at index
     * resIds.length, when below five, becomes the add button.
     */
    private ArrayList<SmartImageView> imgList = new ArrayList<>();
    /**
     * Image URLs split from imgs_url. A null or empty array means no picture, and onPublicComplete
     * then refuses to publish.
     */
    private String[] resIds;
    /**
     * Formats dates as yyyy-MM-dd. It is created in onCreate, before uiHandler uses it to format
     * the fetched gettime.
     */
    protected SimpleDateFormat sdf;
    /**
     * Value written back into a price field when a whole-number entry goes above 10000; publicCar
     * accepts at most this amount.
     */
    private double MAX_MARK = 9999.99;

    /**
     * Binds the views, fills in defaults (tomorrow's date, nationwide sale area, the user's
     * province and city, the first stock state), then attaches the price filters, the selection
     * grids and the validity spinner. In edit mode it also starts the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_car_new);
        public_scroll = (ScrollView) findViewById(R.id.public_scroll);
        Resources resource = getBaseContext().getResources();
        // gray marks a label that has no choice yet and theme marks one that has; the grid
        // handlers switch between these two.
        gray = resource.getColorStateList(R.color.gray);
        theme = resource.getColorStateList(R.color.red_deep);

        /* 期货*/
        predict_date_layout = (RelativeLayout) findViewById(R.id.predict_date_layout_new);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        brand_content = (TextView) findViewById(R.id.brand_content);
        serial_content = (TextView) findViewById(R.id.serial_content);
        beizhu = (TextView) findViewById(R.id.beizhu);
        year_content = (TextView) findViewById(R.id.year_content);
        type_content = (TextView) findViewById(R.id.type_content);
        country_content = (TextView) findViewById(R.id.country_content);
        date_content = (TextView) findViewById(R.id.date_content_new);
        salezoon_content = (TextView) findViewById(R.id.salezoon_content);
        carlocation_content = (TextView) findViewById(R.id.carlocation_content);
        state_content = (TextView) findViewById(R.id.state_content);
        out_color = (EditText) findViewById(R.id.out_color);
        inner_color = (EditText) findViewById(R.id.inner_color);
        conf = (EditText) findViewById(R.id.conf);
        carno_content = (EditText) findViewById(R.id.carno);
        price_content = (EditText) findViewById(R.id.price_content);
        wholesale_price = (EditText) findViewById(R.id.wholesale_price);

        checkSensitiveWord(conf);
        checkSensitiveWord(out_color);
        checkSensitiveWord(inner_color);
        checkSensitiveWord(conf);
        checkSensitiveWord(carno_content);

        // Options for the state grid, in display order. Picking the second one shows
        // predict_date_layout.
        stateList.add("现货");
        stateList.add("期货");
        /*默认为明天的日期*/
        java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis()+DateUtils.DAY_IN_MILLIS);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        time = sdf.format(curDate);

        date_content.setText(time);
        /*销售区域*/
        sale_city = "全国";
        salezoon_content.setText(sale_city);

        /* 车所在地*/
        car_province = app.getAppUser().getProvince();
        car_city = app.getAppUser().getCity();

        if ("".equals(car_province) || car_province == null) {
            carlocation_content.setText("");
        } else {
            if (""
                    .equals(car_city) || car_city == null) {
                carlocation_content.setText(car_province);
            } else {
                if (car_province.equals(car_city)) {
                    carlocation_content.setText(car_province);
                } else {
                    carlocation_content.setText(car_province + " " + car_city);
                }
            }
        }

        // Matches the first stateList entry so the value sent as goodstype agrees with the default
        // shown.
        carstate = "现货";

		/*
         * 添加图片初始化
		 */
        car_pic_1 = (SmartImageView) findViewById(R.id.car_pic_1);
        car_pic_2 = (SmartImageView) findViewById(R.id.car_pic_2);
        car_pic_3 = (SmartImageView) findViewById(R.id.car_pic_3);
        car_pic_4 = (SmartImageView) findViewById(R.id.car_pic_4);
        car_pic_5 = (SmartImageView) findViewById(R.id.car_pic_5);

        // Only the first slot gets the add listener here; the other slots get a listener once
        // pictures fill the slots before them.
        car_pic_1.setOnClickListener(addPicListener);
        imgList.add(car_pic_1);
        imgList.add(car_pic_2);
        imgList.add(car_pic_3);
        imgList.add(car_pic_4);
        imgList.add(car_pic_5);

        //修改车辆
        if (getIntent().getBooleanExtra("is_modify", false) && checkNet()) {
            aid = getIntent().getStringExtra("aid");
            if (checkNet()) {
                pd = new WaitingDialog(this,
                        R.style.theme_customer_progress_dialog);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                getDetail();
            }
        }

        /*最低限价*/
        wholesale_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Cuts the text to two decimals. For "12.345" the dot is at index 2, and 6 - 1
                    // - 2 = 3 is above 2, so the text becomes subSequence(0, 5) = "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        wholesale_price.setText(s);
                    }
                }

                // substring(0) is the whole string, so only a lone "." matches; it becomes "0.".
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    wholesale_price.setText(s);
                }

                // A leading zero must be followed by a dot: "05" is cut to "0", while "0.5" is
                // kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        wholesale_price.setText(s.subSequence(0, 1));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only whole-number text parses. Text with a dot, or empty text, leaves markVal at
                // 0 and is not capped here; publicCar checks the 9999.99 limit later. For "12000"
                // the field becomes "9999.99", which does not parse on the next pass, so the cap
                // does not repeat.
                int markVal = 0;
                try {
                    markVal = Integer.parseInt(s.toString());
                } catch (NumberFormatException nfe) {
                }
                if (markVal > 10000) {
                    Toast.makeText(getBaseContext(), "亲！土豪车暂不支持买卖呦！",
                            Toast.LENGTH_SHORT).show();
                    wholesale_price.setText(String.valueOf(MAX_MARK));
                }
            }
        });

        /*售价*/
        price_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        price_content.setText(s);
                    }
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    price_content.setText(s);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        price_content.setText(s.subSequence(0, 1));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int markVal = 0;
                try {
                    markVal = Integer.parseInt(s.toString());
                } catch (NumberFormatException nfe) {
                }
                if (markVal > 10000) {
                    Toast.makeText(getBaseContext(), "亲！土豪车暂不支持买卖呦！",
                            Toast.LENGTH_SHORT).show();
                    price_content.setText(String.valueOf(MAX_MARK));
                }

            }
        });

        // init wires the five selection grids. initSpinner fills the validity choices and selects
        // the third one.
        init();
        // 默认有效期选择
        initSpinner();

    }

    /**
     * Picks a picture from the gallery. dialog is the chooser created by showDialog, so this must
     * run only after showDialog. The result comes back with request code 2, and onActivityResult
     * resolves it through MediaStore.
     */
    public void getPicForCert(View v) {
        dialog.dismiss();
        //从相册获取
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, 2);
    }

    /**
     * Starts the camera with EXTRA_OUTPUT pointing at a new file in a folder on external storage,
     * creating the folder if needed. localImgPath is set before launching so that request code 1
     * can read the same file afterwards.
     */
    public void getPicFromCamera(View v) {
        dialog.dismiss();
        // 直接拍照 保存在本地
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/车源通";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the current time in milliseconds plus ".jpg", so each shot gets its
            // own file.
            String name = System.currentTimeMillis() + ".jpg";
            localImgPath = path + File.separator + name;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir,
                    name)));
            startActivityForResult(intent, 1);
        } else {
            showToast(getString(R.string.sdcard_tip));
        }
    }

    /**
     * Posted to the main looper so the scroll runs after the click that hid a grid has been
     * handled and the layout has shrunk.
     */
    private void scrollToTop() {
        new Handler().post(new Runnable() {
            public void run() {
                public_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    /**
     * step2 选车加载
     */
    private void init() {
        // 系列
        chooseGridView = (GridView) findViewById(R.id.choose_gridview);
        // Each grid is bound to a list field that the request callbacks clear and refill in place,
        // so notifyDataSetChanged is enough to show new data without setting a new adapter.
        serial_content = (TextView) findViewById(R.id.serial_content);
        brand_content = (TextView) findViewById(R.id.brand_content);
        chooseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        serialAdapter = new SerialGridAdapter(this, serieslist);
        chooseGridView.setAdapter(serialAdapter);

        /*点击系列*/
        chooseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                scrollToTop();
                // lastTextView is the radio button of the serial picked before. Unchecking it
                // first keeps at most one serial button checked.
                Serial s = (Serial) serialAdapter.getItem(position);
                RadioButton t = (RadioButton) view.findViewById(R.id.grid_text);
                if (lastTextView != null) {
                    lastTextView.setChecked(false);
                }
                chooseGridView.setVisibility(View.GONE);

                // A second click on the already selected serial deselects it. It also empties the
                // year and type lists, because those depend on the serial.
                if (lastTextView == t) { // 第二次点击，默认为空
					/* 清空 */
                    setSerialName("");
                    yearList.clear();
                    typeList.clear();
                    yearGridAdapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();

                    lastTextView.setChecked(false);
                    serial_content.setText(getString(R.string.public_car_step_choose_1));
                    serial_content.setTextColor(gray);

                    type_content.setText(getString(R.string.public_car_step_choose_1));
                    type_content.setTextColor(gray);

                    year_content.setText(getString(R.string.public_car_step_choose_1));
                    year_content.setTextColor(gray);

                    lastTextView = null;

                } else {
                    // Picking a different serial discards the year and type, because those lists
                    // belong to the previous serial; getYear below refreshes the year list.
                    setSerialName("");
                    setYear("");
                    setTypeId("");
                    setTypeName("");
                    lastTextView = t;

                    // A button that is still checked is unchecked and the label reset. Otherwise
                    // the button becomes the selection, and its cnname and sid are stored as the
                    // serial name and id.
                    if (t.isChecked()) { // 第二次点击，默认为空
                        serial_content.setText(getString(R.string.public_car_step_choose_1));
                        serial_content.setTextColor(gray);
                        t.setChecked(false);

                    } else {
                        t.setChecked(true);
                        serial_content.setText(s.getCnname());
                        serial_content.setTextColor(theme);
                        setSerialName(s.getCnname());
                        setSerialId(s.getSid());
                    }
                    // The year list is requested for the tapped serial in both branches, and
                    // lastSid keeps its sid.
                    if (checkNet()) {
                        // 获取年份
                        lastSid = s.getSid();
                        getYear(s.getSid());
                    }

                }
            }
        });

        // 型号
        typeGridView = (GridView) findViewById(R.id.choose_gridview_1);
        type_content = (TextView) findViewById(R.id.type_content);
        typeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        typeAdapter = new TypeGridAdapter(this, typeList);
        typeGridView.setAdapter(typeAdapter);

        /*点击车型*/
        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                scrollToTop();
                CarType c = (CarType) typeAdapter.getItem(position);
                // The label is set here first and overwritten by the branches below, which reset
                // it to the placeholder when the type is deselected.
                type_content.setText(c.getCnname());
                RadioButton t = (RadioButton) view.findViewById(R.id.grid_text);
                if (lastTextView1 != null) {
                    lastTextView1.setChecked(false);
                }
                typeGridView.setVisibility(View.GONE);
                // Tapping the selected type again clears typeId and typeName, so onPublicComplete
                // asks for a type again.
                if (lastTextView1 == t) { // 第二次点击，默认为空
                    setTypeId("");
                    setTypeName("");
                    lastTextView1.setChecked(false);
                    type_content.setText(getString(R.string.public_car_step_choose_1));
                    type_content.setTextColor(gray);

                    lastTextView1 = null;

                } else {
                    lastTextView1 = t;
                    if (t.isChecked()) {
                        type_content.setText(getString(R.string.public_car_step_choose_1));
                        type_content.setTextColor(gray);
                        t.setChecked(false);

                    } else {
                        t.setChecked(true);
                        type_content.setText(c.getCnname());
                        type_content.setTextColor(theme);
                        // amid is stored as the type id and later sent as the amid parameter.
                        setTypeId(c.getAmid());
                        setTypeName(c.getCnname());
                    }

                }
            }
        });

        // 年代
        yearGridView = (GridView) findViewById(R.id.choose_gridview_3);
        year_content = (TextView) findViewById(R.id.year_content);
        yearGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        yearGridAdapter = new YearGridAdapter(getApplicationContext(), yearList);
        yearGridView.setAdapter(yearGridAdapter);

        /*点击年款*/
        yearGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                scrollToTop();
                Year c = (Year) yearGridAdapter.getItem(position);
                if (lastTextView3 != null) {
                    lastTextView3.setChecked(false);
                }
                RadioButton t = (RadioButton) view.findViewById(R.id.grid_text);
                yearGridView.setVisibility(View.GONE);
                // Tapping the selected year again clears the year and does not request types.
                if (lastTextView3 == t) {// 第二次点击，默认为空

                    setYear("");
                    lastTextView3.setChecked(false);
                    year_content.setText(getString(R.string.public_car_step_choose_1));
                    year_content.setTextColor(gray);
                    lastTextView3 = null;

                } else {
                    lastTextView3 = t;
                    if (t.isChecked()) {
                        year_content.setText(getString(R.string.public_car_step_choose_1));
                        year_content.setTextColor(gray);
                        t.setChecked(false);

                    } else {
                        // The chosen year is stored before getType runs below, and getType refills
                        // typeList for the serial id and this year.
                        t.setChecked(true);
                        setYear(c.getYear());
                        year_content.setText(c.getYear());
                        year_content.setTextColor(theme);
                    }

                    // 获取类型
                    if (checkNet()) {
                        // The type request uses the id of the selected serial.
                        getType(getSerialId(), c.getYear());
                    }

                }

            }
        });

        // 国产 版本
        countryGridView = (GridView) findViewById(R.id.choose_gridview_4);

        country_content = (TextView) findViewById(R.id.country_content);
        countryGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        countryAdapter = new CountryGridAdapter(getApplicationContext(), countryList);
        countryGridView.setAdapter(countryAdapter);

        /*点击版本*/
        countryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                scrollToTop();

                // Every version tap, including a repeated one, empties the serial, year and type
                // lists together with their names and ids, because serials are fetched per brand
                // and version.
                Country c = (Country) countryAdapter.getItem(position);
                RadioButton t = (RadioButton) view.findViewById(R.id.grid_text);

                countryGridView.setVisibility(View.GONE);
                if (lastTextView4 != null) {
                    lastTextView4.setChecked(false);
                }
                yearList.clear();
                typeList.clear();
                serieslist.clear();
                yearGridAdapter.notifyDataSetChanged();
                typeAdapter.notifyDataSetChanged();
                serialAdapter.notifyDataSetChanged();

                serial_content.setText(getString(R.string.public_car_step_choose_1));
                serial_content.setTextColor(gray);

                type_content.setText(getString(R.string.public_car_step_choose_1));
                type_content.setTextColor(gray);

                year_content.setText(getString(R.string.public_car_step_choose_1));
                year_content.setTextColor(gray);

                setSerialName("");
                setYear("");
                setTypeId("");
                setTypeName("");
                // A repeated tap on the same version clears it and fetches nothing, which leaves
                // the serial grid empty.
                if (lastTextView4 == t) {// 第二次点击，默认为空
                    setCountry("");
                    country_content.setText(getString(R.string.public_car_step_choose_1));
                    country_content.setTextColor(gray);

                    lastTextView4 = null;

                } else {
                    lastTextView4 = t;
                    if (t.isChecked()) {
                        country_content.setText(getString(R.string.public_car_step_choose_1));
                        country_content.setTextColor(gray);
                        t.setChecked(false);

                    } else {

                        // version is sent by getSerial as the "version" parameter, so it must be
                        // set before the request below.
                        setCountry(c.getCountry());
                        t.setChecked(true);
                        version = c.getCountry();
                        country_content.setText(c.getCountry());
                        country_content.setTextColor(theme);

                    }
                    if (checkNet()) {
                        // Serials are requested for the current brand id and the version just
                        // stored.
                        getSerial(getBrandId());
                    }
                }
            }
        });

        // 车辆现货期货
        stateGrideView = (GridView) findViewById(R.id.choose_gridview_5);

        state_content = (TextView) findViewById(R.id.state_content);
        stateGrideView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        stateAdapter = new StateGridAdapter(getApplicationContext(), stateList);
        stateGrideView.setAdapter(stateAdapter);
        stateGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Unlike the other grids, this one has no deselect: tapping the current state
                // leaves it chosen.
                String state = (String) stateAdapter.getItem(position);
                RadioButton t = (RadioButton) view.findViewById(R.id.grid_text);

                stateGrideView.setVisibility(View.GONE);
                if (lastTextView5 != null) {
                    lastTextView5.setChecked(false);
                }
                lastTextView5 = t;
                lastTextView5.setChecked(true);
                t.setChecked(true);
                state_content.setText(state);
                state_content.setTextColor(theme);
                // The future-date row is shown only for the second stock state and hidden for any
                // other.
                if ("期货".equals(state)) {
                    predict_date_layout.setVisibility(View.VISIBLE);
                } else {
                    predict_date_layout.setVisibility(View.GONE);
                }
                // carstate is sent as goodstype by publicCar.
                carstate = state;

            }

        });
    }

    /**
     * Runs the same field checks as onNextPublic, which only shows a toast for the first missing
     * value.
     */
    public void onStep2(View v) {
        onNextPublic(v);
    }

    private void getDetail() {

        // Posts aid and uid to /auto/goodsinfo. When "ok" is the text "true", "res" is parsed into
        // an AppAuto with Gson and MSG_PREDICT hands it to uiHandler. Otherwise the server
        // message, or the JSONException text, is shown as a toast.
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("aid", aid);
        p.put("uid", app.getAppUser().getUid());

        client.post(getString(R.string.base_url) + "/auto/goodsinfo",
                p, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        mHandler.sendEmptyMessage(0);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<AppAuto>() {
                                }.getType();
                                item = new Gson().fromJson(json
                                        .getString("res"), type);
                                uiHandler
                                        .sendEmptyMessage(MSG_PREDICT);
                            } else {
                                showToast(json.getString("message"));
                            }

                        } catch (JSONException e) {
                            showToast(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                        showToast("请求失败");
                    }

                });

    }

    /*发布车辆*/
    public void onPublicComplete(View v) {
        // Copies the trimmed field texts into the fields that publicCar sends. The checks below
        // run in order, and the first one that fails shows its toast and stops.
        outColor = out_color.getText().toString().trim();
        innerColor = inner_color.getText().toString().trim();
        confS = conf.getText().toString().trim();
        price = price_content.getText().toString().trim();
        carno = carno_content.getText().toString().trim();
        carP = wholesale_price.getText().toString().trim();
        if ("".equals(getBrandNmane())) {
            showToast("请选择品牌");

        } else if ("".equals(getSerialName())) {
            showToast("请选择系列");

        } else if ("".equals(getYear())) {
            showToast("请选择年款");

        } else if ("".equals(getTypeName())) {
            showToast("请选择型号");

        } else if ("".equals(outColor)) {
            showToast("请输入车身颜色");

        } else if ("".equals(innerColor)) {
            showToast("请输入内色颜色");

        } else if ("".equals(price) && "".equals(carP)) {
            showToast(getApplicationContext(), "至少填写一个报价");
        } else if ("0".equals(price)) {
            showToast("价格不能为0");
        } else if ("0".equals(carP)) {
            showToast("价格不能为0");
        } else if ("0.0".equals(price)) {
            showToast("价格不能为0");
        } else if ("0.0".equals(carP)) {
            showToast("价格不能为0");
        } else if ("0.00".equals(price)) {
            showToast("价格不能为0");
        } else if ("0.00".equals(carP)) {
            showToast("价格不能为0");
        } else {
            // Fills an empty price from the other one and writes it back into its field. For
            // example, price "" and carP "12.5" both become "12.5".
            if ("".equals(price) || "".equals(carP)) {
                if ("".equals(price)) {
                    price = carP;
                    price_content.setText(price);
                } else if ("".equals(carP)) {
                    carP = price;
                    wholesale_price.setText(carP);
                }
            }
            // A listing needs at least one uploaded picture; resIds is null after onReSet and
            // empty when the fetched listing had only the default image.
            if (resIds == null || resIds.length == 0) {
                showToast("亲，还没有上传图片");
                return;
            }

            // Publishing waits for the confirmation dialog; nothing is sent before OK is pressed.
            dialog();
        }

    }

    /**
     * Confirmation dialog with a custom layout. It is not cancelable, so only its two buttons
     * close it; OK runs publicCar and then dismisses.
     */
    protected void dialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.public_dailog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Button btnOK=(Button)layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                publicCar();
                dialog.dismiss();
            }
        });
        Button btnCancel=(Button)layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rounds both prices, checks the limit and posts every stored selection and field to the
     * endpoint picked from the launch extras. On success the activity finishes.
     */
    private void publicCar() {
        /*售价   和  最低限价  保留两位小数*/
        DecimalFormat df = new DecimalFormat("##0.00");
        double double_value;
        double_value = Double.parseDouble(price);
        price = df.format(double_value);
        if (double_value > 9999.99) {
            showToast("报价不能大于9999.99万元");
            return;
        }
        double_value = Double.parseDouble(carP);
        carP = df.format(double_value);
        if (double_value > 9999.99) {
            showToast("报价不能大于9999.99万元");
            return;
        }

        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();

        // Ids and names come from the selection fields, location and area from the pickers, the
        // date from time, and the validity in days from valide.
        p.put("company_id",
                app.getAppUser()
                        .getCompanyId());
        p.put("uid", app.getAppUser().getUid());
        p.put("bid", getBrandId());
        p.put("bcnname", getBrandNmane());
        p.put("sid", getSerialId());
        p.put("scnname", getSerialName());
        p.put("year", getYear());
        p.put("amid", getTypeId());
        p.put("amcnname", getTypeName());
        p.put("country", getCountry());
        p.put("autopro", car_province);
        p.put("autocity", car_city);
        p.put("sales_area", sale_city);
        p.put("autono", carno);
        p.put("price", price);
        p.put("wholesale_price", carP);
        p.put("gettime", time);
        p.put("remark", beizhu.getText().toString().trim());
        p.put("validtime", valide);

        p.put("outcolor", outColor);
        p.put("innercolor", innerColor);
        // When confS is null, conf is sent as a single space.
        if (confS == null) {
            confS = " ";
        }
        p.put("conf", confS);

        p.put("autoimg", imgs_url);
        p.put("goodstype", carstate);

        // The endpoint depends on the launch extras. With is_modify and is_copy set, "flage" picks
        // the endpoint: "copy" gives sellgoods and "modify" gives resellgoods. With is_modify
        // alone it is resellgoods; a new listing uses sellgoods.
        if (getIntent().getBooleanExtra("is_modify", false)) {
            if(getIntent().getBooleanExtra("is_copy", false)){
                if(getIntent().getStringExtra("flage").equals("copy")){
                    action = "sellgoods";
                }
                if(getIntent().getStringExtra("flage").equals("modify")){
                    action = "resellgoods";
                }
            }else{
                action = "resellgoods";
            }
            // Edit and copy requests also carry the aid of the fetched listing.
            if (item != null) {
                p.put("aid", item.getAid());
            }
        } else {
            action = "sellgoods";
        }

        // A reply whose "ok" is the text "true" closes the screen and shows the validity in days.
        // Any other reply shows the server message, and a JSON error shows the exception text.
        client.post(getString(R.string.base_url) + "/auto/"+action, p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);

                            if ("true".equals(json.getString("ok"))) {//OK
                                finish();
                                showToast("发布成功,"+"有效期"+valide+"天");

                            } else {
                                showToast(json.getString("message"));
                            }

                        } catch (JSONException e) {
                            showToast(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);

                        showToast("发布失败");
                    }

                });

    }

    /**
     * Validity in days as a string, such as "30". The spinner listener sets it by removing the day
     * suffix from the chosen entry.
     */
    public String valide;
    /**
     * Days to send when the "current remaining" entry is chosen: the fetched valid_time, or "7"
     * when the listing had none.
     */
    private String curent_valide_time;
    private String sale_city;
    private String car_province;
    private String car_city;
    private String carno;

    private String time;
    private String confS;
    /**
     * Bytes of the picture waiting to be uploaded; postFile sends nothing while this is null.
     */
    private byte[] myByteArray = null;
    CustomerSpinner valideSpinner;
    TextView salezoon_content, carlocation_content;
    /* 期货 */
    RelativeLayout predict_date_layout;
    private ArrayList<String> valideList = new ArrayList<>();
    TextView state_content;

    ColorStateList gray, theme;

    /**
     * Clears and refills valideList with 7, 15 and 30 days, then selects the third entry. In edit
     * mode uiHandler calls this first and then appends the remaining-days entry as a fourth
     * option. The listener maps "15天" to "15", and the remaining-days entry to curent_valide_time.
     */
    public void initSpinner() {
        // 获取Spinner控件
        valideSpinner = (CustomerSpinner) findViewById(R.id.province_spinner);

        // 配置显示数据 有效期
        valideList.clear();
        valideList.add("7天");
        valideList.add("15天");
        valideList.add("30天");

        // 适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_valide, valideList);

        valideSpinner.setList(valideList);
        valideSpinner.setAdapter(adapter);

        valideSpinner.setSelection(2, true);

        valideSpinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
    }

    public void onValidtime(View v) {
    }

    // 省市选择
    public void onCarLocation(View v) {
        // The address picker replies with request code 11, and onActivityResult stores the
        // province and city.
        startActivityForResult(new Intent(this, AddressInfoActivity.class), 11);

    }

    // 销售区域
    public void onSaleZoon(View v) {
        // Passes the current area text as "citys" so the multi-city picker can start from it; the
        // reply comes with request code 22.
        startActivityForResult(
                new Intent(this, AddressChooseMultileActivity.class).putExtra(
                        "citys", salezoon_content.getText().toString()), 22);
    }


    /****************************** step2 *********************************/
    private GridView typeGridView;
    TextView serial_content, type_content, year_content, country_content;
    private GridView chooseGridView;
    private SerialGridAdapter serialAdapter;
    private RadioButton lastTextView;
    private RadioButton lastTextView1;
    protected String lastSid;
    private TypeGridAdapter typeAdapter;
    private RadioButton lastTextView3;
    private YearGridAdapter yearGridAdapter;
    private CountryGridAdapter countryAdapter;
    private GridView yearGridView, countryGridView;
    private RadioButton lastTextView4, lastTextView5;
    /**
     * Empty strings mean "not chosen"; onPublicComplete and onNextPublic test these fields with
     * "".equals.
     */
    private String brandNmane = "";
    private String brandId = "";
    private String serialName = "";
    private String serialId = "";
    private String year = "";
    private String typeName = "";
    private String typeId = "";
    private String country = "";

    ScrollView public_scroll;

    /**
     * Used after a brand change. It resets the serial, year and type labels to gray placeholders,
     * clears their ids and names, and clears the serial, type and year lists held by app.
     */
    private void setDefault() {

        serial_content.setText(getString(R.string.public_car_step_choose_1));

        year_content.setText(getString(R.string.public_car_step_choose_1));

        type_content.setText(getString(R.string.public_car_step_choose_1));
        ColorStateList csl = getResources()
                .getColorStateList(R.color.gray);
        if (csl != null) {

            serial_content.setTextColor(csl);
            year_content.setTextColor(csl);
            type_content.setTextColor(csl);
        }

        app.setSerieslist(null);
        app.setTypeList(null);
        app.setYearList(null);
        serialName = "";
        serialId = "";
        year = "";
        typeName = "";
        typeId = "";
    }

    /**
     * Shows BrandFragment tagged "last"; onBack, onBackPressed and backFrg look it up by that tag.
     * curContent keeps the label that onBrandItemClick recolors once a brand is picked.
     */
    public void onBrandChoose(View v) {
        curContent = brand_content;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BrandFragment fragment = new BrandFragment();
        fragment.setmTouchBackListener(this);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
        fragmentTransaction.commit();
        fragment_container.setVisibility(View.VISIBLE);
    }

    FrameLayout fragment_container;
    TextView curContent;

    public void onSerialChoose(View v) {
        // Each grid opens with its own row click and is hidden again by its item click handler.
        chooseGridView.setVisibility(View.VISIBLE);
    }

    public void onTypeChoose(View v) {
        typeGridView.setVisibility(View.VISIBLE);
    }

    public void onYearChoose(View v) {
        yearGridView.setVisibility(View.VISIBLE);
    }

    public void onVersionChoose(View v) {
        countryGridView.setVisibility(View.VISIBLE);
    }

    public void onState(View v) {
        stateGrideView.setVisibility(View.VISIBLE);
    }

    /**
     * Date dialog that starts on tomorrow. OK rejects any date before tomorrow by comparing year,
     * then month, then day.
     */
    public void onPickTime(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.date_time_dialog, null);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);

        builder.setView(view);

        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis()+DateUtils.DAY_IN_MILLIS);

        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year=cal.get(Calendar.YEAR);
                int month=cal.get(Calendar.MONTH);
                int day=cal.get(Calendar.DAY_OF_MONTH);
                // For example, if tomorrow is day 10 of month index 5, then picking day 9 of that
                // month fails the third test and shows the toast.
                if(datePicker.getYear()<year){
                    showToast("请选择一天后的日期");
                    dialog.cancel();
                }else if(datePicker.getYear()==year&&datePicker.getMonth()<month){
                    showToast("请选择一天后的日期");
                    dialog.cancel();
                }else if(datePicker.getYear()==year&&datePicker.getMonth()==month&&datePicker.getDayOfMonth()<day){
                    showToast("请选择一天后的日期");
                    dialog.cancel();
                }else {
                    StringBuffer sb = new StringBuffer();
                    // DatePicker months start at 0, so month index 2 and day 7 become
                    // "YYYY-03-07"; the result goes into time and the label.
                    sb.append(String.format("%d-%02d-%02d", datePicker
                                    .getYear(), datePicker.getMonth() + 1,
                            datePicker.getDayOfMonth()));
                    time = sb.toString();
                    date_content.setText(sb);
                    Resources resource = getBaseContext().getResources();
                    ColorStateList csl = resource.getColorStateList(R.color.theme_color);
                    if (csl != null) {
                        date_content.setTextColor(csl);
                    }
                    dialog.cancel();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Restores the form to its defaults: placeholders, profile location, tomorrow's date, 30-day
     * validity, nationwide area, the first stock state, empty texts and picture slots with only
     * the first one as the add button.
     */
    public void onReSet(View v) {
        initSpinner();
        serial_content.setText(getString(R.string.public_car_step_choose_1));
        year_content.setText(getString(R.string.public_car_step_choose_1));
        type_content.setText(getString(R.string.public_car_step_choose_1));
        brand_content.setText(getString(R.string.public_car_step_choose_1));
        country_content.setText(getString(R.string.public_car_step_choose_1));

        car_province = app.getAppUser().getProvince();
        car_city = app.getAppUser().getCity();

        // Unlike onCreate, only a null city gives the province alone; any other city is shown
        // after a space.
        if (car_city == null) {
            carlocation_content.setText(car_province);
        } else {
            carlocation_content.setText(car_province + " " + car_city);
        }

		/*默认为明天的日期*/
        java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis()+DateUtils.DAY_IN_MILLIS);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dt = sdf.format(curDate);
        date_content.setText(dt);

        inner_color.setText("");
        out_color.setText("");
        beizhu.setText("");

        ColorStateList csl = getResources()
                .getColorStateList(R.color.gray);
        if (csl != null) {

            serial_content.setTextColor(csl);
            year_content.setTextColor(csl);
            type_content.setTextColor(csl);
            brand_content.setTextColor(csl);
            country_content.setTextColor(csl);
        }

        brandNmane = "";
        brandId = "";
        serialName = "";
        serialId = "";
        year = "";
        typeName = "";
        time = dt;
        typeId = "";
        country = "";
        car_province = app.getAppUser().getProvince();
        car_city = app.getAppUser().getCity();
        outColor = "";
        innerColor = "";

        setBrandNmane("");
        setBrandId("");
        setSerialId("");
        setSerialName("");
        setYear("");
        setTypeId("");
        setTypeName("");
        setCountry("");

        app.setSerieslist(null);
        app.setTypeList(null);
        app.setYearList(null);
        app.setCountryList(null);

        conf.setText("");
        carno_content.setText("");

        price_content.setText("");
        salezoon_content.setText("全国");
        wholesale_price.setText("");

        carstate = "现货";
        sale_city = "全国";
        confS = "";
        price = "";
        carP = "";
        carno = "";

        state_content.setText(carstate);
        // Every slot loses its listener and image before the first slot becomes the add button
        // again, and resIds is set to null.
        for (SmartImageView siv : imgList) {
            siv.setOnClickListener(null);
            siv.setImageBitmap(null);
        }
        car_pic_1.setOnClickListener(addPicListener);
        car_pic_1.setImageResource(R.drawable.add);

        imgs_url = "";
        resIds = null;

    }

    // 校验必填项
    public void onNextPublic(View v) {
        // Checks the same selections as onPublicComplete and also the version, but not the prices
        // or pictures. It only shows a toast for the first missing value, and nothing follows when
        // all pass.
        outColor = out_color.getText().toString().trim();
        innerColor = inner_color.getText().toString().trim();
        carno = carno_content.getText().toString().trim();
        if ("".equals(getBrandNmane())) {
            showToast("请选择品牌");

        } else if ("".equals(getSerialName())) {
            showToast("请选择系列");

        } else if ("".equals(getYear())) {
            showToast("请选择年款");

        } else if ("".equals(getTypeName())) {
            showToast("请选择型号");

        } else if ("".equals(getCountry())) {
            showToast("请选择版本");

        } else if ("".equals(outColor)) {
            showToast("请输入车身颜色");

        } else if ("".equals(innerColor)) {
            showToast("请输入内色颜色");

        }

    }

    /**
     * Opens the viewer with the local path of the last picture; the viewer's reply comes back with
     * request code 3.
     */
    public void showImg(View v) {
        startActivityForResult(
                new Intent(this, ShowPicActivity.class)
                        .putExtra("img_path", localImgPath), 3);
    }

    /**
     * Opens the add picture dialog
     */
    private View.OnClickListener addPicListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shows the camera or gallery chooser; its buttons lead to getPicFromCamera and
            // getPicForCert.
            showDialog();
        }
    };
    /**
     * Comma-joined image URLs, often ending with a comma because postFile appends "url,".
     * String.split drops trailing empty strings, so "a,b," splits into ["a", "b"].
     */
    protected String imgs_url = "";
    private String price = "";
    private String carP = "";
    private String carstate = "现货";
    private String aid = "";
    /**
     * Lists behind the serial, version, year, type and state grids. They are refilled in place by
     * the request callbacks, so the adapters keep these same instances.
     */
    ArrayList<Serial> serieslist = new ArrayList<Serial>();
    ArrayList<Country> countryList = new ArrayList<Country>();
    ArrayList<Year> yearList = new ArrayList<Year>();
    ArrayList<CarType> typeList = new ArrayList<CarType>();
    ArrayList<String> stateList = new ArrayList<String>();
    /**
     * Version sent to /auto/serieslist. It is set from a version pick or from the fetched listing,
     * and set to null when the brand changes.
     */
    private String version;
    private String outColor;
    private String innerColor;

    /**
     * Opens the picture viewer
     */
    private View.OnClickListener showPicsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sends the whole imgs_url list to the viewer; request code 3 brings back the edited
            // list as "imgUrl".
            startActivityForResult(
                    new Intent(PublicCarNewActivity.this, ShowPicActivity.class)
                            .putExtra("imgs", imgs_url), 3);
        }
    };

    /**
     * 请求详情成功处理
     */
    Handler uiHandler = new Handler() {
        // dispatchMessage is overridden, so every message lands here. The Handler is created on
        // the main thread with the activity, so the view updates below run on the UI thread.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREDICT: {

                    if (item != null) {
                        // Stores the fetched ids and names as the current selections, then
                        // requests the serial, year, type and version lists so each grid shows the
                        // options around the stored choice.
                        setBrandNmane(item.getBcnname());
                        setBrandId(item.getBid());
                        setSerialId(item.getSid());
                        setSerialName(item.getScnname());
                        setYear(item.getYear());
                        setTypeId(item.getAmid());
                        setTypeName(item.getAmcnname());
                        setCountry(item.getCountry());
                        version = item.getCountry();

                        getSerial(item.getBid());
                        getYear(item.getSid());
                        getType(item.getSid(), item.getYear());
                        getCountry(item.getBid());

                        imgs_url = item.getAutoimg();
                        // The stored image string is split on commas. A single entry containing
                        // default_auto.jpg means the listing has no real picture, so it is treated
                        // as an empty list.
                        resIds = item.getAutoimg().toString().split(",");
                        if (resIds.length == 1
                                && resIds[0].contains("default_auto.jpg")) {
                            imgs_url = "";
                            resIds = new String[]{};
                        }
                        // At most the first five URLs fill the slots, and each filled slot opens
                        // the viewer.
                        int i = 0;
                        for (String imgUrl : resIds) {
                            if (i < 5) {
                                imgList.get(i).setImageUrl(imgUrl);
                                imgList.get(i).setOnClickListener(
                                        showPicsListener);
                                i++;
                            } else {
                                break;
                            }

                        }
                        // With fewer than five pictures, the slot after the last one becomes the
                        // add button; three URLs, for example, make slot 3 the add button.
                        if (resIds.length < 5) {
                            imgList.get(resIds.length).setImageResource(
                                    R.drawable.add);
                            imgList.get(resIds.length).setOnClickListener(
                                    addPicListener);
                        }

                        price_content.setText(item.getPrice());
                        wholesale_price.setText(item.getWholesale_price());
                        state_content.setText(item.getGoodstype());
                        if ("期货".equals(item.getGoodstype())) {
                            carstate = "期货";
                            predict_date_layout.setVisibility(View.VISIBLE);
                        } else {
                            predict_date_layout.setVisibility(View.GONE);
                        }
                        carno_content.setText(item.getAutono());
                        brand_content.setText(item.getBcnname());
                        serial_content.setText(item.getScnname());
                        year_content.setText(item.getYear());
                        type_content.setText(item.getAmcnname());
                        salezoon_content.setText(item.getSales_area());
                        sale_city = item.getSales_area();

                        country_content.setText(item.getCountry());
                        car_province = item.getAutopro();
                        car_city = item.getAutocity();
                        // Province and city are joined here without a space.
                        if (item.getAutocity() != null) {
                            carlocation_content.setText(item.getAutopro()
                                    + item.getAutocity());
                        } else {
                            carlocation_content.setText(item.getAutopro());
                        }

                        // gettime is read as epoch milliseconds; null is read as "0".
                        Date dt = new java.sql.Date(Long.parseLong(item.getGettime()==null?"0":item.getGettime()));
                        String sDateTime = sdf.format(dt);
                        date_content.setText(sDateTime);
                        time = sDateTime;

                        out_color.setText(item.getOutcolor());
                        inner_color.setText(item.getInnercolor());
                        conf.setText(item.getConf());

                        // With no valid_time the listing counts as having 7 days left; otherwise
                        // the remaining-days label uses less_time and the days to send keep
                        // valid_time.
                        valide = item.getValid_time();
                        if (valide == null) {// 没有上传有效期
                            valideList.clear();
                            valide = "当前剩余7天";
                            curent_valide_time = "7";
                        } else {
                            curent_valide_time = valide;
                            valideList.clear();
                            valide = "当前剩余" + item.getLess_time() + "天";
                        }
                        // 有效期后加载
                        initSpinner();
                        // Added after initSpinner has filled the three fixed options, so it
                        // appears as the fourth entry; notifyDataSetChanged makes the adapter show
                        // it.
                        valideList.add(valide);
                        ((ArrayAdapter<?>) valideSpinner.getAdapter()).notifyDataSetChanged();

                    }

                    // Labels filled from the fetched listing are shown in the chosen color.
                    ColorStateList csl = getResources()
                            .getColorStateList(R.color.red_deep);
                    if (csl != null) {
                        serial_content.setTextColor(csl);
                        year_content.setTextColor(csl);
                        type_content.setTextColor(csl);
                        brand_content.setTextColor(csl);
                        country_content.setTextColor(csl);
                    }

                    break;
                }

                // This message is posted after an upload succeeds, once resIds has been rebuilt
                // from imgs_url. imgList has only five views, so entries past the fifth are not
                // shown.
                case 2: {
                    int i = 0;
                    for (String imgUrl : resIds) {
                        if (i >= 5) {
                            break;
                        }
                        imgList.get(i).setImageUrl(imgUrl);
                        imgList.get(i).setOnClickListener(showPicsListener);
                        i++;

                    }
                    if (resIds.length < 5) {
                        imgList.get(resIds.length).setImageResource(
                                R.drawable.add);
                        imgList.get(resIds.length).setOnClickListener(
                                addPicListener);
                    }

                    break;
                }
            }
            // The waiting dialog is cancelled after either message.
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }

        }

    };

    /**
     * Posts the brand id and the current version to /auto/serieslist and replaces serieslist with
     * the parsed "res" array. The grid opens unless the screen was launched with is_copy. On
     * failure nothing is shown.
     */
    private void getSerial(String id) {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();

        p.put("bid", id);
        p.put("version", version);

        client.post(
                getString(R.string.base_url) + "/auto/serieslist",
                p, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {

                            JSONObject json = new JSONObject(content);

                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<Serial>>() {
                                }.getType();
                                ArrayList<Serial> list = new Gson().fromJson(
                                        json.getString("res"), type);
                                serieslist.clear();
                                serieslist.addAll(list);
                                serialAdapter.notifyDataSetChanged();

                                if (getIntent().getBooleanExtra("is_copy",
                                        false)) {// 复制
                                    chooseGridView.setVisibility(View.GONE);
                                } else {
                                    chooseGridView.setVisibility(View.VISIBLE);
                                }

                            } else {
                                showToast(json.getString("message"));
                            }

                        } catch (JSONException e) {
                            showToast(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                });

    }

    /*
     * 根据车型获取年份
     */
    private void getYear(String id) {
        // Posts the serial id to /auto/yearlist and replaces yearList with the reply; the grid
        // stays hidden when is_copy is set.
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();

        p.put("sid", id);

        client.post(getString(R.string.base_url) + "/auto/yearlist",
                p, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {

                            JSONObject json = new JSONObject(content);

                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<Year>>() {
                                }.getType();
                                ArrayList<Year> list = new Gson().fromJson(
                                        json.getString("res"), type);
                                yearList.clear();
                                yearList.addAll(list);
                                yearGridAdapter.notifyDataSetChanged();
                                if (getIntent().getBooleanExtra("is_copy",
                                        false)) {// 复制
                                    yearGridView.setVisibility(View.GONE);
                                } else {
                                    yearGridView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showToast(json.getString("message"));
                            }

                        } catch (JSONException e) {
                            showToast(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                });
    }

    /*
     * 根据年份获取车型
     */
    private void getType(String id, String year) {
        // Posts the serial id and year to /auto/automodellist and replaces typeList with the
        // reply; the grid stays hidden when is_copy is set.
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("sid", id);
        p.put("year", year);

        client.post(getString(R.string.base_url) + "/auto/automodellist",
                p, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {

                            JSONObject json = new JSONObject(content);

                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<CarType>>() {
                                }.getType();
                                ArrayList<CarType> list = new Gson().fromJson(
                                        json.getString("res"), type);
                                typeList.clear();
                                typeList.addAll(list);
                                typeAdapter.notifyDataSetChanged();
                                if (getIntent().getBooleanExtra("is_copy",
                                        false)) {// 复制
                                    typeGridView.setVisibility(View.GONE);
                                } else {
                                    typeGridView.setVisibility(View.VISIBLE);
                                }

                            } else {
                                showToast(json.getString("message"));
                            }

                        } catch (JSONException e) {
                            showToast(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /*
     * 根据品牌获取版本
     */
    private void getCountry(String id) {
        // Posts the brand id to /auto/countrylistbybid and replaces countryList with the reply.
        // Unlike the other list requests, a failure shows a toast.
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("bid", id);

        client.post(getString(R.string.base_url)
                + "/auto/countrylistbybid", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {

                            JSONObject json = new JSONObject(content);

                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<Country>>() {
                                }.getType();
                                ArrayList<Country> list = new Gson().fromJson(
                                        json.getString("res"), type);
                                countryList.clear();
                                countryList.addAll(list);
                                countryAdapter.notifyDataSetChanged();
                                if (getIntent().getBooleanExtra("is_copy",
                                        false)) {// 复制
                                    countryGridView.setVisibility(View.GONE);
                                } else {
                                    countryGridView.setVisibility(View.VISIBLE);
                                }

                            } else {
                                showToast(json.getString("message"));
                            }

                        } catch (JSONException e) {
                            showToast(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast("请求失败");
                    }

                });
    }

    // 现货期货选择
    private StateGridAdapter stateAdapter;
    private GridView stateGrideView;

    /*************************** step3 ********************************/

    /**
     * Dialog for choose img
     */
    private Dialog dialog;

    /**
     * Keeps the chooser in the dialog field so that getPicForCert and getPicFromCamera can dismiss
     * it; a tap outside also closes it.
     */
    public void showDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.add_pic_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }

    /**
     * Routes each reply by request code: 11 is the car location, 22 the sales area, 3 the picture
     * viewer, 1 the camera and 2 the gallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String[] proj;
        Cursor cursor;
        int column_index;
        if (requestCode == 11 && data != null) { // 选择位置返回
            // A "不限" answer from the picker leaves the current location unchanged.
            if (!"不限".equals(data.getStringExtra("province"))) {
                car_province = data.getStringExtra("province");
                car_city = data.getStringExtra("city");
                carlocation_content.setText(car_province + " " + car_city);
                Resources resource = getBaseContext().getResources();
                ColorStateList csl = resource.getColorStateList(R.color.theme_color);
                if (csl != null) {
                    carlocation_content.setTextColor(csl);
                }
            }
        } else if (requestCode == 22 && data != null) { // 选择城市返回
            sale_city = data.getStringExtra("city");
            salezoon_content.setText(sale_city);
            Resources resource = getBaseContext().getResources();
            ColorStateList csl = resource
                    .getColorStateList(R.color.theme_color);
            if (csl != null) {
                salezoon_content.setTextColor(csl);
            }
        } else if (requestCode == 3 && data != null) {
            // The viewer returns the edited URL list. All slots are cleared, and then refilled
            // from it. For "u1,u2,", slots 0 and 1 show pictures and slot 2 becomes the add
            // button.
            imgs_url = data.getStringExtra("imgUrl");

            // 清空所有图片
            for (SmartImageView siv : imgList) {
                siv.setOnClickListener(null);
                siv.setImageBitmap(null);
            }

            car_pic_1.setOnClickListener(addPicListener);
            car_pic_1.setImageResource(R.drawable.add);

            if (imgs_url != null && !"".equals(imgs_url)) {
                resIds = imgs_url.split(",");
            } else {
                resIds = null;
            }

            int i = 0;
            if (resIds != null && resIds.length != 0) {

                for (String imgUrl : resIds) {
                    if (i < 5) {
                        imgList.get(i).setImageUrl(imgUrl);
                        imgList.get(i).setOnClickListener(showPicsListener);
                        i++;
                    } else {
                        break;
                    }
                }

            }

            // For an empty list, car_pic_1 stays the add button set just above.
            if (resIds != null && resIds.length < 5 && resIds.length != 0) {
                imgList.get(resIds.length).setImageResource(R.drawable.add);
                imgList.get(resIds.length).setOnClickListener(addPicListener);
            }

        } else {

            // The camera wrote to localImgPath, so the upload reads that file, but only when the
            // result is RESULT_OK.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                getImgByte();
            }
            if (data != null) {
                car_pic_1.setVisibility(View.VISIBLE);

                // Resolves the picked item to a file path through its DATA column. When the path
                // is null, the image is decoded from the content Uri, compressed to PNG bytes and
                // uploaded straight from memory.
                if (requestCode == 2) {
                    proj = new String[]{MediaStore.Images.Media.DATA};
                    cursor = managedQuery(data.getData(), proj, null, null, null);

                    column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    cursor.moveToFirst();

                    localImgPath = cursor.getString(column_index);

                    if (cursor.getString(column_index) == null) {
                        ContentResolver resolver = getContentResolver();

                        Uri originalUri = data.getData();
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

                            myByteArray = baos.toByteArray();
                            try {
                                if (checkNet()) {
                                    pd = new WaitingDialog(
                                            this,
                                            R.style.theme_customer_progress_dialog);
                                    pd.setCanceledOnTouchOutside(false);
                                    pd.show();
                                    if (checkNet()) {
                                        postFile();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast("获取图片失败");
                        }
                    }

                }
                // Also runs for the gallery. When the path was null, localImgPath is null and
                // getImgByte does nothing, so the in-memory upload above is the only one.
                if (requestCode == 2) {
                    getImgByte();
                }
                super.onActivityResult(requestCode, resultCode, data);

            }
        }
    }

    /**
     * Loads the file at localImgPath into myByteArray, shows a waiting dialog and starts the
     * upload. Exceptions are only printed.
     */
    private void getImgByte() {
        if (localImgPath != null) {
            myByteArray = ImageReaderUtil.getImgByte(localImgPath);
            try {
                if (checkNet()) {
                    pd = new WaitingDialog(this,
                            R.style.theme_customer_progress_dialog);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    postFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads myByteArray as the "file" part to /user/uploadimgforgoods. On success the returned
     * URL is appended to imgs_url, resIds is rebuilt, and uiHandler message 2 redraws the slots.
     */
    private void postFile() throws Exception {
        if (myByteArray != null) {
            AsyncHttpClient client = AsyncHttpCilentUtil
                    .getInstance(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("file", new ByteArrayInputStream(myByteArray));

            client.post(getString(R.string.base_url)
                            + "/user/uploadimgforgoods", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            mHandler.sendEmptyMessage(0);
                            try {
                                JSONObject json = new JSONObject(content);
                                if ("true".equals(json.getString("ok"))) {
                                    // Adds a separator when the list lacks a trailing comma: a
                                    // fetched "a" becomes "a,", then "a,b," after the new URL.
                                    if (imgs_url != null && !"".equals(imgs_url)
                                            && !imgs_url.endsWith(",")) {
                                        imgs_url += ",";
                                    }
                                    imgs_url += json.getString("res") + ",";

                                    resIds = imgs_url.split(",");

                                    uiHandler.sendEmptyMessage(2);

                                } else {
                                    showToast(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                showToast("请求失败");
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            mHandler.sendEmptyMessage(0);
                            showToast("请求失败");
                        }

                    });
        }
    }

    /**
     * When the brand fragment is showing, back closes it and fades the container out over 500 ms
     * instead of leaving the screen.
     */
    @Override
    public void onBack(View v) {
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        if (lastFrg != null && fragment_container.getVisibility() == View.VISIBLE) {
            ((SubFragment) lastFrg).animateFinish(true);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            mAlphaAnimation.setDuration(500);
            fragment_container.startAnimation(mAlphaAnimation);
            fragment_container.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same rule as onBack: the brand fragment is closed first, and only a second back press leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        if (lastFrg != null && fragment_container.getVisibility() == View.VISIBLE) {
            ((SubFragment) lastFrg).animateFinish(true);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            mAlphaAnimation.setDuration(500);
            fragment_container.startAnimation(mAlphaAnimation);
            fragment_container.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public String getBrandNmane() {
        return brandNmane;
    }

    public void setBrandNmane(String brandNmane) {
        this.brandNmane = brandNmane;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Turns the chosen spinner entry into the number of days kept in valide.
     */
    class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int position, long id) {
            valide = (String) adapterView.getItemAtPosition(position);
            valide = valide.replace("天", "");
            // The remaining-days entry is not a duration to send, so the stored curent_valide_time
            // is used instead.
            if (valide.contains("当前")) {
                valide = curent_valide_time;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    }

    /**
     * Clears the serial, type, year and version lists held by app when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.setSerieslist(null);
        app.setTypeList(null);
        app.setYearList(null);
        app.setCountryList(null);
    }

    /**
     * Always closes the brand fragment. Only a non-empty id with a new name replaces the brand,
     * resets serial, year, type and version, and loads that brand's versions; picking the same
     * brand again keeps every choice.
     */
    @Override
    public void onBrandItemClick(String name, String id) {
        backFrg();
        if (!id.equals("") && !name.equals(getBrandNmane())) {
            setBrandNmane(name);
            setBrandId(id);
            setDefault();
            setCountry("");
            version = null;
            country_content.setText(getString(R.string.public_car_step_choose_1));
            country_content.setTextColor(gray);
            getCountry(id);
            brand_content.setText(name);
            Resources resource = getBaseContext().getResources();
            ColorStateList csl = resource.getColorStateList(R.color.theme_color);
            if (csl != null) {
                curContent.setTextColor(csl);
            }
        }

    }

    @Override
    public void onTouchBackListener() {
        backFrg();
    }

    /**
     * Expects the fragment tagged "last" to exist, so it may only run after onBrandChoose has
     * added it. It fades the container out over 500 ms and hides it.
     */
    private void backFrg() {
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        ((SubFragment) lastFrg).animateFinish(true);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
        mAlphaAnimation.setDuration(500);
        fragment_container.startAnimation(mAlphaAnimation);
        fragment_container.setVisibility(View.INVISIBLE);
    }

}
