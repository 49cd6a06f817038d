/*
 * Provides the app's shared helpers for reading server responses, showing dialogs, formatting
 * dates, counts, ages and zodiac signs, and building signed request headers. Login state lives in
 * SpUtils storage under "login_model", and getLoginModel, getCurrentAccount, getCurrentUserId,
 * logoutUser and buildRequestParams all read or clear it on every call. Static helpers need no
 * instance, while the loading dialog and the multi-click counter keep per-instance state and are
 * reached through getInstance. The dialog helpers all funnel into buildDialog and differ only in
 * button mode, image and whether an outside tap closes the dialog.
 */
package com.evvotec.jimu.utils;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveto.dev.base.HttpResult;
import com.norveto.dev.util.CryptoHelper;
import com.velraria.core.id.DeviceIdHelper;
import com.norveto.dev.util.SignHelper;
import com.norveto.dev.utils.SpUtils;
import com.evvotec.jimu.App;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.CoverBean;
import com.evvotec.jimu.bean.LoginModel;
import com.evvotec.jimu.bean.SysConfig;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.home.WelcomeAdapter;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class JimuUtils {

    /**
     * 密钥加密索引位
     */
    private static final int downIndex = 7;
    /**
     * 密钥加密索引位
     */
    private static final int upIndex = 23;
    /**
     * Tap counter and burst start time shared across calls to checkMultiClick; a lastClickTime of
     * 0 means no burst has started.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    /**
     * Returns true only for code 0, and false for a null result or any other code. Code 505 also
     * logs the user out and opens the account check screen, but only while the "canStart" flag is
     * still true, because this method sets it to false first. Repeated 505 replies therefore open
     * the screen once, until other code sets the flag back.
     */
    public static boolean handleResponse(HttpResult result) {
        boolean success = false;
        if (result != null) {
            switch (result.getCode()) {
                case 0:
                    success = true;
                    break;
                case 505:
                    // 505：清除登录信息并打开账号校验页面，只打开一次
                    if (SpUtils.get("canStart", true)) {
                        SpUtils.put("canStart", false);
                        Intent intent = new Intent(App.getInstance(), CheckAccountLoginActivity.class);
                        intent.putExtra("extra_mdoel", result);
                        // The start comes from the application context rather than an activity, so
                        // a new task flag is needed to launch it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Runs before the screen starts, so the check screen opens with the saved
                        // login model already cleared.
                        logoutUser();
                        App.getInstance().startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
        return success;
    }

    /**
     * Dialogs are shown before their content is set, and only when the host activity is not
     * finishing; ctx must be an Activity or the cast fails. Single mode hides the cancel button
     * and the divider and leaves one button that reports through onError. Two-button mode wires
     * both buttons through one tap callback that dismisses first and then reports. A null callback
     * only dismisses.
     */
    public static Dialog buildDialog(Context ctx, String msg, boolean singleMode, final int
            resId, boolean outTouchable, final DanmuLoadCallback callback) {

        final Dialog dialog = new Dialog(ctx, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(outTouchable);
        if (!((Activity) ctx).isFinishing()) {
            dialog.show();
        }

        Window window = dialog.getWindow();
        // Content and window layout are applied after show(), so the window already exists when
        // they are set.
        dialog.setContentView(R.layout.dialog_error_back);
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.window_anim);

        ImageView ivCover = (ImageView) window.findViewById(R.id.ivCover);
        ivCover.setImageResource(resId);
        ((TextView) window.findViewById(R.id.tvInfo)).setText(msg);
        if (singleMode) {
            window.findViewById(R.id.vMiddle).setVisibility(View.GONE);
            window.findViewById(R.id.tvCancel).setVisibility(View.GONE);
            window.findViewById(R.id.tvDetermine).setBackgroundResource(R.drawable
                    .radius_black1_bg);
            ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
                @Override
                public void onTap(View v) {
                    super.onTap(v);
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }, window.findViewById(R.id.tvDetermine));
        } else {
            ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
                @Override
                public void onTap(View v) {
                    super.onTap(v);
                    switch(v.getId()) {
                        case R.id.tvCancel:
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                            break;
                        case R.id.tvDetermine:
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onError(null);
                            }
                            break;
                    }
                }
            }, window.findViewById(R.id.tvCancel), window.findViewById(R.id.tvDetermine));
        }

        return dialog;
    }

    public static Dialog showConfirmDialog(Context ctx, String msg, boolean singleMode,
                                           final DanmuLoadCallback listener) {
        return buildDialog(ctx, msg, singleMode, R.drawable.enroll_popup, true, listener);
    }

    public static Dialog showCancelableDialog(Context ctx, String msg, int
            resId, final DanmuLoadCallback listener) {
        return buildDialog(ctx, msg, false, resId, true, listener);
    }

    public static Dialog showImageDialogWithCallback(Context ctx, String msg, int resId, final DanmuLoadCallback listener) {
        return buildDialog(ctx, msg, true, resId, true, listener);
    }

    public static Dialog showImageDialog(Context ctx, String msg, int resId, boolean outTouchable, final DanmuLoadCallback listener) {
        return buildDialog(ctx, msg, true, resId, outTouchable, listener);
    }

    public static Dialog showSimpleDialog(Context ctx, String msg) {
        return buildDialog(ctx, msg, true, R.drawable.enroll_popupno, true, null);
    }

    /**
     * Adds the fragment and a back stack entry on its first use only, then shows it and hides
     * every array entry whose class differs from it, so entries of the same class stay visible.
     * commitAllowingStateLoss lets the switch go through even after the host has saved its state.
     */
    public static void showFragment(FragmentTransaction transaction, int containerId, Fragment[]
            array, Fragment fragment) {
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
            transaction.addToBackStack(null);
        }
        transaction.show(fragment);

        Class clazz = fragment.getClass();
        for (Fragment inArray : array) {
            if (!inArray.getClass().equals(clazz))
                transaction.hide(inArray);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The timestamp is a decimal string of seconds, so "1700000000" becomes 1700000000000 ms
     * before formatting as month/day; a non-numeric string throws NumberFormatException.
     */
    public static String formatMonthDay(String timestamp) {
        Date date = new Date(Long.valueOf(timestamp) * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd", Locale.CHINA);
        return "" + formatter.format(date);
    }

    /**
     * Returns "今日" for today's dates and "昨天" when adding one day lands on today, and the full
     * year/month/day form for any other date.
     */
    public static String formatTimestampDate(String timestamp) {
        Date date = new Date(Long.valueOf(timestamp) * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        return DateUtils.isToday(date.getTime()) ? "今日" : (DateUtils.isToday(date.getTime
                () + 3600 * 1000 * 24) ? "昨天" : "" + formatter.format(date));
    }

    /**
     * Builds the common header set, with the timestamp in whole seconds. With withoutToken the
     * signature covers key + value + timestamp. Otherwise a saved login model is required, and the
     * method returns null when there is none or when any step of the token branch throws.
     */
    public static com.lzy.okgo.model.HttpHeaders buildRequestParams(String key, String value, boolean withoutToken) {
        String timestamp = "" + System.currentTimeMillis() / 1000;
        com.lzy.okgo.model.HttpHeaders params = new com.lzy.okgo.model.HttpHeaders();
        params.put("os", "android");
        params.put("equipment", URLEncoder.encode(DeviceIdHelper.getDeviceId()));
        params.put("User-Agent", "%E7%A7%AF%E7%9B%AE/1.7.1 CFNetwork/808.3 Darwin/16" +
                ".3.0");
        params.put("version", "1.7.6");
        params.put("device", DeviceInfo.getDeviceInfo());

        if (withoutToken) {
            String signString = key + value + timestamp;
            params.put("timestamp", timestamp);
            params.put("signature", SignHelper.sign(signString));
            return params;
        }
        LoginModel currentModel = getLoginModel();
        String token;
        if (currentModel == null) {
            return null;
        }
        token = currentModel.getToken();

        String signString;
        try {
            //获取加解密密钥
            String aesKey = currentModel.getStatistics().substring
                    (downIndex, upIndex);
            CryptoHelper cryptoHelper = new CryptoHelper(aesKey);
            //token加密
            String aesToken = cryptoHelper.encrypt(token);
            //加密token在拼接字段签名中也同样使用
            signString = key + value + aesToken + timestamp;
            params.put("timestamp", timestamp);
            params.put("signature", SignHelper.sign(signString));
            params.put("token", token);
            params.put("statistics", currentModel.getStatistics());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    /**
     * 按ord排序封面图数据
     *
     * @param coverBeens
     */
    public static void sortCovers(List<CoverBean> coverBeens) {
        if (coverBeens != null && !coverBeens.isEmpty()) {
            // Sorts in place by ord in ascending order, so callers see their own list reordered; a
            // null or empty list is left alone.
            Collections.sort(coverBeens, new Comparator<CoverBean>() {
                @Override
                public int compare(CoverBean o1, CoverBean o2) {
                    return compareCovers(o1, o2);
                }

                public int compareCovers(CoverBean cover1, CoverBean cover2) {
                    return Integer.compare(cover1.getOrd(), cover2.getOrd());
                }
            });
        }
    }

    public static String getCoverUrl(AccountBean user) {
        return getCoverUrlWithParams(user, true);
    }

    /**
     * Sorts the user's cover list in place and takes the URL of the cover with the lowest ord.
     * With thumbnail set, the image-processing suffix is appended to that URL. Returns "" when the
     * user has no cover list or an empty one.
     */
    public static String getCoverUrlWithParams(AccountBean user, boolean thumbnail) {
        String url = "";
        if (user.getCover() == null) {
            return url;
        }

        if (user.getCover().size() > 0) {
            JimuUtils.sortCovers(user.getCover());
            url = user.getCover().get(0).getUrl() + (thumbnail ? "@q_100,w_100,f_webp" : "");
        }

        return url;
    }

    /**
     * Puts the target id first and the logged-in user's id second, the opposite order to
     * getAccountKey; the current id is "" when no one is logged in.
     */
    public static String getUserKey(String targetId) {
        return "new_jimu_gmu_" + targetId + "new_jimu_gmu_" + getCurrentUserId();
    }

    public static String getAccountKey(AccountBean accountBean) {
        return "new_jimu_gmu_" + getCurrentUserId() + "new_jimu_gmu_" + accountBean.getId();
    }

    /**
     * Returns the TD_CHANNEL_ID metadata only when it and UMENG_CHANNEL are both non-empty and
     * equal, and "" in every other case, including a missing package.
     */
    public static String getChannelId() {
        String channel = "";
        try {
            ApplicationInfo appInfo = App.getInstance().getPackageManager()
                    .getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return channel;
            }
            channel = appInfo.metaData.getString("TD_CHANNEL_ID");

            String umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
            if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(umengChannel)) {
                return "";
            }
            if (!TextUtils.equals(channel,umengChannel)) {
                channel = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Reports "GMU" when the default base URL matches either the configured base URL or the IP
     * base URL, and "GMU_TEST" otherwise.
     */
    public static String getEnvironmentName() {
        return ServerConfig.defaultBaseUrl.equals(ServerConfig.baseUrl) ||
                ServerConfig.defaultBaseUrl.equals(ServerConfig.ipBaseUrl) ? "GMU" : "GMU_TEST";
    }

    public static String getSavedPassword() {
        return SpUtils.get("password", null);
    }

    public static void savePassword(String password) {
        SpUtils.put("password", password);
    }

    /**
     * Alias removal is asynchronous and reads the account before the login model is cleared, so
     * this order is needed for the uuid to be available. The login model is overwritten at once,
     * without waiting for the push callback.
     */
    public static void logoutUser() {
        if (getCurrentAccount() != null)
            PushAgent.getInstance(App.getInstance()).deleteAlias(getCurrentAccount().getUuid(), getEnvironmentName(), new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    com.orhanobut.logger.Logger.i("友盟别名移除 ： " + isSuccess + "\t\t s:" + message);
                    SpUtils.put("umeng_push_alias_info", "友盟别名移除 ： " + isSuccess + "\t\t s:" + message);
                }
            });
        SpUtils.put("login_model", null);
    }

    public static void saveLoginModel(LoginModel loginModel) {
        SpUtils.put("login_model", loginModel);
    }

    /**
     * Requires a saved login model, since a null model from getLoginModel fails at setAccount.
     */
    public static void updateLoginAccount(AccountBean user) {
        LoginModel model = getLoginModel();
        model.setAccount(user);
        SpUtils.put("login_model", model);
    }

    /**
     * On the first read the defaults are written back to storage, so later reads return the saved
     * values rather than rebuilding them.
     */
    public static SysConfig getSysConfig() {
        SysConfig config = SpUtils.getObject("sysconfig", SysConfig.class);
        if (config == null) {
            config = new SysConfig();
            config.distance = 100;
            config.minAge = 18;
            config.maxAge = 68;
            config.gender = 0;
            config.phonecontent = false;
            config.push = true;
            config.mc = true;
            config.autoPlayVideo = true;
            SpUtils.put("sysconfig", config);
        }
        return config;
    }

    public static LoginModel getLoginModel() {
        return SpUtils.getObject("login_model", LoginModel.class);
    }

    /**
     * Every call reloads the model from storage, so callers see logout at once; a null result
     * means no one is logged in.
     */
    public static AccountBean getCurrentAccount() {
        LoginModel loginModel = getLoginModel();
        return loginModel != null ? loginModel.getAccount() : null;
    }

    public static String getCurrentUserId() {
        AccountBean currentUser = getCurrentAccount();
        return currentUser == null ? "" : currentUser.getId();
    }

    public void toggleLoadingDialogDefault(Context context, boolean isShow) {
        if (context != null)
            toggleLoadingDialog(context, isShow, 0);
    }

    /**
     * Showing reuses the held dialog only when it was built for this same ctx, and otherwise
     * replaces the reference with a new dialog. Hiding dismisses the dialog and clears the
     * reference. Any exception, such as a window that is already gone, is printed and swallowed.
     */
    public void toggleLoadingDialog(Context ctx, boolean isShow, int color) {
        try {
            if (isShow) {
                // Only this screen's own dialog is shown again; another's may be on a closed window.
                if (loadingDialog != null && ((ContextWrapper) loadingDialog.getContext()).getBaseContext() == ctx) {
                    loadingDialog.show();
                } else {
                    loadingDialog = createLoadingDialog(ctx, color);
                    loadingDialog.show();
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds, for each month, the first day that belongs to the next sign. ZODIAC has 13 entries,
     * so index month - 1 gives the sign before that day and index month gives the sign after it.
     */
    private static final int[] BOUNDARY_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] ZODIAC = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * 获取星座
     *
     * @param month 出生月
     * @param day   出生日
     * @return
     */
    public static String getZodiacSign(int month, int day) {
        // month runs from 1 to 12. For example, March 25 checks BOUNDARY_DAY[2] = 21, and since 25
        // is not below 21 it returns ZODIAC[3], 白羊座. December 25 returns ZODIAC[12], which brings
        // the cycle back to 摩羯座.
        return day < BOUNDARY_DAY[month - 1] ? ZODIAC[month - 1] : ZODIAC[month];
    }

    /**
     * 获取年龄
     *
     * @param birth
     * @return
     */
    public static int getAge(Date birth) {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birth)) {
            // "出生日期晚于当前时间，无法计算";
            return 0;
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birth);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and takes one off when this year's birthday is still
        // ahead. For example, a birth on 2000-06-15 checked on 2024-06-10 gives 24 - 1 = 23.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * 根据生日获取年龄和星座
     *
     * @param y 出生年
     * @param m 出生月
     * @param d 出生日
     * @return
     */
    public static String[] getAgeAndZodiac(int y, int m, int d) {
        String birth = y + ":" + m + ":" + d;
        DateFormat format = new SimpleDateFormat("yyyy:MM:dd");
        Date date;
        try {
            // A date that fails to parse falls back to now, so the age comes out as 0 while the
            // zodiac still uses m and d.
            date = format.parse(birth);
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }

        int age = getAge(date);
        String zodiac = getZodiacSign(m, d);

        return new String[]{age + "岁", zodiac};
    }

    /**
     * 创建加载弹框
     *
     * @param context
     * @param color   背景颜色: 0 黑色, 其他 灰色
     * @return Dialog 返回加载弹框
     */
    public Dialog createLoadingDialog(Context context, int color) {
        // color 0 gives a black background with white text, and any other value gives grey with
        // black text. The frame animation starts before the dialog is returned, and the dialog
        // cannot be closed by an outside tap.
        Dialog mLoadingDialog;
        mLoadingDialog = new Dialog(context, R.style.loading_dialog);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(R.layout.dialog_loading);
        mLoadingDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mLoadingDialog.getWindow().setGravity(Gravity.CENTER);
        View rlLoading = mLoadingDialog.getWindow().findViewById(R.id.rlLoading);
        TextView tvLoading = (TextView) mLoadingDialog.getWindow().findViewById(R.id.tvLoading);
        if (color == 0) {
            rlLoading.setBackgroundResource(R.drawable.dialog_all_black_bg);
            tvLoading.setTextColor(Color.WHITE);
        } else {
            rlLoading.setBackgroundResource(R.drawable.dialog_all_gery_bg);
            tvLoading.setTextColor(Color.BLACK);
        }
        ImageView img = (ImageView) mLoadingDialog.getWindow().findViewById(R.id.ivLoading);
        img.setImageResource(R.drawable.anim_loading);
        // 获取ImageView上的动画
        AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
        // 开始动画
        animationDrawable.start();
        return mLoadingDialog;
    }

    /**
     * The loading dialog currently held by toggleLoadingDialog, or null when it is hidden.
     */
    Dialog loadingDialog;

    /***********************************
     * 数量超过1000时以k为单位显示
     **********************************/
    public static String formatCount(int count) {
        // Only counts strictly above 1000 are shortened, so 1000 stays "1000" and 1500 becomes
        // "1.5k". The format uses the default locale.
        return count > 1000 ? String.format("%.1f", count * 1.0f / 1000) + "k" : "" + count;
    }

    /***********************************
     * 距离保留两位小数并加上km
     **********************************/
    public static String formatDistance(double distance) {
        return String.format("%.2f", distance) + "km";
    }

    /***********************************
     * 将字符串中间替换
     **********************************/
    public static String abbreviateMiddle(String text, int remaining) {
        // remaining is only a length threshold. Any longer text keeps its first two and last two
        // characters, so "abcdefgh" with remaining 5 gives "ab...gh".
        if (text.length() > remaining) {
            String start = text.substring(0, 2);
            String end = text.substring(text.length() - 2, text.length());
            return start + "..." + end;
        }
        return text;
    }

    /***********************************
     * 将图片转为Base64
     **********************************/
    public static String encodeImageToBase64(String imgPath) {
        // Re-encodes the file as a JPEG at quality 100, and Base64.DEFAULT inserts line breaks
        // into the output.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        byte[] encode = Base64.encode(bytes, Base64.DEFAULT);
        return new String(encode);
    }

    /***********************************
     * 设置多彩文字
     **********************************/
    public static void setColoredText(TextView textView, String first, String second) {
        // Colors first with red_text_default and second with grey_0, splitting at first.length();
        // a null view does nothing.
        if (textView != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(first + second);
            ssb.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color
                    .red_text_default)), 0, first.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.grey_0)),
                    first.length(), ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(ssb);
        }
    }

    /**
     * Has empty bodies for every callback so that subclasses override only the events they need.
     */
    public static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 连续点击检测，3秒内点击达到count次时返回true
     *
     * @return
     */
    public boolean checkMultiClick(int count) {
        // The 3-second window is measured from the first tap of a burst and not from the latest
        // tap, so for example taps at 0 s, 2 s and 3.5 s start a new count on the third tap.
        // Reaching count returns true and resets the counter but keeps the window start.
        if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) > 3*1000) {
            lastClickTime = System.currentTimeMillis();
            clickCount = 0;
        }
        clickCount++;
        com.orhanobut.logger.Logger.d(clickCount);
        if (clickCount >= count) {
            clickCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Cannot be closed by an outside tap; the close icon is the only view wired to dismiss it.
     * Pages come from WelcomeAdapter and the indicator follows the pager.
     */
    public static void showWelcomeDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.dialog_welcome_pager);
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.window_anim);
        ViewPager pager = (ViewPager) window.findViewById(R.id.vpWelcome);
        CircleIndicator indicator = (CircleIndicator) window.findViewById(R.id.vpIndicator);
        WelcomeAdapter adapter = new WelcomeAdapter(activity);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        window.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**********************单例模式 Start Line**************************/
    private volatile static JimuUtils sInstance; //声明成 volatile
    /**
     * Private so that every caller shares one instance, and with it the held loading dialog and
     * the click counter.
     */
    private JimuUtils() {
    }
    public static JimuUtils getInstance() {
        if (sInstance == null) { //双重检锁
            synchronized (KefuMessageStore.class) {
                if (sInstance == null) sInstance = new JimuUtils();
            }
        }
        return sInstance;
    }
    /**********************单例模式 END Line**************************/
}
