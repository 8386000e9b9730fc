package com.lanrovik.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 该类专供微博分享回调类
 * 
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
