/*
 * Edits how many cars a listing has and an optional VIN for each car, keeping one AutoNo per car
 * in autoNoList. onCreate fills that list from the incoming extras and picks a starting count.
 * setNum rebuilds one EditText per car, and both the count field's watcher and the minus/plus
 * buttons reach setNum through the count text. onSure returns the first count entries with their
 * VINs joined by commas.
 */
package com.evtetec.cars.carpublic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AutoNo;

import java.util.ArrayList;

/**
 * 发布车源的数量和每辆车的车架号（选填）。发布页用请求码1001打开：extra autoNoList（已有的车架号，
 * 修改/复制或草稿时）和 aid，或 autono（逗号分隔的车架号）和 number。
 * 确定后返回 number、autono（逗号分隔的车架号，空的也占位）、autoNoArrayList（每辆车一项）。
 */
public class ChooseAmountActivity extends SubActivity implements OnVINEditChanged {

	/** 最多可填的数量 */
	private static final int MAX_NUM = 99;

	EditText amount_num;
	LinearLayout vin_layout;

	private String aid;
	/** 每辆车一项（可比数量多，提交时只取前 number 项）；已有的保留 autonoId */
	private ArrayList<AutoNo> autoNoList = new ArrayList<AutoNo>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_amount);
		amount_num = (EditText) findViewById(R.id.amount_num);
		vin_layout = (LinearLayout) findViewById(R.id.vin_layout);

		aid = getIntent().getStringExtra("aid");
		// Each incoming entry is rebuilt: null ids and VINs become empty strings, and a missing
		// aid is replaced by this listing's aid.
		ArrayList<AutoNo> list = (ArrayList<AutoNo>) getIntent().getSerializableExtra("autoNoList");
		String autono = getIntent().getStringExtra("autono");
		if (list != null && list.size() > 0) {
			for (AutoNo no : list) {
				AutoNo copy = new AutoNo();
				copy.setAutonoId(no.getAutonoId() == null ? "" : no.getAutonoId());
				copy.setAutono(no.getAutono() == null ? "" : no.getAutono());
				copy.setAid(no.getAid() == null ? aid : no.getAid());
				autoNoList.add(copy);
			}
		} else if (autono != null && !"".equals(autono)) {
			// The -1 limit keeps empty slots, so "A,,B" gives three cars and the middle one has no
			// VIN.
			for (String vin : autono.split(",", -1)) {
				autoNoList.add(newAutoNo(vin));
			}
		}
		int num = autoNoList.size();
		String number = getIntent().getStringExtra("number");
		if (number != null) {
			try {
				// A number extra overrides the list size; an unparsable number keeps the size, and
				// anything below 1 becomes 1.
				num = Integer.parseInt(number.trim());
			} catch (NumberFormatException e) {
			}
		}
		if (num < 1) {
			num = 1;
		}
		setNum(num);
		amount_num.setText(String.valueOf(num));
		amount_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A count typed above 99 is reset to 99, which fires this watcher again with a
				// valid value; zero or non-numeric text leaves the VIN fields unchanged.
				int n = getNum();
				if (n > MAX_NUM) {
					showToast("数量最多" + MAX_NUM + "辆");
					amount_num.setText(String.valueOf(MAX_NUM));
					amount_num.setSelection(amount_num.getText().length());
				} else if (n > 0) {
					setNum(n);
				}
			}
		});
	}

	private AutoNo newAutoNo(String vin) {
		AutoNo no = new AutoNo();
		no.setAutonoId("");
		no.setAutono(vin == null ? "" : vin.trim());
		no.setAid(aid);
		return no;
	}

	/** 输入的数量，没填或不是数字时为0 */
	private int getNum() {
		try {
			return Integer.parseInt(amount_num.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 按数量显示车架号输入框；减少数量时多出的车架号先留着，再加回来时还在
	 */
	private void setNum(int num) {
		// The list only ever grows here, so calling setNum(2) after setNum(3) keeps the third VIN
		// for when the count rises again.
		while (autoNoList.size() < num) {
			autoNoList.add(newAutoNo(""));
		}
		vin_layout.removeAllViews();
		for (int i = 0; i < num; i++) {
			// option captures the row index, so each field's watcher writes into its own
			// autoNoList entry.
			final int option = i;
			EditText edit = new EditText(this);
			edit.setSingleLine(true);
			edit.setHint("第" + (i + 1) + "辆车架号（选填）");
			edit.setText(autoNoList.get(i).getAutono());
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					onVINEditChanged(option, s.toString());
				}
			});
			vin_layout.addView(edit);
		}
	}

	@Override
	public void onVINEditChanged(int option, String content) {
		if (option < autoNoList.size()) {
			autoNoList.get(option).setAutono(content.trim());
		}
	}

	/**
	 * 减少一辆
	 */
	public void onMinus(View v) {
		int n = getNum();
		if (n > 1) {
			amount_num.setText(String.valueOf(n - 1));
		}
	}

	/**
	 * 增加一辆
	 */
	public void onPlus(View v) {
		// The plus button has no upper limit of its own; the count watcher clamps anything above
		// 99.
		amount_num.setText(String.valueOf(getNum() + 1));
	}

	/**
	 * 确定
	 */
	public void onSure(View v) {
		int n = getNum();
		if (n < 1) {
			showToast("请输入数量");
			return;
		}
		setNum(n);
		// Only the first n entries are returned and any extra kept VINs are dropped; with n=3 and
		// VINs A, empty and C, autono becomes "A,,C".
		ArrayList<AutoNo> result = new ArrayList<AutoNo>(autoNoList.subList(0, n));
		StringBuilder vins = new StringBuilder();
		for (int i = 0; i < result.size(); i++) {
			if (i > 0) {
				vins.append(",");
			}
			vins.append(result.get(i).getAutono());
		}
		Intent data = new Intent();
		data.putExtra("number", String.valueOf(n));
		data.putExtra("autono", vins.toString());
		data.putExtra("autoNoArrayList", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
