/*
 * Sends a signed login request for the test screen and holds the MD5 hex helper that login uses.
 * login hashes the password into a JSON body, signs a seconds timestamp, posts it through OkGo and
 * only logs the parsed reply. The lifecycle hooks keep no state.
 */
package com.evvotec.jimu.test.apitest;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class AccountPresenter extends BasePresenter<AccountView> {


	public AccountPresenter(Context context, AccountView view) {
		super(context, view);
	}

	public void onStart() {

	}

	public void onStop() {

	}

	@Override
	public void release() {

	}

	public void login(String username, String password) {
		HashMap<String, String> params = new HashMap<>();
		params.put("account", username);
		params.put("password", md5(password));
		JSONObject jsonObject = new JSONObject(params);

		// Seconds, not milliseconds. The timestamp header and the signed source both use this one
		// value, so they always agree.
		long timestamp = System.currentTimeMillis() / 1000;
		String source = "Accountlogin" + timestamp;
		com.orhanobut.logger.Logger.d(source);
		// The signature header is md5 of the source: a timestamp of 1000 signs "Accountlogin1000".
		// The request is tagged with this presenter.
		OkGo.post(ServerConfig.defaultBaseUrl + "api/account/login")
				.tag(this)
				.headers("timestamp", timestamp + "")
				.headers("signature", md5(source))
				.upJson(jsonObject.toString())
				.execute(new com.lzy.okgo.callback.StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						// The body is parsed as HttpResult only to be logged, and nothing is
						// passed back to the view.
						com.orhanobut.logger.Logger.d(new Gson().fromJson(s, HttpResult.class).toString());
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);

					}
				});
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the text's default-charset bytes, or null if
	 * MD5 is unavailable.
	 */
	public static String md5(String text) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
			byte b[] = md.digest();

			StringBuffer buffer = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Digest bytes are signed, so -1 becomes 255 ("ff"), and values below 16 get a
				// leading zero, so 10 becomes "0a".
				int i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buffer.append("0");
				buffer.append(Integer.toHexString(i));
			}
			result = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

}
