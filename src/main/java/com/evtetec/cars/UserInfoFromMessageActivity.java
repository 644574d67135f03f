/*
 * Settings for a private RongIM conversation with the user whose id arrives in the targetId extra:
 * the notification toggle, the blacklist toggle and clearing history. onCreate asks RongIM for the
 * notification and blacklist states and sets the toggles when the answers arrive. Adding to the
 * blacklist and clearing history both open the same confirmation popup; the action field records
 * which one the popup is confirming, and itemsOnClick reads it. The activity is the callback for
 * the blacklist and notification-set operations, and only their error paths show anything.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ToggleButton;

import com.evtetec.cars.view.SelectPicPopupWindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class UserInfoFromMessageActivity extends SubActivity implements RongIM.OperationCallback, RongIMClient.SetConversationNotificationStatusCallback {


    String targetId;
    ToggleButton blackListTButton,msgStatusTButton;
    SelectPicPopupWindow menuWindow;
    private String action;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_from_message);
        targetId=getIntent().getStringExtra("targetId");

        blackListTButton=(ToggleButton)findViewById(R.id.blackListTbutton);
        msgStatusTButton=(ToggleButton)findViewById(R.id.msgStatusTButton);

        RongIM.getInstance().getConversationNotificationStatus(RongIMClient.ConversationType.PRIVATE, targetId, new RongIMClient.GetConversationNotificationStatusCallback() {

            @Override
            public void onError(RongIMClient.GetConversationNotificationStatusCallback.ErrorCode errorCode) {
                showToast("获取消息提示状态失败");
            }

            @Override
            public void onSuccess(RongIMClient.ConversationNotificationStatus status) {
                // Checked only when the returned value equals NOTIFY; every other status unchecks
                // the toggle.
                if(status.getValue()==RongIMClient.ConversationNotificationStatus.NOTIFY.getValue()){
                    msgStatusTButton.setChecked(true);
                }else{
                    msgStatusTButton.setChecked(false);
                }
            }
        });

        RongIM.getInstance().getBlacklistStatus(targetId, new RongIM.GetUserBlacklistCallback() {


            @Override
            public void onSuccess(RongIMClient.BlacklistStatus status) {
                // Checked only when the returned value matches EXIT_BLACK_LIST; every other status
                // unchecks the toggle.
                if(status.getValue()==RongIMClient.BlacklistStatus.EXIT_BLACK_LIST.getValue()){
                    blackListTButton.setChecked(true);
                }else{
                    blackListTButton.setChecked(false);
                }
            }

            @Override
            public void onError(RongIM.GetUserBlacklistCallback.ErrorCode errorCode) {
                showToast("获取黑名单状态失败");
            }
        });


    }

    /**
     * A ToggleButton flips its state before the click listener runs, so isChecked is the new
     * state: checked asks for NOTIFY, unchecked asks for DO_NOT_DISTURB.
     */
    public void onMsgNotifyStatus(View v){
        ToggleButton button=(ToggleButton)v;
        if(button.isChecked()){

            RongIM.getInstance().setConversationNotificationStatus(RongIMClient.ConversationType.PRIVATE,
                    targetId, RongIMClient.ConversationNotificationStatus.NOTIFY, this);

        }else{

            RongIM.getInstance().setConversationNotificationStatus(RongIMClient.ConversationType.PRIVATE,
                    targetId, RongIMClient.ConversationNotificationStatus.DO_NOT_DISTURB, this);
        }


    }

    public void onBlackStatus(View v){

        // A checked toggle is cleared and removed from the blacklist at once with no popup. An
        // unchecked one opens the popup, and the add happens only if the user confirms.
        if(blackListTButton.isChecked()){
            blackListTButton.setChecked(false);
            RongIM.getInstance().removeFromBlacklist(targetId,this);
        }else{
            action="onBlackStatus";
            menuWindow = new SelectPicPopupWindow(this, itemsOnClick,true);
            menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }
    public void clearHistory(View v){
        action="clearHistory";
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick,false);
        menuWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }


    /**
     * The popup is dismissed first in every case. Only the btn_take_photo id acts, and action was
     * set before the popup was shown, so it is non-null here. For the blacklist, the toggle is
     * read again at confirm time to choose between add and remove.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if(action.equals("clearHistory")){

                        RongIM.getInstance().clearMessages(getApplicationContext(), RongIMClient.ConversationType.PRIVATE, targetId);
                    }else if(action.equals("onBlackStatus")){
                        if(!blackListTButton.isChecked()){
                            RongIM.getInstance().addToBlacklist(targetId,UserInfoFromMessageActivity.this);
                            blackListTButton.setChecked(true);
                        }else{
                            blackListTButton.setChecked(false);
                            RongIM.getInstance().removeFromBlacklist(targetId,UserInfoFromMessageActivity.this);
                        }
                    }
                    break;
                default:
                    break;
            }


        }
    };



    /**
     * Left empty because the toggle was already set before the call, so success has nothing to
     * update.
     */
    @Override
    public void onSuccess() {

    }

    /**
     * Both addToBlacklist and removeFromBlacklist report to this one callback, so either failure
     * shows the same toast.
     */
    @Override
    public void onError(RongIM.OperationCallback.ErrorCode errorCode) {
        showToast("加入黑名单失败");
    }

    @Override
    public void onSuccess(RongIMClient.ConversationNotificationStatus conversationNotificationStatus) {

    }

    /**
     * Only failures to set the notification status reach here; the toggle keeps the state the user
     * clicked to.
     */
    @Override
    public void onError(RongIMClient.SetConversationNotificationStatusCallback.ErrorCode errorCode) {
       showToast("操作失败");
    }
}
