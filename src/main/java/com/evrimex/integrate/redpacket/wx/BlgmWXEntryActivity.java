/*
 * Receives WeChat OpenSDK callbacks: each incoming intent is passed to `BlgmWxApi`'s `IWXAPI`,
 * which calls back `onReq` or `onResp` on this activity. `onResp` labels the result code for
 * logging and forwards a successful authorization code and its state to `BlgmWxApi.sendCode`. It
 * shows a toast for other outcomes except a user cancel, then closes the activity.
 */
package com.evrimex.integrate.redpacket.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evrimex.integrate.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class BlgmWXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception thrown while handing the launch intent to the SDK closes the activity, so
		// it does not stay open with nothing to do.
		try {
			Intent intent = getIntent();
			BlgmWxApi.getInstance().handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i("BlgmWXEntryActivity onNewIntent");
		// Replaces the stored intent so that later `getIntent` calls see this newer one.
		setIntent(intent);
		BlgmWxApi.getInstance().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// Codes outside the four listed fall to the generic default label.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "发送成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "发送取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "发送被拒绝";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				result = "不支持错误";
				break;
			default:
				result = "发送返回";
				break;
		}
		LogUtil.i(result + ", type=" + resp.getType() + ",errCode=" + resp.errCode);
		// Only a successful `SENDAUTH` response carries an auth code. The type check is what makes
		// the cast to `SendAuth.Resp` valid.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			SendAuth.Resp authResp = ((SendAuth.Resp) resp);
			BlgmWxApi.getInstance().sendCode(authResp.code, authResp.state);
		} else {
			// A user cancel is logged but shows no toast. Every other failure or non-auth response
			// is shown to the user.
			if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, result + ", type=" + resp.getType(),
						Toast.LENGTH_SHORT).show();
			}

		}
		// Reached on every path, so the activity closes once a response has been handled.
		finish();
	}
}
