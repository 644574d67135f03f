/*
 * A LinearLayout row for one ranking entry: it shows the user name, the score and the rank number.
 * Ranks other than "1", "2" and "3" also get a white circle background and orange text.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.LeagueTable;

public class LeagueTableListItem extends LinearLayout {

    private Context mContext = null;

    private TextView league_table_text;

    private TextView league_table_grade;

    private TextView league_table_id;

    public LeagueTableListItem(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.league_table_item, this);
        league_table_text = (TextView) view.findViewById(R.id.league_table_text);
        league_table_grade = (TextView) view.findViewById(R.id.league_table_grade);
        league_table_id = (TextView) view.findViewById(R.id.league_table_id);

    }

    /**
     * Expects a non-null ranking string, because getRanking() is dereferenced directly.
     */
    public void setData(LeagueTable listItem) {
        league_table_text.setText(listItem.getUser_name());
        league_table_grade.setText(listItem.getIntegral());
        // Ranks 1 to 3 keep the background and text color set by league_table_item. Any other rank
        // is restyled.
        if (listItem.getRanking().equals("1") || listItem.getRanking().equals("2") || listItem.getRanking().equals("3")) {

        } else {
            league_table_id.setBackgroundResource(R.drawable.circle_white_input_bg);
            league_table_id.setTextColor(mContext.getResources().getColor(R.color.orange_color));
        }
        league_table_id.setText(listItem.getRanking());

    }

}
