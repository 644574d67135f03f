/*
 * Lists the user's saved addresses from the server and returns one of them to the calling screen.
 * onCreate requests the list with getAddrList, whose callback fills arrayList and sends message 1
 * to handler. Message 1 either shows the empty-state layout or builds a ManageAddressAdapter over
 * the list. Tapping a row, or creating an address in RecieverAddressActivity, ends the screen with
 * result code 2 and the address under SELECTED_ADDRESS. A slide-delete calls onDelete, which
 * stores the address and its position and posts the delete request; message 3 from that request's
 * callback makes handler drop the entry at deletePos.
 */
package com.evtetec.cars.agency;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.OnSlideDeleteClick;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.adapter.ManageAddressAdapter;
import com.evtetec.cars.entity.Address;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.SliderListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * address manage.
 * 
 */
public class ManageAddressActivity extends SubActivity implements OnSlideDeleteClick{

	public static final String TAG = "ManageAddressActivity";
	/**
	 * Request code for RecieverAddressActivity, used by both add buttons and checked again in
	 * onActivityResult.
	 */
	public static final int CREATE_NEW_ADDRESS = 3;
	/**
	 * Extra key used both for the address handed back to the caller and for the one read from
	 * RecieverAddressActivity's result.
	 */
	public static final String SELECTED_ADDRESS = "SELECTED_ADDRESS";
	private TextView addNewAddress;
	private SliderListView addrList;
	private ManageAddressAdapter addressAdapter;
	/**
	 * Last address passed to onDelete; each slide-delete overwrites it, so only the latest pending
	 * deletion is kept.
	 */
	private Address deleteAddess;
	
	/**
	 * Rows shown by the list; the network callbacks change it in place and then message handler,
	 * and a row's position in onItemClick is used directly as an index here.
	 */
	private ArrayList<Address> arrayList = new ArrayList<Address>();
	/**
	 * Index to remove from arrayList once the server confirms a delete; it is set in onDelete
	 * before the request goes out, so it must still match that row when message 3 arrives.
	 */
	private int deletePos = 0;
	private boolean prepare = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_address);
        addNewAddress = (TextView)findViewById(R.id.add_address);
        addrList = (SliderListView)findViewById(R.id.address_list);    
        noAddressLayout = (LinearLayout)findViewById(R.id.no_address_layout);
         noAddrsAdd = (TextView)findViewById(R.id.no_address_add); 
        addrList.setOnItemClickListener(onItemClickListener);
        addNewAddress.setOnClickListener(addNewAddressListener);
        getAddrList();
		prepare = false;
		noAddrsAdd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ManageAddressActivity.this,
						RecieverAddressActivity.class), CREATE_NEW_ADDRESS);
			}
			
		});
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position,
				long id) {
			Intent intent=new Intent();
			// The position indexes arrayList directly, so the adapter's rows must keep arrayList's
			// order.
			intent.putExtra(SELECTED_ADDRESS, arrayList.get(position));
			// Result code 2 marks a chosen address; onActivityResult returns a newly created
			// address with the same code.
			setResult(2, intent);
			finish();
		}
		
	};
	
	private View.OnClickListener addNewAddressListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(ManageAddressActivity.this,
					RecieverAddressActivity.class), CREATE_NEW_ADDRESS);
		}
		
	};
	/**
	 * Updates the views after network callbacks: 1 after a full load, 2 after more rows were
	 * appended, 3 after the server confirmed a delete.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.d(TAG, "arrayList.size=" + arrayList.size());
				if (arrayList == null
						|| arrayList.size() == 0) {
					noAddressLayout.setVisibility(View.VISIBLE);
				} else {
					noAddressLayout.setVisibility(View.GONE);
					addressAdapter = new ManageAddressAdapter(
							ManageAddressActivity.this, arrayList);
					addrList.setAdapter(addressAdapter);
					addressAdapter.notifyDataSetChanged();
				}
				// Returning here keeps the full-load case out of the removal step below.
				return;
			case 2:
				if(addressAdapter!=null){
					addressAdapter.notifyDataSetChanged();
				}
				break;
			// Sent by deleteAddress only when the server reports ok, so the entry leaves the
			// screen only after the server accepted the delete.
			case 3:
				break;
			default:
				return;
			}
			// drop the entry at deletePos from the shown list
			if (arrayList != null
					&& arrayList.size() != 0){
				// For example, with three addresses and deletePos 1, the middle one goes and the
				// third moves to index 1; when the last one goes, the empty-state layout
				// reappears.
				arrayList.remove(deletePos);
				if (arrayList.size() == 0) {
					noAddressLayout.setVisibility(View.VISIBLE);
				}
			}
			if(addressAdapter!=null){
				addressAdapter.notifyDataSetChanged();
			}
		}
	};
    
	/**
	 * Posts the user id to the address-list endpoint; when ok is the string "true" it parses res
	 * as a JSON array of Address, replaces arrayList's contents and sends message 1. Otherwise the
	 * server's message or the error is toasted and mHandler gets message 1.
	 */
	private void getAddrList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		client.post(this.getString(R.string.base_url) + "/plate/plateaddresslist",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							if("true".equals(jsonObj.getString("ok"))){
								Type type = new TypeToken<ArrayList<Address>>(){}.getType();
								ArrayList<Address> addressList = new Gson().fromJson(jsonObj.getString("res"), type);
								// Clearing first makes a reload replace the rows rather than
								// append to them; a null res leaves the list empty, which shows
								// the empty-state layout.
								arrayList.clear();
								if (addressList != null) {
									arrayList.addAll(addressList);
								}
								handler.sendEmptyMessage(1);
							}else{
								Toast.makeText(
										getApplicationContext(), jsonObj.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(
									getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(
								getApplicationContext(), String.valueOf(error),
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}

				});
	}
	private LinearLayout noAddressLayout;

	private TextView noAddrsAdd;
	
	
	/**
	 * Same endpoint with rows set to 10; on ok the parsed rows are appended to arrayList and
	 * message 2 is sent. A failed request runs only the superclass handler.
	 */
	private void getMoreAddress() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		params.put("rows", "10");
		client.post(this.getString(R.string.base_url) + "/plate/plateaddresslist",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						try {
							JSONObject jsonObj = new JSONObject(response);
							if("true".equals(jsonObj.getString("ok"))){
								Type type = new TypeToken<ArrayList<Address>>(){}.getType();
								ArrayList<Address> addressList = new Gson().fromJson(jsonObj.getString("res"), type);
								arrayList.addAll(addressList);
								handler.sendEmptyMessage(2);
							}else{
								Toast.makeText(
										getApplicationContext(), jsonObj.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(
									getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}
    
    
    /**
     * Posts the address id to the delete endpoint; ok leads to message 3, while a refusal or an
     * unreadable reply is toasted and sends nothing to handler. The parameter shadows the field of
     * the same name.
     */
    private void deleteAddress(final Address deleteAddess) {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("addressId", deleteAddess.getAddressId());
		client.post(this.getString(R.string.base_url) + "/plate/delplateaddress",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							if("true".equals(jsonObj.getString("ok"))){
								// 请求成功
								handler.sendEmptyMessage(3);
							}else{
								Toast.makeText(
										getApplicationContext(), jsonObj.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(
									getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
    }
    


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_CANCELED counts as a new address, and data must
		// then carry SELECTED_ADDRESS. The new address goes straight back to the caller with code
		// 2, as a row tap would.
		if (requestCode==CREATE_NEW_ADDRESS&&resultCode!=RESULT_CANCELED) {
			Address address=(Address) data.getExtras().getSerializable(SELECTED_ADDRESS);
			Intent intent=new Intent();
			intent.putExtra(SELECTED_ADDRESS, address);
			setResult(2, intent);
			finish();
		}
	}

	@Override
	public void onDelete(Address address,int pos) {
		this.deleteAddess = address;
		this.deletePos = pos;
		// Each call records the address and position, arms prepare and sends the delete request.
		// Each call overwrites deleteAddess and deletePos.
		prepare = true;
		if(prepare){
			deleteAddress(deleteAddess);
		}
	}

}
