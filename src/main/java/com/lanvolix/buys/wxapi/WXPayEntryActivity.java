package com.lanvolix.buys.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands its pay result to this class (the OpenSDK's fixed name); it posts the result as a
 * WEIXIN_PAY wallet event for the screen that asked to pay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // WeChat's result comes back through onReq or onResp, with this activity as the handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay results are posted. Any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any errCode other than ERR_OK, a cancel included, is reported as FAILED. WeChat's
            // errStr is passed on as it came.
            EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.WEIXIN_PAY,
                    resp.errCode == BaseResp.ErrCode.ERR_OK ? Constants.ErrorCodes.SUCCESS : Constants.ErrorCodes.FAILED, resp.errStr));
        }
        // Finishes on every response, so this screen doesn't stay on top once WeChat returns.
        finish();
    }
}
