package com.evtetec.cars;

import com.evtetec.cars.wxapi.WXEntryActivity;

/**
 * 邀请业务员（业务员管理页进入，App.gift 为 false）：与 wxapi.WXEntryActivity 相同的替代页面，只显示将要分享的邀请文字。
 */
public class WXEntryActivity2 extends WXEntryActivity {
}
