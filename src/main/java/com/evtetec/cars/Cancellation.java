/*
 * Removes one salesman, whose id arrives as the intent extra "uid", either outright or with a
 * chosen replacement. Two radio buttons set the mode: del clears chooseMode and any picked
 * replacement, while del2 sets chooseMode, enables the replacement row and loads candidates from
 * the server into employeeList, which backs the grid through CancellationAdapter. Tapping a grid
 * cell stores that employee's id in reuid, shows the name and hides the grid. The logout button
 * then posts either uid alone to the delete endpoint or uid with reuid to the replace endpoint,
 * and on an ok reply opens SellerEmployeeActivity.
 */
package com.evtetec.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CancellationAdapter;
import com.evtetec.cars.entity.Employee;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Cancellation extends SubActivity {
	CancellationAdapter adapter;
	 Button logout;
	 RelativeLayout replaceEmployeeLayout;
	 TextView serial_content;
	 private Context mContext;
	 private GridView chooseGridView;
	 /**
	  * The same list object the adapter receives in onCreate, so any change to it shows in the
	  * grid only after notifyDataSetChanged.
	  */
	 ArrayList<Employee> employeeList = new ArrayList<Employee>();
     /**
      * Null until del2 is clicked, then "sdf"; del sets it back to null, and the logout branch
      * tests it to choose cancel1 over cancel.
      */
     String chooseMode;
	 /**
	  * Id of the salesman being cancelled; cancel and cancel1 read the extra again before posting
	  * it, and getEmployee drops the matching entry from the candidates.
	  */
	 String uid;
	 Employee selectedEmployee;
	 /**
	  * Id of the chosen replacement: null until a grid cell is tapped and reset to null by del,
	  * which is what makes cancel1 stop with a prompt.
	  */
	 String reuid;
	 String name;
	 String displayText;
	 RadioButton del;
	 RadioButton del2;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.cancellation);
	 uid = getIntent().getStringExtra("uid");

	 serial_content = (TextView) findViewById(R.id.serial_content);	 
	 logout = (Button) findViewById(R.id.logout);
	 logout.setOnClickListener(clickListener);
	
	 replaceEmployeeLayout= (RelativeLayout) findViewById(R.id.rl);
	 replaceEmployeeLayout.setEnabled(false); // 默认代替人员不可点击
	 del= (RadioButton) findViewById(R.id.del);
     del2= (RadioButton) findViewById(R.id.del2);
	
    del.setOnClickListener(clickListener);
    del2.setOnClickListener(clickListener);
	
	 chooseGridView = (GridView) findViewById(R.id.choose_gridview);
	 // The grid starts empty and fills only after del2 triggers getEmployee.
	 adapter = new CancellationAdapter(this, employeeList);
	 chooseGridView.setAdapter(adapter);
	
	 chooseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
		@Override
		 public void onItemClick(AdapterView<?> parent, View v,
				 int position, long id) {
		     // position indexes employeeList, whose first entry after a load is the company
		     // itself, so picking cell 0 sets reuid to the company id.
		     selectedEmployee = (Employee) adapter.getItem(position);
		   
			 reuid = selectedEmployee.getUser_id();	
			 name=selectedEmployee.getUser_name();
			 serial_content.setText(name);
			
		     // Hiding the grid leaves the chosen name visible in serial_content; onSerialChoose
		     // shows the grid again.
		     chooseGridView.setVisibility(View.GONE);
		     
		     System.out.print("sdaf"+reuid);
		     System.out.print("sdaf"+name);
		 }	
	  });	
	 }	
	
	 View.OnClickListener clickListener = new View.OnClickListener() {
	
		@Override
		 public void onClick(View v) {
		     switch (v.getId()) {
		        case R.id.logout:
		             // Both sides are the same interned literal, so this reference check is true
		             // only while del2 is chosen (del clears chooseMode); otherwise logout takes
		             // the plain delete path.
		             if(chooseMode=="sdf"){	 
		                  cancel1();
		                 }else{
				        cancel();}
		          break;
		        case R.id.del:
				  // Switching back to plain delete forgets any replacement, so a later del2 needs
				  // a fresh pick before cancel1 will post.
				  chooseMode=null;
				  reuid=null;
				  replaceEmployeeLayout.setEnabled(false);
				  serial_content.setText("请选择替代人员");
				  chooseGridView.setVisibility(View.GONE);
				 break;
		        case R.id.del2:			
				    chooseMode="sdf";
                    replaceEmployeeLayout.setEnabled(true);	
                    // The replacement list is fetched again on every del2 click; employeeList is
                    // cleared first in the response, so entries never pile up.
                    getEmployee();
				 break;		
		       default:break;
         }
      }
   };	
	
	/**
	 * Only makes the grid visible and does not reload employeeList, so it shows whatever the last
	 * getEmployee response left, or nothing if none has arrived yet.
	 */
	public void onSerialChoose(View v) {
         chooseGridView.setVisibility(View.VISIBLE);	
   }
	
	/**
	 * Loads the company's salesmen into employeeList for the replacement grid, with the company itself
	 * placed first.
	 */
	private void getEmployee() {
	    AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
	    RequestParams p = new RequestParams();
	    p.put("companyId", app.getAppUser().getCompanyId());
	    
	    client.post(getString(R.string.base_url) + "/user/passsalesman", p, new AsyncHttpResponseHandler(){
			
		     @Override
		     public void onSuccess(String content) {
		         super.onSuccess(content);
			     try {
			         JSONObject json = new JSONObject(content);
		             // getString coerces the value, so ok passes whether the server sends the
		             // boolean true or the string "true"; a missing key throws JSONException and
		             // goes to the catch.
		             if ("true".equals(json.getString("ok"))) {
				         // The anonymous TypeToken subclass keeps the element type Employee, which
				         // erasure would drop from a plain ArrayList class literal.
				         Type type = new TypeToken<ArrayList<Employee> >() {                                                                                       
			                 }.getType();
			                 ArrayList<Employee> employees = new Gson().fromJson(json.getString("res"), type);
			                 

			                 employeeList.clear();
			                 // The company entry is built from the app user's company id and name
			                 // rather than taken from the response.
			                 Employee companyEntry = new Employee();
		                     companyEntry.setUser_id(app.getAppUser().getCompanyId());
			                 companyEntry.setUser_name(app.getAppUser().getCompanyName());
		                     // Inserted at index 0 before the uid filter runs, so the company
		                     // heads the grid unless its id equals uid.
		                     employees.add(0, companyEntry);
		                     // 列表中去掉当前要注销的人员
		                     for(int i=0;i<employees.size();i++){
		                    	 if(uid.equals(employees.get(i).getUser_id())){
		                    		 employees.remove(i);
		                    	 }
		                     }
		                     // employeeList is the list the adapter was built with, so it is refilled
		                     // in place rather than reassigned.
		                     employeeList.addAll(employees);
			                 // Refreshes the grid directly; the message 1 sent next makes
			                 // mmHandler run the same refresh again.
			                 adapter.notifyDataSetChanged();				    
				         mmHandler.sendEmptyMessage(1);
				     }else{
				         // A reply that is not ok shows the server's message, and mmHandler
				         // ignores message 0.
				         Toast.makeText(getApplicationContext(),
			                         json.getString("message"),1000).show();
				         	mmHandler.sendEmptyMessage(0);
				          mHandler.sendEmptyMessage(1);
                     }
		         } catch (JSONException e) {
				      Toast.makeText(getApplicationContext(), e.toString(),1000).show();
		            	 mHandler.sendEmptyMessage(1);
		                 mmHandler.sendEmptyMessage(0);
		         }
	        }
		     @Override
		     public void onFailure(Throwable error, String content) {
		         super.onFailure(error, content);
			         // A network or HTTP failure shows only a generic toast, and employeeList
			         // keeps its previous contents.
			         Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
                     mHandler.sendEmptyMessage(1);
		     }
	    });    
   }
	

	
					 /**
					  * Plain delete path: posts only uid to the delete endpoint, with no
					  * replacement.
					  */
					 protected void cancel() {		 			   
			   		 // Read again from the intent, so this posts the same id onCreate stored.
			   		 uid = getIntent().getStringExtra("uid"); 
					 AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
					 RequestParams p = new RequestParams();
					 p.put("uid", uid);
					 
					 
					 client.post(getString(R.string.base_url) + "/user/deletesalesman", p, new AsyncHttpResponseHandler(){
						
								 @Override
								 public void onSuccess(String content) {
								     super.onSuccess(content);	
								     
								     try {
									     JSONObject json = new JSONObject(content);
									
									   	 // On ok the list screen is started first and the server
									   	 // message toasted after; nothing here finishes this
									   	 // activity.
									   	 if ("true".equals(json.getString("ok"))) {
									   		startActivity(new Intent(Cancellation.this, SellerEmployeeActivity.class));
									   		 Toast.makeText(getApplicationContext(), json.getString("message"),1000).show();
			                    		 }
									   	 else{
				            				 Toast.makeText(getApplicationContext(), json.getString("message"),1000).show();
				            				 mmHandler.sendEmptyMessage(0);
				            				 mHandler.sendEmptyMessage(1);
				            			 }							   	  
								     } catch (JSONException e) {
								         Toast.makeText(getApplicationContext(),e.toString(),1000).show();
		                                    mHandler.sendEmptyMessage(1);
		                                    mmHandler.sendEmptyMessage(0);
								     }
								 }
								
								 @Override
								 public void onFailure(Throwable error,
								         String content) {
								     super.onFailure(error, content);
								     Toast.makeText(getApplicationContext(), "请求失败",1000).show();
								     mHandler.sendEmptyMessage(1);
								}					
					 });
					
		 }

				 /**
				  * Replace path, used while chooseMode is "sdf"; it sends nothing until a
				  * replacement has been picked.
				  */
				 protected void cancel1() {		 			   
		   		 uid = getIntent().getStringExtra("uid");
		   			 
		   			 // Example: clicking del2 and then logout without tapping a cell leaves reuid
		   			 // null, so only the prompt appears and no request goes out.
		   			 if (reuid == null) {
		   				 Toast.makeText(getApplicationContext(), "请选择替代人员", 1000).show();
		   				 return;
		   			 }
		   			 System.out.print("content"+reuid);
		   			 AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		   			 RequestParams p = new RequestParams();
		   			 p.put("uid", uid);
		   			 // reuid is the company id when the first grid entry was chosen.
		   			 p.put("reuid", reuid);
          					
		   			 
		   			 
		   			 client.post(getString(R.string.base_url) + "/user/replacesalesman", p, new AsyncHttpResponseHandler(){
		   				
		   				 @Override
		   				 public void onSuccess(String content) {
		   				     super.onSuccess(content);	
		   				     
		   				     try {
		   					     JSONObject json = new JSONObject(content);
		   					
		   					   	 // Same reply handling as cancel: ok opens SellerEmployeeActivity,
		   					   	 // otherwise the server message is shown.
		   					   	 if ("true".equals(json.getString("ok"))) {
		   					   		startActivity(new Intent(Cancellation.this, SellerEmployeeActivity.class));
		   					   		 Toast.makeText(getApplicationContext(), json.getString("message"),1000).show();
				                    		 }
		   					   	 else{
					            				 Toast.makeText(getApplicationContext(), json.getString("message"),1000).show();
					            				 mmHandler.sendEmptyMessage(0);
					            				 mHandler.sendEmptyMessage(1);
					            			 }							   	  
		   				     } catch (JSONException e) {
		   				         Toast.makeText(getApplicationContext(),e.toString(),1000).show();
		   				            mHandler.sendEmptyMessage(1);
		   				            mmHandler.sendEmptyMessage(0);
		   				     }
		   				 }
		   				
		   				 @Override
		   				 public void onFailure(Throwable error,
		   				         String content) {
		   				     super.onFailure(error, content);
		   				     Toast.makeText(getApplicationContext(), "请求失败",1000).show();
		   				     mHandler.sendEmptyMessage(1);
		   				}					
		   	 });
		   			
		        }

	
	 /**
	  * Built as a field without a Looper argument, so it binds to the thread that constructs the
	  * activity, which is the main thread, and may touch the adapter.
	  */
	 private Handler mmHandler =new Handler(){
		 @Override
		 public void dispatchMessage(Message msg) {
		     switch(msg.what){
			
		     case 1:
		         adapter.notifyDataSetChanged();
		         break;
		     default:
		         break;
		     }
		 }
	 };   
	
	}
