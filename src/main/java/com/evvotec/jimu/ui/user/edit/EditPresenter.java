/*
 * Builds JSON bodies for two account calls and reports each outcome through EditView. A cover
 * upload answers with a CoverBean. The save sends the editable fields of an account together with
 * a list of cover ids. Both requests carry the presenter as their tag, so release can cancel
 * either one.
 */
package com.evvotec.jimu.ui.user.edit;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.base.ToastMessage;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.SavedAccountModel;
import com.evvotec.jimu.bean.CoverBean;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the edit screen's requests: the upload of a new cover picture and the save of the profile.
 * The screen shows the loading dialog before each call; the answers hide it.
 */
public class EditPresenter extends BasePresenter<EditView> {
    public EditPresenter(Context context, EditView view) {
        super(context, view);
    }

    @Override
    public void release() {
        // Cancels every request tagged with this presenter, both upload and save.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Uploads the picture at path as Base64 under "cover". The server keeps it and answers the new
     * cover, which becomes part of the profile once a save lists its id.
     */
    public void uploadCover(String path) {
        Map<String, Object> params = new HashMap<>();
        // The body holds the image inline as a single string, so its size grows with the size of
        // the picture.
        params.put("cover", JimuUtils.encodeImageToBase64(path));

        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/uploadcover")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "uploadCover", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<CoverBean>>() {
                    @Override
                    public void onSuccess(HttpResult<CoverBean> result, Call call, Response response) {
                        // The dialog is hidden before either outcome is reported, so the view
                        // receives the result with the dialog already gone.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                        if (JimuUtils.handleResponse(result)) {
                            view.onCoverUploaded(result.getData());
                        } else {
                            // A rejected upload passes the whole result, including its message, to
                            // the view rather than just a string.
                            view.onCoverUploadError(result);
                        }
                    }
                });
    }

    /**
     * Saves the account's editable fields and the covers in the order of coverIds. The server
     * answers the saved account.
     */
    public void saveAccount(AccountBean account, ArrayList<String> coverIds) {
        // Every field is read from the account passed in; nothing here checks them, so the server
        // receives whatever the screen set, empty values included.
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", account.getNickname());
        params.put("sign", account.getSign());
        params.put("job", account.getJob());
        params.put("school", account.getSchool());
        params.put("hometown", account.getHometown());
        params.put("love", account.getLove());
        params.put("hate", account.getHate());
        params.put("tag", account.getTag());
        params.put("birthday", account.getBirthday());
        params.put("constellation", account.getConstellation());
        params.put("age", account.getAge());
        // JSONObject turns the list into a JSON array; for example, ids a1 and b2 are sent as
        // ["a1","b2"].
        params.put("coverIds", coverIds);

        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/saveuser")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "saveUser", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<AccountBean>>() {
                    @Override
                    public void onSuccess(HttpResult<AccountBean> result, Call call, Response response) {
                        // Only the failure branch hides the loading dialog here; on success, the
                        // saved account is wrapped in SavedAccountModel and passed to the view.
                        if (JimuUtils.handleResponse(result)) {
                            view.onAccountSaved(new SavedAccountModel(result.getData()));
                        } else {
                            JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                            view.showMessage(new ToastMessage(3, result.getMessage()));
                        }
                    }
                });
    }
}
