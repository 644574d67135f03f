/*
 * Binds a list of order tickets to order_main_item rows, showing the order number, a status label,
 * the car logo and description, the price and an optional action button. setOrderStatus both
 * returns the status label and writes the shared field nextStatusStr, and getView reads that field
 * straight after to set the button's text and visibility. Clicking the button either opens an
 * order or return activity, or calls showInfo to confirm a status change. Confirming calls
 * updateOrderStatus, which posts to the server. On success it goes through mmHandler to send the
 * "UPDATE_ORDER_STATUS" broadcast.
 */
package com.evtetec.cars.order.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.OrderTicket;
import com.evtetec.cars.order.activity.BackConfirmActivity;
import com.evtetec.cars.order.activity.CheckBackConfirmActivity;
import com.evtetec.cars.order.activity.CheckCarActivity;
import com.evtetec.cars.order.activity.MyOrderDetailActivity;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class MyOrderListAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows, read resources and strings, start activities, build dialogs and send
     * the broadcast.
     */
    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads the same list object the caller holds.
     */
    private ArrayList<OrderTicket> orderTickets = new ArrayList<OrderTicket>();

    /**
     * Set to the position of the row most recently bound in getView.
     */
    private int pos;

    /**
     * Action-button text written by setOrderStatus and read by getView for the same row right
     * after; an empty string hides the button.
     */
    private String nextStatusStr="";

    public MyOrderListAdapter(Context context, ArrayList<OrderTicket> orderTicketsList)
    {
        this.context = context;
        this.orderTickets = orderTicketsList;
    }

    /**
     * Returns the ticket's order number string, not the ticket itself.
     */
    public Object getItem(int position)
    {
        return orderTickets.get(position).getOrderNo();
    }

    public int getCount()
    {
        return orderTickets.size();
    }

    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Reuses convertView when given, rebinds every field from the ticket at this position, and
     * replaces the button's click listener so a recycled row acts on its current ticket.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        final OrderTicket ticket = orderTickets.get(position);
        pos = position;

        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_main_item, null);

            viewHolder.orderId = (TextView) convertView.findViewById(R.id.order_plate_id);
            viewHolder.orderFlag  = ( TextView ) convertView.findViewById(R.id.order_flag) ;
            viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.carLogo = (SmartImageView) convertView.findViewById(R.id.order_car_logo);
            viewHolder.carName = (TextView) convertView.findViewById(R.id.order_car_name);
            viewHolder.carColor = (TextView) convertView.findViewById(R.id.order_car_color);
            viewHolder.carIntroduce = (TextView) convertView.findViewById(R.id.order_text_content);
            viewHolder.payAmount = (TextView) convertView.findViewById(R.id.order_price);
            viewHolder.nextStatus = (TextView) convertView.findViewById(R.id.order_next_status);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.orderId.setText(ticket.getOrderNo());

        // A null back status becomes "", which both setOrderStatus and the click listener treat as
        // no return in progress.
        String backStatus = "";
        if( ticket.getBackStatus() != null)
        {
            backStatus = ticket.getBackStatus();
        }

        // Must run before the nextStatusStr check below, because this call sets that field for
        // this ticket.
        viewHolder.orderStatus.setText(setOrderStatus(ticket.getStatus(), backStatus));
        // A null or empty image URL clears the logo.
        if(ticket.getAutoImage() != null && !ticket.getAutoImage().equals(""))
        {
            viewHolder.carLogo.setImageUrl(ticket.getAutoImage().toString().trim());
        }
        else
        {
            viewHolder.carLogo.setImageDrawable(null);
        }

        // Builds a name such as year 2016 plus brand, series and model, giving "2016款" followed by
        // the three names run together.
        viewHolder.carName.setText(
                ticket.getYear() + "款" + ticket.getBcnname() + ticket.getScnname() + ticket.getAmcnname());
        viewHolder.carColor.setText(
                ticket.getOutcolor() + " | " + ticket.getInnercolor() + "内饰" + " | " + ticket.getCountry());
        // Shows the configuration text, or an empty string when Util.isEmpty reports it empty.
        viewHolder.carIntroduce.setText(Util.isEmpty(ticket.getConf()) ? "" : ticket.getConf().toString());
        viewHolder.payAmount.setText("￥" + ticket.getPayMoney());


        //显示
        if(nextStatusStr.equals(""))
        {
            // Empty text means the current status offers no action, so the button is hidden rather
            // than shown blank.
            viewHolder.nextStatus.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.nextStatus.setVisibility(View.VISIBLE);
            viewHolder.nextStatus.setText(nextStatusStr);
        }

        // Copied into a final local so the anonymous listener below can capture it.
        final String backStatus2 = backStatus;

        viewHolder.nextStatus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no back status the action depends on the numeric order status.
                if(backStatus2.equals(""))
                {
                    // parseStatus gives -1 for a non-numeric status, which falls through to the
                    // detail branch.
                    int status = parseStatus(ticket.getStatus());
                    // Status 4 opens CheckCarActivity with the whole ticket passed as the
                    // "orderTicket" extra.
                    if(status == 4)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("orderTicket", ticket);
                        intent.setClass(context, CheckCarActivity.class);
                        context.startActivity(intent);
                    }
                    else if(status == 2)
                    {
                        // Status 2 asks to move the order to status 3, and status 5 asks to move
                        // it to 6. Both go through the confirmation dialog.
                        showInfo(ticket.getOrderNo(), "3");
                    }
                    else if(status == 5)
                    {
                        showInfo(ticket.getOrderNo(), "6");
                    }
                    else
                    {
                        // Any other status opens the detail screen, passing only the order number.
                        Intent intent = new Intent();
                        intent.putExtra("orderNo", ticket.getOrderNo());
                        intent.setClass(context, MyOrderDetailActivity.class);
                        context.startActivity(intent);
                    }
                }
                else
                {
                    // Reads the back status again from the ticket; in this branch it is non-empty.
                    String backStatusStr = "";
                    if(ticket.getBackStatus() != null)
                    {
                        backStatusStr = ticket.getBackStatus();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("backId", ticket.getBackId());
                    intent.putExtra("userMobile", Util.isEmpty(ticket.getUserMobile()) ? "" : ticket.getUserMobile());
                    // Back status "0" opens BackConfirmActivity. Every other back status opens
                    // CheckBackConfirmActivity, both with the back id and mobile number.
                    if(backStatusStr.equals("0"))
                    {
                        intent.setClass(context, BackConfirmActivity.class);
                    }
                    else
                    {
                        intent.setClass(context, CheckBackConfirmActivity.class);
                    }

                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Shows a confirmation dialog whose message depends on updateStatus: "3" or "6". Any other
     * value leaves no message set. Only one of the two buttons sends the update.
     */
    public void showInfo(final String orderNo, final String updateStatus)
    {
        CustomDialog.Builder customDialog = new CustomDialog.Builder(context);
        customDialog.setTitle(context.getResources().getString(R.string.dialog_title));
        if(updateStatus.equals("3"))
        {
            customDialog.setMessage("您确定接受买家订单？");
        }
        else if(updateStatus.equals("6"))
        {
            customDialog.setMessage("您确定买家已签订合同并付清尾款，可交车？");
        }

        // The button set as positive carries the dialog_negative label and only dismisses.
        customDialog.setPositiveButton(context.getResources().getString(R.string.dialog_negative),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });

        // The button set as negative carries the dialog_positive label and is the one that sends
        // the status update before dismissing.
        customDialog.setNegativeButton(context.getResources().getString(R.string.dialog_positive),
                new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        updateOrderStatus(orderNo, updateStatus);

                        dialog.dismiss();
                    }
                });

        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }

    /**
     * POSTs orderNo and the target status to base_url plus the update path, using the client from
     * AsyncHttpCilentUtil.getInstance. The reply is parsed as JSON: an "ok" value of "true"
     * triggers handler message 0, otherwise the server's "message" is toasted.
     */
    protected void updateOrderStatus(String orderNo, String statusStr)
    {
        AsyncHttpClient httpClient = AsyncHttpCilentUtil.getInstance(context) ;
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        params.put("status", statusStr);

        httpClient.post(context.getString(R.string.base_url) + "/v3_0/order/updateorderstatus",
                        params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(String s)
                    {
                        super.onSuccess(s);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing "ok" or "message" key throws JSONException, which is
                            // caught below and shown as a toast.
                            if ("true".equals(jsonObject.getString("ok")))
                            {
                                // The broadcast is sent from mmHandler rather than directly here.
                                mmHandler.sendEmptyMessage(0);
                            }
                            else
                            {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s)
                    {
                        super.onFailure(throwable, s);
                        // Network or HTTP failure shows a fixed "request failed" toast; the order
                        // status is left as it was.
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the adapter. Message 0 sends the "UPDATE_ORDER_STATUS" action to any registered
     * receiver.
     */
    private Handler mmHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                {
                    Intent intent = new Intent() ;
                    intent.setAction("UPDATE_ORDER_STATUS") ;
                    context.sendBroadcast(intent);
                }
                break;
                default:
                {
                }
            }
        }
    };

    /**
     * Maps the order status and back status to a label and also sets nextStatusStr as a side
     * effect. A non-empty back status takes precedence over the order status. Example: status "2"
     * with back status "" returns "待处理" and sets the button to "我已备货可接单".
     */
    private String setOrderStatus(String ststus, String backStatus)
    {
        String result = "";
        if (backStatus == null || backStatus.equals(""))
        {
            result = "";

            try{
                // A null or non-numeric status throws NumberFormatException and lands in the
                // catch.
                int statusInt = Integer.parseInt(ststus);
                switch (statusInt)
                {
                    case 2:
                        nextStatusStr = "我已备货可接单";
                        result = "待处理";
                        break;
                    case 3:
                        nextStatusStr = "";
                        result = "等待买家上门验车";
                        break;
                    case 4:
                        nextStatusStr = "验车交车";
                        result = "验车交车中";
                        break;
                    case 5:
                        nextStatusStr = "确认交车";
                        result = "已验车";
                        break;
                    case 6:
                        nextStatusStr = "";
                        result = "已交车";
                        break;
                    case 7:
                        nextStatusStr = "";
                        result = "订单完成";
                        break;
                    case 11:
                        nextStatusStr = "";
                        result = "已分享";
                        break;
                    default:
                        nextStatusStr = "";
                        result = "";
                        break;
                }
            }catch (NumberFormatException e)
            {
                // The label stays "" and the button is hidden.
                nextStatusStr = "";
            }

        }
        else
        {
            // Back status "0" offers return handling; "1", "2", "3" and any other value offer
            // viewing the return details, with labels differing only by outcome.
            if(backStatus.equals("0"))
            {
                nextStatusStr = "买家退单处理";
                result = "退款中";
            }
            else if(backStatus.equals("1"))
            {
                nextStatusStr = "查看退单详情";
                result = "退款中";
            }
            else if(backStatus.equals("2"))
            {
                nextStatusStr = "查看退单详情";
                result = "退款成功";
            }
            else if(backStatus.equals("3"))
            {
                nextStatusStr = "查看退单详情";
                result = "退款已驳回";
            }
            else
            {
                nextStatusStr = "查看退单详情";
                result = "退款中";
            }
        }
        return result;
    }

    /**
     * Returns the numeric status, or -1 when it is null or not a number.
     */
    private int parseStatus(String status)
    {
        try
        {
            return Integer.parseInt(status);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * Holds a row's child views, stored on the row with setTag so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView orderId;
        TextView orderStatus;
        TextView orderFlag;
        SmartImageView carLogo;
        TextView carName;
        TextView carColor;
        TextView carIntroduce;
        TextView payAmount;
        TextView nextStatus;
    }
}
