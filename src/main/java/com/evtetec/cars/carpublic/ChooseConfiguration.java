/*
 * Android screen where the user picks a configuration for a vehicle model received through the
 * launching intent, using free text, saved history entries or selectable labels. On creation it
 * reads the intent extras, fills the header and sets up the swipe list. When the network is
 * available it shows a waiting dialog and starts two POST requests, one for the configuration
 * history and one for the label catalogue. Their callbacks fill list and grid and post messages to
 * mHandler, which binds the history rows, builds the tag views and dismisses the dialog. The
 * chosen labels are kept in lists (Label copies) and their names in name, and the screen returns
 * them as the "list" and "data" result extras from the add button, a history row tap or a
 * successful add request.
 */
package com.evtetec.cars.carpublic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.carpublic.adapter.GridViewAdapter;
import com.evtetec.cars.carpublic.adapter.HistoryAdapter;
import com.evtetec.cars.carpublic.view.AutoWrapLinearLayout;
import com.evtetec.cars.entity.AutoType;
import com.evtetec.cars.entity.ColorEntity;
import com.evtetec.cars.entity.ConfList;
import com.evtetec.cars.entity.Label;
import com.evtetec.cars.ui.BaseSwipeListViewListener;
import com.evtetec.cars.ui.SwipeListView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.JsonUtil;
import com.evtetec.cars.util.StringUtils;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-click handler for label positions in grid and as the OnDeleteDraft callback
 * that removes a history row by its list position.
 */
public class ChooseConfiguration extends SubActivity implements AdapterView.OnItemClickListener,OnDeleteDraft {
    private Context mContext;

    /**标题*/
    private TextView title;
    /**标签布局*/
    private AutoWrapLinearLayout tagContainer;
    /**标签数据*/
    private ArrayList<Label> grid=new ArrayList<Label>();
    /**文本输入框*/
    private EditText edt;
    /**历史列表*/
    private SwipeListView xListView;
    /**列表数据*/
    private ArrayList<ConfList> list=new ArrayList<ConfList>();
    /**添加按钮*/
    private Button btnAdd;
    /**历史适配器*/
    private HistoryAdapter madapter;
    private TextView tvType;
    private TextView tvColor;
    /**
     * Model id from the "id" extra, sent as "bsamid" with the history and add-configuration
     * requests.
     */
    private String bsamid;
    /**
     * Read from the "type" extra and required, because initView dereferences it when building the
     * header text.
     */
    private AutoType type;
    /**
     * Read from the "color" extra and required, because its outer and inner colors fill tvColor.
     */
    private ColorEntity entity;
    private GridViewAdapter adapter;
    /**
     * Labels the user has selected, replaced by the intent's "list" extra in initView and returned
     * as the "list" extra of every result.
     */
    private ArrayList<Label> lists=new ArrayList<Label>();
    /**
     * Text sent as "conf" by senConf; set only by the add button before that call.
     */
    private String conf;
    /**
     * Names of selected labels (plus any typed text), joined with StringUtils.listToString to form
     * the "data" result extra.
     */
    private ArrayList<String> name=new ArrayList<String>();
    /**等待框*/
    private WaitingDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
        mContext=this;
        initView();
    }
    private void initView() {
        //获取传递值
        Intent intent=getIntent();
        this.bsamid= intent.getStringExtra("id");
        this.type=(AutoType) intent.getSerializableExtra("type");
        this.entity=(ColorEntity) intent.getSerializableExtra("color");
        // This replaces the empty list from the field initializer, so lists holds exactly what the
        // caller passed in.
        this.lists=(ArrayList<Label>) intent.getSerializableExtra("list");
        this.tvType=(TextView) findViewById(R.id.tvType);
        this.tvColor=(TextView) findViewById(R.id.tvColor);
        // Joins year, brand, series, model and country names into one header line, e.g. year 2016
        // gives "2016款 " followed by the other parts separated by spaces.
        this.tvType.setText(this.type.getYear()+"款 "+this.type.getBcnname()+" "+this.type.getScnname()+" "+this.type.getAmcnname()+" "+this.type.getCountry());
        this.tvColor.setText(this.entity.getOutcolor()+"|"+this.entity.getInnercolor());
        this.title= (TextView) findViewById(R.id.tvTitle);
        this.title.setText("选择配置");
        this.xListView= (com.evtetec.cars.ui.SwipeListView) findViewById(R.id.xListView);
        // Swipe settings are applied before the listener is attached, so the listener never sees
        // the list with default swipe settings.
        reload();
        this.xListView.setSwipeListViewListener(new SwipeListViewListener());
        this.edt= (EditText) findViewById(R.id.edt);
        // Pre-fills the input with the configuration held in the shared
        // PublicCarActivity.configure list, joined into one string.
        if (PublicCarActivity.configure!=null){
            this.edt.setText(StringUtils.listToString(PublicCarActivity.configure));
        }
        //获取配置历史以及标签数据
        if (checkNet()){
            this.pd = new WaitingDialog(this,R.style.theme_customer_progress_dialog);
            this.pd.setCanceledOnTouchOutside(false);
            this.pd.show();
            // Both requests run at the same time; mHandler cancels the dialog on any message, so
            // it can close as soon as the first reply arrives.
            getConfiguration();
            getLabel();
        }

        this.tagContainer= (AutoWrapLinearLayout) findViewById(R.id.tag_container);
        this.btnAdd= (Button) findViewById(R.id.btnAdd);//添加
        this.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conf=edt.getText().toString().trim();
                // With typed text, the shared configure list is reduced to that one entry, the
                // text is appended to name, and conf becomes all names joined, e.g. name ["A","B"]
                // plus input "C" sends the joined form of ["A","B","C"]. With empty input, conf is
                // just the existing names joined and configure is emptied.
                if (!conf.equals("")){
                    PublicCarActivity.configure.clear();
                    PublicCarActivity.configure.add(conf);
                    name.add(conf);
                    conf=StringUtils.listToString(name);
                }else {
                    conf=StringUtils.listToString(name);
                    PublicCarActivity.configure.clear();
                }
                // The request is asynchronous, so the result below is set and the activity
                // finished without waiting for its reply.
                senConf();//增加自定义配置

                Intent mode=new Intent();
                mode.putExtra("data",StringUtils.listToString(name));
                mode.putExtra("list",lists);
                setResult(RESULT_OK,mode);
                finish();
            }
        });
        //列表长按监听
        this.xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the long-pressed history entry's text into the input; returning true
                // consumes the long press so it is not also handled as a click.
                edt.setText(list.get(position).getConf());
                return true;
            }
        });
    }
    /**
     * Posts uid, bsamid and conf to the add-configuration endpoint; on an "ok" of "true" the
     * returned confid and conf become a new Label appended to lists before the result is set
     * again.
     */
    private void senConf() {
        final AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p=new RequestParams();
        p.put("uid",app.getAppUser().getUid());
        p.put("bsamid",this.bsamid);
        p.put("conf", conf);
        client.post(getString(R.string.base_url)+"/v3_0/autodraft/addautoconf", p, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    // Compares the string form of "ok" with "true"; a missing field throws
                    // JSONException, which the catch below shows as a toast.
                    if("true".equals(json.getString("ok"))){
                        Label label=new Label();
                        label.setId(json.getJSONObject("res").getString("confid"));
                        label.setName(json.getJSONObject("res").getString("conf"));
                        lists.add(label);
                        Intent mode=new Intent();
                        mode.putExtra("data",StringUtils.listToString(name));
                        mode.putExtra("list",lists);
                        setResult(RESULT_OK,mode);
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_SHORT).show();
                // Message 0 matches no case in mHandler and only leads to the waiting dialog being
                // dismissed.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 标签加载数据*/
    private void getLabel() {
        final AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p=new RequestParams();
        client.post(getString(R.string.base_url)+"/label/labellist", p, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        grid.clear();
                        // grid is cleared first so a repeated load replaces the labels instead of
                        // appending to them.
                        JsonUtil.getArray(json.getJSONArray("res"), Label.class, grid);
                        // Message 2 makes mHandler mark preselected labels and build the tag views
                        // on the main thread.
                        mHandler.sendEmptyMessage(2);

                    }else{
                        Toast.makeText(getApplicationContext(),json.getString("message"),Toast.LENGTH_SHORT).show();

                        mHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });

    }
    /*** 获取配置历史*/
    private void getConfiguration() {
        final AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p=new RequestParams();
        p.put("uid",app.getAppUser().getUid());
        p.put("bsamid",this.bsamid);
        client.post(getString(R.string.base_url)+"/v3_0/autodraft/getconfbyuidandbsamid", p, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        list.clear();
                        // list is cleared before refilling so the history shows only the latest
                        // server response.
                        JsonUtil.getArray(json.getJSONArray("res"), ConfList.class, list);
                        // Message 1 makes mHandler bind the history adapter and resize the list.
                        mHandler.sendEmptyMessage(1);
                    }else{
                        Toast.makeText(getApplicationContext(),json.getString("message"),Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();

                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });

    }

    //设置listview高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter bound the list keeps its current height.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the recycled view inflates a fresh row for each item, used only to
            // measure it.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            // Each row counts its measured height plus a fixed 40 pixels, e.g. three rows of 60
            // give 3 × 100 = 300.
            totalHeight += listItem.getMeasuredHeight()+40; // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; continuing the example with a divider of 2,
        // the height is 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and the
     * callbacks can use it to update views. It overrides dispatchMessage, so every message reaches
     * this switch directly.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // A new adapter is built over list on each load rather than reusing madapter.
                    madapter = new HistoryAdapter(ChooseConfiguration.this, list);
                    xListView.setAdapter(madapter);
                    madapter.notifyDataSetChanged();
                    // Sets the list tall enough to show every history row at once.
                    setListViewHeightBasedOnChildren(xListView);
                    break;
                case 2:
                    // Marks each catalogue label whose id matches a preselected label so its
                    // chosen state agrees with lists.
                    for (int i=0;i<grid.size();i++){
                        for (int j=0;j<lists.size();j++){
                            if(grid.get(i).getId().equals(lists.get(j).getId())){
                                grid.get(i).setIsChoose(true);
                            }
                        }
                    }
                    // Appends names in the same order as lists, so index i in name matches index i
                    // in lists for the removals in onItemClick and showHistoryData.
                    for (int i=0;i<lists.size();i++){
                        name.add(lists.get(i).getName());
                    }
                    showView();//显示标签布局
                    break;
            }
            // Runs for every message, including 0, so any success or failure path closes the
            // waiting dialog.
            if (pd!=null&&pd.isShowing()){
                pd.cancel();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //标签点击事件
        Label mode=new Label();
        // If the tapped label is already in lists, it is removed from lists and from name at the
        // same index, unmarked, and the method returns without the toggle below.
        if (lists.size()>0){
            for (int i=0;i<lists.size();i++){
                if (grid.get(position).getId().equals(lists.get(i).getId())){//判断当前点击的数据是够存在
                    //  存在则取消选中
                    lists.remove(i);
                    name.remove(i);
                    grid.get(position).setIsChoose(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        //判断选中状态并改变
        if (grid.get(position).isChoose()){
            grid.get(position).setIsChoose(false);
            adapter.notifyDataSetChanged();
        }else{
            grid.get(position).setIsChoose(true);
            adapter.notifyDataSetChanged();//刷新数据

            // A new Label with copied fields is stored, so lists does not share the grid instance.
            mode.setId(grid.get(position).getId());
            mode.setName(grid.get(position).getName());
            mode.setSort(grid.get(position).getSort());
            mode.setStatus(grid.get(position).getStatus());
            mode.setType(grid.get(position).getType());

            name.add(grid.get(position).getName());
            lists.add(mode);

        }
    }
    @Override
    public void onDeleteDraft(String aid, int position) {
        deleteDraft(aid);
        this.xListView.closeAnimate(position);
        this.xListView.dismiss(position);
        list.remove(position);
        madapter.notifyDataSetChanged();
    }
    //设置历史列表的滑动参数
    private void reload() {
        // Configures left swipes that reveal the row's back view, with the left offset set to
        // screen width minus 300 pixels, e.g. 780 on a 1080-pixel screen.
        int width = Util.getScreenWidth(this);
        this.xListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        this.xListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        this.xListView.setOffsetLeft(width - 300);
        this.xListView.setAnimationTime(0L);
        this.xListView.setSwipeOpenOnLongPress(false);
    }
    /**
     * 删除历史
     * @param aid
     */
    private void deleteDraft(String aid) {
        // Posts confid to the delete endpoint; success only shows a toast, while failures show
        // toasts and send message 0.
        final AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p=new RequestParams();
        p.put("confid", aid);
        client.post(getString(R.string.base_url)+"/v3_0/autodraft/delconfbyconfid", p, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json=new JSONObject(content);
                    if("true".equals(json.getString("ok"))){
                        ToastUtils.showToast(ChooseConfiguration.this, "删除成功");
                    }else{
                        ToastUtils.showToast(ChooseConfiguration.this, "删除失败");
                        Toast.makeText(getApplicationContext(),json.getString("message"),Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();

                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }
    /**
     * Rebuilds the tag area with one TextView per label in grid, each tagged with its grid index
     * as a string. When lists is non-empty, tags whose id matches a selected label start with the
     * red_light background and white text; otherwise all tags use the layout's default look.
     */
    public void showView(){
        this.tagContainer.removeAllViews();
        if (this.lists.size()==0){
            for (int i=0;i<grid.size();i++){
                final String tag=grid.get(i).getName();
                final TextView tagView=(TextView) getLayoutInflater().inflate(R.layout.tag, tagContainer, false);
                tagView.setText(tag);
                tagView.setTag(""+i);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recovers the label's grid index from the view tag set when the view was
                        // built.
                        int j=Integer.valueOf((String)v.getTag());
                        // The cast expects a ColorDrawable background, which setBackgroundColor
                        // produces once the tag has been toggled.
                        ColorDrawable cdb=(ColorDrawable) tagView.getBackground();
                        // Compares the decimal string of the background's ARGB value with a fixed
                        // value; a match switches the tag to white background and black text,
                        // anything else to red_light background and white text.
                        if (("" + cdb.getColor()).equals("-983001")){
                            tagView.setBackgroundColor(getResources().getColor(R.color.white));
                            tagView.setTextColor(getResources().getColor(R.color.black));
                        }else{
                            tagView.setBackgroundColor(getResources().getColor(R.color.red_light));
                            tagView.setTextColor(getResources().getColor(R.color.white));
                        }
                        // The view color is toggled here, while showHistoryData separately updates
                        // lists, name and the grid flag.
                        showHistoryData(j);
                    }
                });
                this.tagContainer.addView(tagView);
            }
        }else{
            for (int i=0;i<grid.size();i++){

                final TextView tagView=(TextView) getLayoutInflater().inflate(R.layout.tag, tagContainer, false);
                for (int j=0;j<lists.size();j++){
                    if(grid.get(i).getId().equals(lists.get(j).getId())){
                        tagView.setBackgroundColor(getResources().getColor(R.color.red_light));
                        tagView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                String tag=grid.get(i).getName();

                tagView.setText(tag);
                tagView.setTag(""+i);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as the listener in the branch above, applied to tags that
                        // may start highlighted.
                        int j=Integer.valueOf((String)v.getTag());
                        ColorDrawable cdb=(ColorDrawable) tagView.getBackground();
                        if (("" + cdb.getColor()).equals("-983001")){
                            tagView.setBackgroundColor(getResources().getColor(R.color.white));
                            tagView.setTextColor(getResources().getColor(R.color.black));
                        }else{
                            tagView.setBackgroundColor(getResources().getColor(R.color.red_light));
                            tagView.setTextColor(getResources().getColor(R.color.white));
                        }
                        showHistoryData(j);
                    }
                });
                this.tagContainer.addView(tagView);
            }
        }
    }
    /**
     * 切换标签的选中状态并更新已选数据
     * @param position*/
    private void showHistoryData(int position) {
        // Same selection logic as onItemClick: removes an already selected label by index from
        // both lists and name, otherwise toggles the chosen flag and on selection appends a copied
        // Label and its name. No adapter is refreshed because the tag view updates its own colors.
        Label mode=new Label();
        if (lists.size()>0){
            for (int i=0;i<lists.size();i++){
                if (grid.get(position).getId().equals(lists.get(i).getId())){
                    lists.remove(i);
                    name.remove(i);
                    grid.get(position).setIsChoose(false);
                    return;
                }
            }
        }
        if (grid.get(position).isChoose()){
            grid.get(position).setIsChoose(false);
        }else{
            grid.get(position).setIsChoose(true);

            mode.setId(grid.get(position).getId());
            mode.setName(grid.get(position).getName());
            mode.setSort(grid.get(position).getSort());
            mode.setStatus(grid.get(position).getStatus());
            mode.setType(grid.get(position).getType());

            name.add(grid.get(position).getName());
            lists.add(mode);

        }


    }

    /**
     * Tapping the front of a history row returns that entry's configuration text as "data",
     * together with the current lists, and closes the screen.
     */
    class SwipeListViewListener extends BaseSwipeListViewListener {

        /**
         * 点击前view
         * @param position
         */
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            Intent mode=new Intent();
            mode.putExtra("data", list.get(position).getConf());
            mode.putExtra("list",lists);
            setResult(RESULT_OK,mode);
            finish();
        }
    }
}
