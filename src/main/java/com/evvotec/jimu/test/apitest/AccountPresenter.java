package com.evvotec.jimu.test.apitest;

import a.ab;
import a.e;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.google.gson.f;
import com.lzy.a.h.d;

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

		long timestamp = System.currentTimeMillis() / 1000;
		String source = "Accountlogin" + timestamp;
		com.c.a.a_2.b(source);
		((d) com.lzy.a.a_2.b(ServerConfig.defaultBaseUrl + "api/account/login")
				.a(this)
				.a("timestamp", timestamp + "")
				.a("signature", md5(source))
				.a(jsonObject.toString()))
				.a(new com.lzy.a.c.c() {
					@Override
					public void a(String s, e call, ab response) {
						com.c.a.a_2.b(new f().a(s, HttpResult.class).toString());
					}

					@Override
					public void a(e call, ab response, Exception e) {
						super.a(call, response, e);

					}
				});
	}

	public static String md5(String text) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
			byte b[] = md.digest();

			StringBuffer buffer = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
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
