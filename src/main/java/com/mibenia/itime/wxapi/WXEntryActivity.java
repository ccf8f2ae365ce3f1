/*
 * Activity the WeChat SDK opens to deliver a request or response: onCreate builds an API object
 * with ShareHelper's app id and passes it the launching intent, and whichever callback the SDK
 * then invokes closes the screen without inspecting its argument.
 */
package com.mibenia.itime.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import share.ShareHelper;

/**
 * 微信回调入口，需要实现IWXAPIEventHandler
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Passing this activity as handler routes the SDK's callback to onReq or onResp, the only
        // places where the screen is finished.
        WXAPIFactory.createWXAPI(this, ShareHelper.WECHAT_APP_ID, false).handleIntent(getIntent(), this);
    }

    /**
     * Requests and responses handed over by the SDK are accepted and ignored; either one closes
     * this screen.
     */
    @Override
    public void onReq(BaseReq baseReq)
    {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        finish();
    }
}
