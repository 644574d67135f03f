/*
 * Binds a list of buyer orders into list rows and chooses each row's status label, delete icon and
 * up to two action buttons from the order's status and backStatus codes. After those choices it
 * attaches click handlers by matching the text the buttons ended up with. Clicks open the detail,
 * refund, payment, vehicle-check or comment screens with order data in Intent extras, or open
 * confirmation dialogs. Deleting and calling go through a shared Handler: the click stores orderId
 * or phone in a field, the dialog's confirm button posts a message, and the handler's callback
 * reads that field. Deletion and vehicle confirmation post to the server and report success
 * through IDeleteAction, which setInterface must supply first.
 */
package com.evtetec.cars.buyerOrder.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.activity.BuyerCheckCarActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderCarComment;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderRefundActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerOrderDetailActivity;
import com.evtetec.cars.buyerOrder.entity.Order;
import com.evtetec.cars.entity.OrderDetailEntity;
import com.evtetec.cars.shop.OfflinePayActivity;
import com.evtetec.cars.shop.PayActivity;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家订单列表
 */
public class BuyerOrderListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read string resources, build dialogs and start every activity.
     * startActivity is called without FLAG_ACTIVITY_NEW_TASK, so this should be an Activity
     * context.
     */
    private Context context;

    /**
     * Holds the caller's list by reference, so showInfo's remove() also changes the list the
     * caller passed in. getCount treats null as empty, but getItem and getView index into it
     * directly.
     */
    private List<Order> orderBuyerList;

    /**
     * Passed through unchanged as the orderType extra to the detail screen (row click) and to the
     * refund screen. The adapter never branches on it.
     */
    private String orderType = "";

    /**
     * Message code 3. handleMessage has no case for it, so a message with this code reaches the
     * default branch and does nothing.
     */
    public final static int TO_SURE_CAR = 3;

    /**
     * Number shown in the call dialog. getTelphoneInfo writes it before the dialog opens and
     * toTelPhone reads it when PHONE_CALL is handled, so opening a newer call dialog replaces the
     * number an older one would dial.
     */
    private String phone = "";

    /**
     * Message code that makes the handler run toTelPhone.
     */
    public final static int PHONE_CALL = 2;

    /**
     * Message code that makes the handler run deleteData.
     */
    public final static int DELETE_FLAG = 1;

    /**
     * Order number to delete. The delete-icon click sets it and deleteData reads it later, once
     * the DELETE_FLAG message is handled.
     */
    String orderId;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter, so construction must happen on a thread with a Looper. Neither case takes data from
     * the Message; both read the phone or orderId field at handling time.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case DELETE_FLAG:
                    deleteData();
                    break;
                case PHONE_CALL:
                    toTelPhone();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Host callback. Both server success paths (deleteData and toSureCar) call it without a null
     * check, so setInterface must run before either request can succeed.
     */
    private IDeleteAction iDeleteAction;

    /**
     * The list is stored as given, not copied. The type string is only forwarded in extras.
     */
    public BuyerOrderListAdapter(Context context, List<Order> orderList, String type) {
        this.context = context;
        this.orderBuyerList = orderList;
        orderType = type;
    }

    /**
     * Returns the order itself. A bad index throws IndexOutOfBoundsException, and unlike getCount
     * it does not guard a null list.
     */
    @Override
    public Object getItem(int i) {
        return orderBuyerList.get(i);
    }

    /**
     * A null list counts as zero rows, so the ListView shows nothing instead of failing.
     */
    @Override
    public int getCount() {
        if (orderBuyerList != null) {
            return orderBuyerList.size();
        } else {
            return 0;
        }
    }

    /**
     * The id is just the position, so an order's id shifts when a row above it is deleted.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Fills a row in three stages: plain text fields, then the status layout (label, delete icon,
     * buttons), then click listeners chosen by comparing the resulting button and label texts with
     * string resources. The listener stage depends on the texts the status stage set, so the
     * stages must stay in this order. Each getter result has toString() called on it, so every
     * Order field read here must be non-null or the row throws.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated once and its view lookups are cached in a ViewHolder stored as the
        // tag. A recycled row reuses that tag and still carries the previous order's text and
        // visibility, so each value below is set again on every call.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.order_main_item_buyer, null);

            viewHolder.orderId = (TextView) view.findViewById(R.id.order_plate_id);
            viewHolder.orderFlag = (TextView) view.findViewById(R.id.order_flag);
            viewHolder.orderStatus = (TextView) view.findViewById(R.id.order_status);
            viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.order_delete);
            viewHolder.carLogo = (SmartImageView) view.findViewById(R.id.order_car_logo);
            viewHolder.carName = (TextView) view.findViewById(R.id.order_item_car_name);
            viewHolder.carColor = (TextView) view.findViewById(R.id.order_car_color);
            viewHolder.carIntroduce = (TextView) view.findViewById(R.id.order_text_content);
            viewHolder.payAmount = (TextView) view.findViewById(R.id.order_price);

            viewHolder.nextStatusLeft = (Button) view.findViewById(R.id.order_next_statusLeft);
            viewHolder.nextStatusRight = (Button) view.findViewById(R.id.order_next_statusRight);
            viewHolder.main_item_layout = (RelativeLayout) view.findViewById(R.id.order_main_item_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Listeners below capture this position and look the order up in the list again when
        // clicked, so they see the list's contents at click time, not at bind time.
        int temp = i;
        //订单编号
        String orderNo = orderBuyerList.get(temp).getOrderNo().toString().trim();
        // The empty check only maps an empty number to empty text. A null getter result would
        // already have thrown in toString().
        viewHolder.orderId.setText(TextUtils.isEmpty(orderNo) ? "" : orderNo);

        //车标
        String autoImag = orderBuyerList.get(temp).getAutoImage().toString().trim();
        // An empty image URL clears the logo, so a recycled row does not keep the previous row's
        // image.
        if (!TextUtils.isEmpty(autoImag)) {
            viewHolder.carLogo.setImageUrl(autoImag);
        } else {
            viewHolder.carLogo.setImageDrawable(null);
        }
        //车型名
        String year = orderBuyerList.get(temp).getYear().toString().trim();
        // The four name parts are joined with no separator. For example, year "2020", bcnname "A",
        // scnname "B" and amcnname "C" display as "2020ABC". country is read here but shown in the
        // colour line below.
        String bcnname = orderBuyerList.get(temp).getBcnname().toString().trim();
        String scnname = orderBuyerList.get(temp).getScnname().toString().trim();
        String country = orderBuyerList.get(temp).getCountry().toString().trim();
        String amcnname = orderBuyerList.get(temp).getAmcnname().toString().trim();
        year = TextUtils.isEmpty(year) ? "" : year;
        bcnname = TextUtils.isEmpty(bcnname) ? "" : bcnname;
        scnname = TextUtils.isEmpty(scnname) ? "" : scnname;
        country = TextUtils.isEmpty(country) ? "" : country;
        amcnname = TextUtils.isEmpty(amcnname) ? "" : amcnname;
        viewHolder.carName.setText(year
                + bcnname
                + scnname
                + amcnname);

        //车辆颜色
        String innercolor = orderBuyerList.get(temp).getInnercolor().toString().trim();
        // The colour line is built as outcolor | innercolor内饰 | country. For example, "red",
        // "black" and "US" give "red | black内饰 | US". Empty parts still produce the separators, as
        // in " | 内饰 | ".
        String outcolor = orderBuyerList.get(temp).getOutcolor().toString().trim();
        viewHolder.carColor.setText(outcolor + " | " + innercolor + "内饰" + " | " + country);

        /**
         * 车辆介绍
         */
        String conf = orderBuyerList.get(temp).getConf().toString().trim();
        // The configuration text is shown as is, or as an empty string.
        viewHolder.carIntroduce.setText(TextUtils.isEmpty(conf) ? "" : conf);

        //支付金额
        String pay = orderBuyerList.get(temp).getPayMoeny().toString().trim();
        // The ￥ prefix is added only when there is an amount, so an empty amount shows no bare
        // currency sign.
        if (TextUtils.isEmpty(pay)) {
            viewHolder.payAmount.setText("");
        } else {
            viewHolder.payAmount.setText("￥" + pay);
        }

        // An empty backStatus selects the table keyed by status alone. A non-empty backStatus
        // selects the combined status and backStatus table below. The value is also captured by
        // the row-click listener and sent as the backStatus extra.
        String backStatus = orderBuyerList.get(temp).getBackStatus().toString().trim();
        if (TextUtils.isEmpty(backStatus)) {
            //订单号主界面状态管理
            if ("0".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                // Status 0 is the only branch that makes the delete icon visible, and the only one
                // that pads the label 60 px on the right. Every other branch resets the padding to
                // 0, so a recycled row drops it.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_1));
                viewHolder.orderStatus.setPadding(0, 0, 60, 0);
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText(context.getString(R.string.order_listadapter_2));
            } else if ("1".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {

                // Status 1 shows the literal 联系客服 on the right button. Its listener below offers
                // the fixed service number instead of the order's Cmobile.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_3));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText("联系客服");

            } else if ("6".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {

                // Status 6 puts order_listadapter_1019 on the right button. That button opens
                // showSuerCarInfo, which asks the server to move the order to status 7.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_detail_car_35));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText(context.getString(R.string.order_listadapter_1019));


            } else if ("7".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                // Status 7 puts order_listadapter_11 on the right button, which is wired to
                // toShare and opens the comment screen.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_10));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText(context.getString(R.string.order_listadapter_11));


            } else if ("9".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {

                // Status 9 shows a literal label with no buttons and no delete icon.
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText("取消订单");
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
            } else if ("10".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                // Status 10 has the same button as status 1 (联系客服), and its listener also uses the
                // fixed number.
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_14));
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText("联系客服");
            } else if ("11".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                // Status 11 shows a label only.
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_21));
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.GONE);
            } else if ("2".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                // Status 2 shows both buttons. The left one (order_listadapter_4) offers a call to
                // Cmobile, and the right one (order_listadapter_6) opens the refund screen.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_15));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.VISIBLE);
                viewHolder.nextStatusLeft.setText(context.getString(R.string.order_listadapter_4));
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText(context.getString(R.string.order_listadapter_6));

            } else if ("3".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                // Status 3 puts the refund action (order_listadapter_6) on the left, restyled with
                // order_detail_left. The right button (order_listadapter_7) opens the detail
                // screen with only orderNo.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_5));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.VISIBLE);
                viewHolder.nextStatusLeft.setText(context.getString(R.string.order_listadapter_6));
                viewHolder.nextStatusLeft.setTextAppearance(context, R.style.order_detail_left);
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText(context.getString(R.string.order_listadapter_7));
            } else if ("4".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {

                // Status 4 puts order_listadapter_9 on the right button, which is wired to
                // toCheckCar.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_8));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.VISIBLE);
                viewHolder.nextStatusRight.setText(context.getString(R.string.order_listadapter_9));
            } else if ("5".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {

                // Status 5 shows a label only.
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_30));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.GONE);
            }
        } else {

            // Status 8 with backStatus 2 is checked first. Otherwise, five separate if-chains
            // follow, one per status 2 to 6, each matching backStatus 0 to 3. Because status has
            // one value, at most one chain can match.
            if ("8".equals(orderBuyerList.get(temp).getStatus().toString().trim()) && backStatus.equals("2")) {
                viewHolder.orderStatus.setVisibility(View.VISIBLE);
                viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_19));
                viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.nextStatusLeft.setVisibility(View.GONE);
                viewHolder.nextStatusRight.setVisibility(View.GONE);
            } else {
                // Within each chain, backStatus 0 or 1 shows order_listadapter_16, 2 shows
                // order_listadapter_20 and 3 shows order_listadapter_32, and every branch hides
                // both buttons and the delete icon. For example, status "4" with backStatus "1"
                // fails the chains for 2 and 3, then matches the second branch of the chain for 4,
                // giving order_listadapter_16.
                if (backStatus.equals("0") && "2".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);

                } else if (backStatus.equals("1") && "2".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("2") && "2".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_20));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("3") && "2".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_32));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                }
                // The same backStatus mapping applies to status 3.
                if (backStatus.equals("0") && "3".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("1") && "3".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("2") && "3".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {

                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_20));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("3") && "3".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_32));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                }
                // The same backStatus mapping applies to status 4.
                if (backStatus.equals("0") && "4".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("1") && "4".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);

                } else if (backStatus.equals("2") && "4".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {

                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_20));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("3") && "4".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_32));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                }
                // The same backStatus mapping applies to status 5.
                if (backStatus.equals("0") && "5".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("1") && "5".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);

                } else if (backStatus.equals("2") && "5".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_20));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("3") && "5".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_32));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                }

                // The same backStatus mapping applies to status 6.
                if (backStatus.equals("0") && "6".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("1") && "6".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_16));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);

                } else if (backStatus.equals("2") && "6".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_20));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                } else if (backStatus.equals("3") && "6".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                    viewHolder.orderStatus.setPadding(0, 0, 0, 0);
                    viewHolder.orderStatus.setVisibility(View.VISIBLE);
                    viewHolder.orderStatus.setText(context.getString(R.string.order_listadapter_32));
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    viewHolder.nextStatusLeft.setVisibility(View.GONE);
                    viewHolder.nextStatusRight.setVisibility(View.GONE);
                }
            }
        }
        /***
         * 各按钮及列表项的点击跳转定义
         */
        final ViewHolder finalViewHolder = viewHolder;
        // Whole-row click. It opens the detail screen with backStatus, orderType and the order
        // number, which is read from the list when clicked.
        final View.OnClickListener monitorToIntoDetails = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderNo = orderBuyerList.get(temp).getOrderNo().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("backStatus", backStatus);
                intent.putExtra("orderType", orderType);
                intent.putExtra("orderNo", orderNo);
                intent.setClass(context, BuyerOrderDetailActivity.class);
                context.startActivity(intent);
            }
        };
        // Opens the vehicle-check screen with an empty isDelegate extra and the order number.
        final View.OnClickListener toCheckCar = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderNo = orderBuyerList.get(temp).getOrderNo().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("isDelegate", "");
                intent.putExtra("orderNo", orderNo);

                intent.setClass(context, BuyerCheckCarActivity.class);
                context.startActivity(intent);
            }
        };

        //弹出对话框确认删除信息方法定义
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the number in the orderId field for deleteData, and passes the position
                // so the confirm button can remove this row locally.
                orderId = orderBuyerList.get(temp).getOrderNo();
                showInfo(temp);
            }
        });
        final View.OnClickListener declareRefundDetail = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends the label text the row shows at click time as the status extra. For status
                // 3, for example, that is the order_listadapter_5 text. Sending cid and orderNo
                // lets the refund screen identify the order.
                String status = finalViewHolder.orderStatus.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("cid", orderBuyerList.get(temp).getCid().toString().trim());
                intent.putExtra("status", status);
                intent.putExtra("orderNo", orderBuyerList.get(temp).getOrderNo());
                intent.putExtra("orderType", orderType);
                intent.setClass(context, BuyerMyOrderRefundActivity.class);
                context.startActivity(intent);
            }

        };
        //待付款支付
        View.OnClickListener toPay = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Chooses the payment screen by the order's payment value. "online" opens
                // PayActivity with the amount, the car name parts, cid and createdTime. "offline"
                // opens OfflinePayActivity with status, amount, createdTime and orderNo. The
                // order_listadapter_17 text also opens PayActivity. Any other value makes the
                // click do nothing.
                if ("online".equals(orderBuyerList.get(temp).getPayment().toString().trim())) {
                    Intent intent = new Intent(context, PayActivity.class);
                    OrderDetailEntity entity = new OrderDetailEntity();
                    entity.setOrderNo(orderBuyerList.get(temp).getOrderNo().toString().trim());
                    entity.setPayMoeny(orderBuyerList.get(temp).getPayMoeny().toString().trim());
                    entity.setYear(orderBuyerList.get(temp).getYear().toString().trim());
                    entity.setBcnname(orderBuyerList.get(temp).getBcnname().toString().trim());
                    entity.setScnname(orderBuyerList.get(temp).getScnname().toString().trim());
                    entity.setAmcnname(orderBuyerList.get(temp).getAmcnname().toString().trim());
                    entity.setCid(orderBuyerList.get(temp).getCid().toString().trim());
                    entity.setCreatedTime(orderBuyerList.get(temp).getCreatedTime().toString().trim());
                    intent.putExtra("data", entity);
                    context.startActivity(intent);
                } else if ("offline".equals(orderBuyerList.get(temp).getPayment().toString().trim())) {
                    Intent intent = new Intent(context, OfflinePayActivity.class);
                    OrderDetailEntity entity = new OrderDetailEntity();
                    entity.setStatus(orderBuyerList.get(temp).getStatus().toString().trim());
                    entity.setPayMoeny(orderBuyerList.get(temp).getPayMoeny().toString().trim());
                    entity.setCreatedTime(orderBuyerList.get(temp).getCreatedTime().toString().trim());
                    entity.setOrderNo(orderBuyerList.get(temp).getOrderNo().toString().trim());
                    intent.putExtra("data", entity);
                    context.startActivity(intent);
                } else if (context.getString(R.string.order_listadapter_17).equals(orderBuyerList.get(temp).getPayment().toString().trim())) {
                    Intent intent = new Intent(context, PayActivity.class);
                    OrderDetailEntity entity = new OrderDetailEntity();
                    entity.setOrderNo(orderBuyerList.get(temp).getOrderNo().toString().trim());
                    entity.setPayMoeny(orderBuyerList.get(temp).getPayMoeny().toString().trim());
                    entity.setYear(orderBuyerList.get(temp).getYear().toString().trim());
                    entity.setBcnname(orderBuyerList.get(temp).getBcnname().toString().trim());
                    entity.setScnname(orderBuyerList.get(temp).getScnname().toString().trim());
                    entity.setAmcnname(orderBuyerList.get(temp).getAmcnname().toString().trim());
                    entity.setCreatedTime(orderBuyerList.get(temp).getCreatedTime().toString().trim());
                    entity.setCid(orderBuyerList.get(temp).getCid().toString().trim());
                    intent.putExtra("data", entity);
                    context.startActivity(intent);
                } else if (context.getString(R.string.order_listadapter_17).equals(orderBuyerList.get(temp).getPayment().toString().trim())) {
                    Intent intent = new Intent(context, OfflinePayActivity.class);
                    OrderDetailEntity entity = new OrderDetailEntity();
                    entity.setStatus(orderBuyerList.get(temp).getStatus().toString().trim());
                    entity.setPayMoeny(orderBuyerList.get(temp).getPayMoeny().toString().trim());
                    entity.setCreatedTime(orderBuyerList.get(temp).getCreatedTime().toString().trim());
                    entity.setOrderNo(orderBuyerList.get(temp).getOrderNo().toString().trim());
                    intent.putExtra("data", entity);
                    context.startActivity(intent);
                }
            }
        };
        //分享功能
        final View.OnClickListener toShare = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a new Order for the comment screen. The car name parts are joined by
                // single spaces, so "2020", "A", "B", "C" gives "2020 A B C", and an empty part
                // leaves a double space. The name and photo come from App's current user, which
                // must be non-null along with those two fields.
                App application = App.getApp();
                Intent intent = new Intent(context, BuyerMyOrderCarComment.class);
                Order entity = new Order();
                String year = orderBuyerList.get(temp).getYear().toString().trim();
                String bcnname = orderBuyerList.get(temp).getBcnname().toString().trim();
                String scnname = orderBuyerList.get(temp).getScnname().toString().trim();
                String amcnname = orderBuyerList.get(temp).getAmcnname().toString().trim();
                year = TextUtils.isEmpty(year) ? "" : year;
                bcnname = TextUtils.isEmpty(bcnname) ? "" : bcnname;
                scnname = TextUtils.isEmpty(scnname) ? "" : scnname;
                amcnname = TextUtils.isEmpty(amcnname) ? "" : amcnname;

                entity.setInnercolor(orderBuyerList.get(temp).getInnercolor().toString().trim());
                entity.setOutcolor(orderBuyerList.get(temp).getOutcolor().toString().trim());
                entity.setCountry(orderBuyerList.get(temp).getCountry().toString().trim());
                entity.setTrCar(year
                        + " "
                        + bcnname
                        + " "
                        + scnname
                        + " "
                        + amcnname);
                entity.setOrderNo(orderBuyerList.get(temp).getOrderNo().toString().trim());
                entity.setAid(orderBuyerList.get(temp).getAid().toString().trim());
                entity.setUid(orderBuyerList.get(temp).getUid().toString().trim());
                entity.setUsername(application.getAppUser().getName().toString().trim());
                entity.setPhoto(application.getAppUser().getPhoto().toString().trim());
                entity.setGuidePrice(orderBuyerList.get(temp).getGuidePrice().toString().trim());
                entity.setWholesalePrice(orderBuyerList.get(temp).getWholesalePrice().toString().trim());
                intent.putExtra("data", entity);
                context.startActivity(intent);
            }
        };

        // From here, listeners are chosen by comparing button and label texts with the same
        // strings the status branches set. Changing a label in those branches or in the string
        // resources changes which handler a button gets.
        if (viewHolder.nextStatusLeft.getText().equals(context.getString(R.string.order_listadapter_4))) {
            viewHolder.nextStatusLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The empty-Cmobile check runs before the status check, so even a status "1"
                    // order needs a non-empty Cmobile before the fixed number is offered.
                    if (TextUtils.isEmpty(orderBuyerList.get(temp).getCmobile().toString().trim())) {
                        ToastUtils.showToast(context, "号码不能为空");
                    } else {
                        if ("1".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                            getTelphoneInfo("400-000-0000");
                        } else {
                            getTelphoneInfo(orderBuyerList.get(temp).getCmobile().toString().trim());
                        }
                    }
                }
            });
        }
        // Matches the literal label 联系客服 on the left button and applies the same number choice as
        // the listener above.
        if (viewHolder.nextStatusLeft.getText().equals("联系客服")) {
            viewHolder.nextStatusLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(orderBuyerList.get(temp).getCmobile().toString().trim())) {
                        ToastUtils.showToast(context, "号码不能为空");
                    } else {
                        if ("1".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                            getTelphoneInfo("400-000-0000");
                        } else {
                            getTelphoneInfo(orderBuyerList.get(temp).getCmobile().toString().trim());
                        }
                    }
                }
            });
        }

        // The left refund button used by status 3.
        if (viewHolder.nextStatusLeft.getText().equals(context.getString(R.string.order_listadapter_6))) {
            viewHolder.nextStatusLeft.setOnClickListener(declareRefundDetail);
        }
        //联系服务人员
        if (viewHolder.nextStatusRight.getText().equals(context.getString(R.string.order_listadapter_4))) {
            // On the right button, status "1" or "10" gets the fixed number and any other status
            // gets Cmobile. The toast for an empty Cmobile still comes first.
            viewHolder.nextStatusRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(orderBuyerList.get(temp).getCmobile().toString().trim())) {
                        ToastUtils.showToast(context, "号码不能为空");
                    } else {
                        if ("1".equals(orderBuyerList.get(temp).getStatus().toString().trim()) ||
                                "10".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                            getTelphoneInfo("400-000-0000");
                        } else {
                            getTelphoneInfo(orderBuyerList.get(temp).getCmobile().toString().trim());
                        }
                    }
                }
            });

        }
        if (viewHolder.nextStatusRight.getText().equals(context.getString(R.string.order_listadapter_1019))) {
            // The confirm-vehicle button shown for status 6.
            viewHolder.nextStatusRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the order number as a parameter, so the confirmation does not depend
                    // on a shared field.
                    showSuerCarInfo(orderBuyerList.get(temp).getOrderNo().toString().trim());

                }
            });
        }
        //联系客服
        if (viewHolder.nextStatusRight.getText().equals("联系客服")) {
            // Status 1 and 10 rows carry this literal label, so they reach the fixed-number
            // branch, provided Cmobile is non-empty.
            viewHolder.nextStatusRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(orderBuyerList.get(temp).getCmobile().toString().trim())) {
                        ToastUtils.showToast(context, "号码不能为空");
                    } else {
                        if ("1".equals(orderBuyerList.get(temp).getStatus().toString().trim()) ||
                                "10".equals(orderBuyerList.get(temp).getStatus().toString().trim())) {
                            getTelphoneInfo("400-000-0000");
                        } else {
                            getTelphoneInfo(orderBuyerList.get(temp).getCmobile().toString().trim());
                        }
                    }
                }
            });
        }
        //查看订单详情
        if (viewHolder.nextStatusRight.getText().equals(context.getString(R.string.order_listadapter_7))) {
            // Opens the detail screen with only orderNo. Unlike the row click, it sends no
            // backStatus or orderType.
            viewHolder.nextStatusRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String orderNo = orderBuyerList.get(temp).getOrderNo().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("orderNo", orderNo);
                    intent.setClass(context, BuyerOrderDetailActivity.class);
                    context.startActivity(intent);

                }
            });
        }
        //查看车辆情况
        if (viewHolder.nextStatusRight.getText().equals(context.getString(R.string.order_listadapter_9))) {
            // The vehicle-check button shown for status 4.
            viewHolder.nextStatusRight.setOnClickListener(toCheckCar);
        }
        if (viewHolder.nextStatusRight.getText().equals(context.getString(R.string.order_listadapter_2))) {
            // The payment button shown for status 0.
            viewHolder.nextStatusRight.setOnClickListener(toPay);
        }
        if (viewHolder.nextStatusRight.getText().equals(context.getString(R.string.order_listadapter_11))) {
            // The comment button shown for status 7.
            viewHolder.nextStatusRight.setOnClickListener(toShare);
        }
        if (viewHolder.orderStatus.getText().equals(context.getString(R.string.order_listadapter_16))) {
            // Both branches attach the same detail listener, so a row click opens the detail
            // screen whatever the label.
            viewHolder.main_item_layout.setOnClickListener(monitorToIntoDetails);
        } else {
            viewHolder.main_item_layout.setOnClickListener(monitorToIntoDetails);
        }
        // The right refund button used by status 2.
        if (viewHolder.nextStatusRight.getText().equals(context.getString(R.string.order_listadapter_6))) {
            viewHolder.nextStatusRight.setOnClickListener(declareRefundDetail);
        }
        return view;
    }

    /**
     * 删除订单的对话框
     *
     * @param position
     */
    public void showInfo(final int position) {
        // Confirming removes the row from the shared list and refreshes the view, then posts
        // DELETE_FLAG. deleteData then sends the orderId stored by the icon click. The row
        // disappears before the server answers. A failed request is not reported, and only a
        // successful one reaches deleteAction.
        CustomDialog.Builder customDialog = new CustomDialog.Builder(context);
        customDialog.setTitle(context.getResources().getString(R.string.dialog_title));
        customDialog.setMessage(context.getString(R.string.order_dialog_message));
        // The positive slot carries the dialog_negative label and only dismisses the dialog.
        customDialog.setPositiveButton(context.getResources().getString(R.string.dialog_negative),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        // The negative slot carries the dialog_positive label and performs the deletion: remove,
        // then notifyDataSetChanged, then the message.
        customDialog.setNegativeButton(context.getResources().getString(R.string.dialog_positive),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        orderBuyerList.remove(position);
                        notifyDataSetChanged();
                        handler.sendEmptyMessage(DELETE_FLAG);
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }

    /**
     * Stores the number in phone before showing it, because the PHONE_CALL handler reads that
     * field instead of a message argument.
     */
    private void getTelphoneInfo(String message) {
        phone = message;
        CustomDialog.Builder customDialog = new CustomDialog.Builder(context);
        customDialog.setTitle(context.getResources().getString(R.string.dialog_title_phone));
        customDialog.setMessage(message);
        // As in the other dialogs, the positive slot only dismisses.
        customDialog.setPositiveButton(context.getResources().getString(R.string.dialog_negative),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        customDialog.setNegativeButton(context.getResources().getString(R.string.dialog_positive),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Dialing is deferred through the handler. toTelPhone runs on the
                        // handler's Looper thread after this click returns.
                        handler.sendEmptyMessage(PHONE_CALL);
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customDialog.createDialog();
        dialog.show();

    }

    /**
     * 确认车辆方法
     *
     * @param orderno
     */
    public void showSuerCarInfo(final String orderno) {
        // Asks for confirmation before marking the vehicle as accepted. Only the
        // dialog_positive-labelled button calls toSureCar, using the order number captured for
        // this dialog.
        CustomDialog.Builder customDialog = new CustomDialog.Builder(context);
        customDialog.setTitle(context.getResources().getString(R.string.dialog_title));
        customDialog.setMessage(context.getString(R.string.order_detail_car_content));
        customDialog.setPositiveButton(context.getResources().getString(R.string.dialog_negative),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        customDialog.setNegativeButton(context.getResources().getString(R.string.dialog_positive),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        toSureCar(orderno);
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }

    /**
     * 确认车辆网络请求
     */
    private void toSureCar(String orderno) {

        // Posts orderNo with status "7" to base_url plus the update path. org.json's getString
        // turns a boolean into text, so both a JSON true and the string "true" count as success
        // and trigger upActicon(1). Any other ok value shows the server's message. A missing ok or
        // message key throws JSONException, which is caught with no feedback.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("orderNo", orderno);
        params.put("status", "7");
        String toTriggerURL = context.getString(R.string.base_url) + "/v3_0/order/updateorderstatus";
        client.post(toTriggerURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("true".equals(jsonObject.getString("ok"))) {
                        iDeleteAction.upActicon(1);
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
     * 打电话操作方法
     */
    private void toTelPhone() {

        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
        // placing the call. The number is used verbatim, so "400-000-0000" becomes
        // "tel:400-000-0000".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
                + phone));
        context.startActivity(intent);
    }

    /**
     * Posts the orderId field to the delete path. Only an ok value of "true" calls
     * deleteAction(1). Other responses, malformed JSON and network failures change nothing more,
     * since the row was already removed locally in showInfo.
     */
    private void deleteData() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("orderNo", orderId);
        String toTriggerURL = context.getString(R.string.base_url) + "/v3_0/order/delorder";
        client.post(toTriggerURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        int size = orderBuyerList.size();
                        iDeleteAction.deleteAction(1);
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
     * 设置接口
     */
    public void setInterface(IDeleteAction iDeleteAction) {
        // Replaces any earlier callback. Only the most recent host receives deleteAction and
        // upActicon.
        this.iDeleteAction = iDeleteAction;
    }

    /**
     * Host callbacks for server results. Both methods are called with the value 1 in the shown
     * code.
     */
    public interface IDeleteAction {
        /**
         * Called after the server confirms a deletion.
         */
        public void deleteAction(int flag);


        /**
         * Called after the server accepts the status "7" update from vehicle confirmation.
         */
        public void upActicon(int falg);
    }

    /**
     * Holds the view lookups made once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView orderId;

        TextView orderFlag;

        TextView orderStatus;

        ImageView deleteIcon;

        SmartImageView carLogo;

        TextView carName;

        TextView carColor;

        TextView carIntroduce;

        TextView payAmount;

        Button nextStatusLeft;

        Button nextStatusRight;

        RelativeLayout main_item_layout;


    }

}
