package com.evtetec.cars;

import com.evtetec.cars.wxapi.WXEntryActivity;

/**
 * 分享（我的页面“分享”进入）：与 wxapi.WXEntryActivity 相同的替代页面，只显示将要分享的邀请文字。
 */
public class WXEntryActivity1 extends WXEntryActivity {
}
