/*
 * Binds order log entries to trans_info_item rows as a vertical timeline, each row showing the log
 * text and its formatted creation time. Every bind first resets the row to the grey default style.
 * It then restyles position 0 and the last position, so a recycled row never keeps another
 * position's styling.
 */
package com.evtetec.cars.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.entity.OrderLog;
import com.evtetec.cars.util.DateUtils;

import java.util.ArrayList;

/**
 * 交易跟踪记录列表
 */
public class TransInfoAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    private ArrayList<OrderLog> transLogList = new ArrayList<OrderLog>();
    private Context mContext;

    public TransInfoAdapter(Context context, ArrayList<OrderLog> LogList)
    {
        this.mContext = context;
        this.transLogList = LogList;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows expose no item object, and getItemId returns 0 for every row.
        return null;
    }

    @Override
    public int getCount()
    {
        return transLogList.size();
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        final OrderLog log = transLogList.get(position);
        final int pos = position;

        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trans_info_item, null);
            viewHolder.line = (TextView)convertView.findViewById(R.id.trans_icon_line);
            viewHolder.infoText = (TextView)convertView.findViewById(R.id.info_text);
            viewHolder.infoTime = (TextView)convertView.findViewById(R.id.info_time);
            viewHolder.greenIcon = (ImageView)convertView.findViewById(R.id.trans_icon_green_icon);
            viewHolder.greyIcon = (ImageView)convertView.findViewById(R.id.trans_icon_grey_icon);
            viewHolder.topLine = (TextView) convertView.findViewById(R.id.trans_icon_line_top);
            viewHolder.bottomLine = (TextView) convertView.findViewById(R.id.trans_icon_line_bottom);
            viewHolder.itemBottonLine = (TextView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Null text or time is written as "" so a recycled row does not show the previous entry's
        // values.
        if(log.getLog() != null)
        {
            viewHolder.infoText.setText(log.getLog());
        }
        else
        {
            viewHolder.infoText.setText("");
        }

        if(log.getCreatedTime() != null)
        {
            // The creation time is formatted by DateUtils.getStringDate.
            viewHolder.infoTime.setText(DateUtils.getStringDate(log.getCreatedTime()));
        }
        else
        {
            viewHolder.infoTime.setText("");
        }

        // Resets to grey, shows only the grey icon, hides both connector lines and shows the
        // separator. Without this reset, a recycled first row would stay green.
        viewHolder.greenIcon.setVisibility(View.GONE);
        viewHolder.greyIcon.setVisibility(View.VISIBLE);
        viewHolder.infoText.setTextColor(mContext.getResources().getColor(R.color.c999999));
        viewHolder.infoTime.setTextColor(mContext.getResources().getColor(R.color.c999999));
        viewHolder.topLine.setVisibility(View.GONE);
        viewHolder.bottomLine.setVisibility(View.GONE);
        viewHolder.itemBottonLine.setVisibility(View.VISIBLE);

        // Position 0 is styled green, with the green icon and the top line.
        if( pos == 0)
        {
            viewHolder.infoText.setTextColor(mContext.getResources().getColor(R.color.order_green));
            viewHolder.infoTime.setTextColor(mContext.getResources().getColor(R.color.order_green));
            viewHolder.greenIcon.setVisibility(View.VISIBLE);
            viewHolder.greyIcon.setVisibility(View.GONE);
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
        else if( pos == transLogList.size() -1)
        {
            viewHolder.topLine.setVisibility(View.GONE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.itemBottonLine.setVisibility(View.GONE);
        }

        return convertView;
    }



    /**
     * Holds a row's child views, stored on the row with setTag so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView line;
        TextView infoText;
        TextView infoTime;
        ImageView greenIcon;
        ImageView greyIcon;
        TextView topLine;
        TextView bottomLine;
        TextView itemBottonLine;
    }
}
