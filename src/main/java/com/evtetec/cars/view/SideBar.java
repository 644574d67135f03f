/*
 * An index bar that loads the current user's followed list from the server when constructed, then
 * draws each distinct pinyin value as a row and highlights the row under the finger. getFriendList
 * posts the request, sorts the result, fills b and invalidates. onDraw and dispatchTouchEvent
 * share the row geometry, which is the height locked in lastHeight with one 27th of it per row,
 * and they share the choose index. Touching a row reports its string to the
 * OnTouchingLetterChangedListener and shows it in the optional mTextDialog; lifting the finger
 * clears the highlight.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.Attention;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SideBar extends View {
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Stays null until the first successful response, and touches are ignored until then.
	 */
	public String[] b ;
	/**
	 * Index of the highlighted row, or -1 when none is.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;
	/**
	 * Height from the first draw; 0 means nothing has been drawn yet.
	 */
	private int lastHeight=0;

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public SideBar(Context context) {
		super(context);
		getFriendList();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		getFriendList();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getFriendList();
	}
	ArrayList<Attention> msgList = new ArrayList<Attention>();
	protected void getFriendList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getContext());
		RequestParams p = new RequestParams();
		// Asks for up to 1000 rows for the uid of the user held by App.app, so a user must be set
		// before any constructor runs.
		p.put("uid", App.app.getAppUser().getUid());
		p.put("rows", "1000");
		client.post(getContext().getString(R.string.base_url)
				+ "/user/myconcernlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The server signals success with the string "true" in ok; otherwise its
					// message is shown in a toast.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Attention>>() {
						}.getType();
						ArrayList<Attention> attentions = new Gson().fromJson(
								json.getString("res"), type);
						msgList.clear();
						msgList.addAll(attentions);
						// sort by the first character of the pinyin only
						Collections.sort(msgList,  
			                    new Comparator<Attention> () {
			                        @Override
			                        public int compare(Attention arg0, Attention arg1) {      
			                        	int one = arg0.getPinyin().charAt(0);
										int two = arg1.getPinyin().charAt(0);
										if (one != two) {
											return (one - two);
										}
										return 0;
			                        }  
			                    }  
			               );  
                        // The TreeSet drops duplicate pinyin strings and keeps natural String
                        // order, so b holds whole pinyin values, not first letters: "li", "wang",
                        // "li" gives b = {"li", "wang"}. The comparator sort above does not decide
                        // this order.
                        TreeSet<String> set = new TreeSet<String>();  
			            for (Attention temp : msgList) {  
			                set.add(temp.getPinyin());  //利用TreeSet排序
			            }
			            ArrayList<String> list = new ArrayList<String>();
			            for(String s:set){
			            	list.add(s);
			            }
			            b = new String[list.size()];
			            for (int i = 0; i < set.size(); i++) {
			            		b[i]=list.get(i);
			                   
			            }
		            	invalidate();
					} else {
						Toast.makeText(getContext(), json.getString("message"),
								1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getContext(), "请求失败", 1000).show();
			}
		});

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
		// keep the height of the first layout pass
		int height = this.getHeight();
		if(lastHeight==0){
			lastHeight = height;
		}
		if(height!=lastHeight){
			height =lastHeight;
		}
		int width = getWidth();
		// Example: a height of 540 gives rows of 20 px, and row i has its baseline at 270 + 20 *
		// i, so the list starts at the middle and rows past index 13 fall below the bottom edge.
		int singleHeight = height / 27;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(Color.rgb(84, 85, 80));
			paint.setAntiAlias(true);
			paint.setTextSize(38);
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(b[i] + "") / 2;
			float yPos = height/2 + singleHeight * i;
			canvas.drawText(b[i] + "", xPos, yPos, paint);
			// reset clears the highlight color and fake bold so they do not carry into the next
			// row; the loop sets color, antialiasing and size again for each row.
			paint.reset();
		}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// letters are not loaded yet
		if (b == null) {
			return true;
		}
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// The touch index uses the same rows as onDraw: one 27th of the drawn height, starting at
		// the vertical middle, each row ending at its text baseline. Touches outside the drawn
		// entries give c < 0 or c >= b.length.
		final int height = lastHeight != 0 ? lastHeight : getHeight();
		final float singleHeight = height / 27;
		final int c = (int) Math.ceil((y - height / 2) / singleHeight);

		switch (action) {
		case MotionEvent.ACTION_UP:
			// Lifting the finger clears the highlight and hides the dialog; the listener is not
			// called.
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// The listener fires only when the row changes, so moving within one row reports it
			// once.
			if (oldChoose != c) {
				if (c >= 0 && c <b.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(b[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(b[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}

					choose = c;
					invalidate();
				}
			}
			break;
		}
		// Always consumes the event, so touches on this view never reach its parents.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}


	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
