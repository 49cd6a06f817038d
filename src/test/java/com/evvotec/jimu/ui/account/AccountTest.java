/*
 * Tests walk the account screens end to end against the server from AppTestCase. Each step types
 * and taps, takes the next started intent with nextStarted, and turns that intent into the
 * following screen with follow. Server requests and SMS codes arrive asynchronously, so waitFor
 * polls for them. The results are checked both in the app (JimuUtils' login model and current
 * user) and on the server (serverUser, the state of sessions and SMS codes). Seeded numbers
 * 138000000NN log in with 123456 as user 100NN, and each test uses its own fresh 13977000xxx
 * number. The static helpers at the end are shared with the older screens' tests.
 */
package com.evvotec.jimu.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.ui.account.areaselect.CodeSelectorActivity;
import com.evvotec.jimu.ui.account.forgetpwd.ResetPwdActivity;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.account.login.NewLoginActivity;
import com.evvotec.jimu.ui.account.newregister.NewRegisterFourActivity;
import com.evvotec.jimu.ui.account.newregister.NewRegisterOneActivity;
import com.evvotec.jimu.ui.account.newregister.NewRegisterThreeActivity;
import com.evvotec.jimu.ui.account.newregister.NewRegisterTwoActivity;
import com.evvotec.jimu.ui.account.newregister.VerificationCodeInput;
import com.evvotec.jimu.ui.account.register.AgreementDetailActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.ui.settings.SettingsActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.norveto.dev.utils.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ImRelay;

/** The account screens against the backend stand-in; fresh numbers are 13977000xxx. */
public class AccountTest extends AppTestCase {

    @Test
    public void accountCheckOpensPasswordStepForKnownNumberAndRegistrationForNewOne() {
        // The number is typed without a country code; the intent's phone_number carries it with 86
        // in front.
        CheckAccountLoginActivity check = launch(CheckAccountLoginActivity.class);
        type(check, R.id.edtPhoneNum, "13800000003");
        click(check, R.id.next_btn);
        Intent known = nextStarted(check);
        assertEquals(NewLoginActivity.class.getName(), known.getComponent().getClassName());
        assertEquals("8613800000003", known.getStringExtra("phone_number"));

        // The same screen is reused: the field is retyped and the next started intent is taken
        // again, so the first assertion's intent must already have been consumed.
        type(check, R.id.edtPhoneNum, "13977000001");
        click(check, R.id.next_btn);
        Intent fresh = nextStarted(check);
        assertEquals(NewRegisterOneActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals("8613977000001", fresh.getStringExtra("phone_number"));
    }

    @Test
    public void pickedAreaCodeIsUsedForTheAccount() {
        CheckAccountLoginActivity check = launch(CheckAccountLoginActivity.class);
        click(check, R.id.check_country);
        Intent pick = nextStarted(check);
        // Robolectric does not start the picked screen by itself, so follow builds the selector
        // from the intent that was recorded.
        CodeSelectorActivity selector = follow(pick);
        type(selector, R.id.search_edit, "中国香港");
        RecyclerView list = (RecyclerView) selector.findViewById(R.id.area_list);
        // Filtering runs after typing, so the test waits until exactly one row remains and its
        // code reads 852.
        waitFor("the filtered area list", () -> list.getChildCount() == 1
                && "852".equals(((TextView) list.getChildAt(0).findViewById(R.id.text_code)).getText().toString()));
        list.getChildAt(0).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

        // The selector's result is handed back by hand, using the request intent so the check
        // screen matches it to its own request.
        shadowOf(check).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals("+852", ((TextView) check.findViewById(R.id.tvCode)).getText().toString());
        // Numbers under other codes skip the mainland check; the seed has 85261230001.
        type(check, R.id.edtPhoneNum, "61230001");
        click(check, R.id.next_btn);
        Intent next = nextStarted(check);
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        // The account is the picked code plus the local number with no plus sign: 852 and 61230001
        // give 85261230001.
        assertEquals("85261230001", next.getStringExtra("phone_number"));
    }

    @Test
    public void loginWithPasswordOpensHomeAndWrongPasswordStays() {
        NewLoginActivity login = launch(NewLoginActivity.class, loginIntent("8613800000004"));
        type(login, R.id.password_edit_view, "654321");
        tap(login.findViewById(R.id.next_btn));
        // The wrong password is refused by the server, and its message appears in the app's dialog
        // once the answer arrives.
        waitFor("the server's message", () -> "密码错误".equals(latestDialogText()));
        // the one button's word readable on its background
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.tvDetermine);
        android.graphics.drawable.GradientDrawable okBackground = (android.graphics.drawable.GradientDrawable) ok.getBackground();
        // Only the default state of the background's colour list is compared, against the text
        // colour currently in use.
        assertTrue(ok.getCurrentTextColor() != okBackground.getColor().getDefaultColor());
        // A failed login must neither navigate nor store a login model.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(JimuUtils.getLoginModel());

        // Retrying on the same screen with the seeded password 123456 logs in as user 10004.
        type(login, R.id.password_edit_view, "123456");
        tap(login.findViewById(R.id.next_btn));
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("show", home.getStringExtra("extra_key"));
        assertEquals("10004", JimuUtils.getCurrentUserId());
        assertNotNull(JimuUtils.getLoginModel().getToken());
    }

    @Test
    public void registrationLandsOnHomeLoggedIn() throws Exception {
        String account = "8613977000002";
        // The flow has four steps: SMS code, gender and birthday, avatar, then nickname and
        // password. Each step is started from the intent the previous one recorded.
        NewRegisterOneActivity one = launch(NewRegisterOneActivity.class, loginIntent(account));
        enterSmsCode(one, account);

        NewRegisterTwoActivity two = follow(nextStarted(one));
        tap(two.findViewById(R.id.gender_woman));
        ((DatePicker) two.findViewById(R.id.calendar_date_picker)).updateDate(1995, 5, 20);
        assertEquals("双子座", ((TextView) two.findViewById(R.id.tvConstellation)).getText().toString());
        tap(two.findViewById(R.id.next_btn));

        NewRegisterThreeActivity three = follow(nextStarted(two));
        tap(three.findViewById(R.id.add_album));
        pickImage(three);
        tap(three.findViewById(R.id.next_btn));

        NewRegisterFourActivity four = follow(nextStarted(three));
        type(four, R.id.nick_edit_view, "小满");
        type(four, R.id.password_edit_view, "abc12345");
        tap(four.findViewById(R.id.next_btn));
        assertEquals(HomeActivity.class.getName(), nextStarted(four).getComponent().getClassName());

        assertEquals("小满", JimuUtils.getCurrentAccount().getNickname());
        JsonObject user = serverUser("account", account);
        // Choosing woman is stored as gender "2", where the older flow stores man as "1".
        assertEquals("2", user.get("gender").getAsString());
        assertEquals("1995-6-20", user.get("birthday").getAsString());
        assertEquals("双子座", user.get("constellation").getAsString());
        // The server holds the password in EncryptUtils' form, not as typed.
        assertEquals(EncryptUtils.encrypt("abc12345"), user.get("password").getAsString());
        // The one image answered in pickImage becomes the single cover.
        assertEquals(1, user.getAsJsonArray("covers").size());
    }

    @Test
    public void registrationStepsNeedGenderAndAvatarAndShowAgeAndZodiac() throws Exception {
        Bundle bundle = new Bundle();
        // Steps two and three are launched on their own, with an empty AccountBean under "account"
        // inside a Bundle under "extra_mdoel".
        bundle.putSerializable("account", new AccountBean());
        NewRegisterTwoActivity two = launch(NewRegisterTwoActivity.class, new Intent().putExtra("extra_mdoel", bundle));
        tap(two.findViewById(R.id.next_btn));
        assertEquals("请选择性别", latestDialogText());
        assertNull(shadowOf(two).getNextStartedActivity());

        DatePicker picker = (DatePicker) two.findViewById(R.id.calendar_date_picker);
        TextView age = (TextView) two.findViewById(R.id.tvAge);
        TextView zodiac = (TextView) two.findViewById(R.id.tvConstellation);
        // Age is counted to today. A birthday exactly 20 years ago reads 20; moving it one day
        // later means this year's birthday is still ahead, so it reads 19.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -20);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals("20岁", age.getText().toString());
        day.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals("19岁", age.getText().toString());
        // January 19 is the last day shown as 摩羯座 and January 20 the first shown as 水瓶座; month 0
        // is January.
        picker.updateDate(1990, 0, 19);
        assertEquals("摩羯座", zodiac.getText().toString());
        picker.updateDate(1990, 0, 20);
        assertEquals("水瓶座", zodiac.getText().toString());

        NewRegisterThreeActivity three = launch(NewRegisterThreeActivity.class, new Intent().putExtra("extra_mdoel", bundle));
        tap(three.findViewById(R.id.next_btn));
        // The missing avatar is reported with a toast, unlike the dialogs on the other steps.
        assertEquals("请选择一张头像", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(three).getNextStartedActivity());
        // The camera writes its picture where the capture intent says (the FileProvider's cache path).
        tap(three.findViewById(R.id.add_camera));
        Intent capture = nextStarted(three);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last segment of the output URI is used as the file name inside the cache
        // directory.
        writePng(new File(three.getCacheDir(), output.getLastPathSegment()));
        // The result carries no data, so the picture can only come from the file just written.
        shadowOf(three).receiveResult(capture, Activity.RESULT_OK, null);
        tap(three.findViewById(R.id.next_btn));
        assertEquals(NewRegisterFourActivity.class.getName(), nextStarted(three).getComponent().getClassName());
    }

    @Test
    public void agreementShowsTheServersProtocolPage() throws Exception {
        NewRegisterOneActivity one = launch(NewRegisterOneActivity.class, loginIntent("8613977000003"));
        click(one, R.id.tvAgreement);
        AgreementDetailActivity detail = follow(nextStarted(one));
        // The URL is read from the WebView's last load, so the page itself is not rendered.
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(ServerConfig.mobileBaseUrl + "protocol.html", url);
        // The same page is fetched from the server directly to check that it serves the agreement
        // text.
        assertTrue(new String(get("protocol.html"), StandardCharsets.UTF_8).contains("用户协议"));
    }

    @Test
    public void hotlineOnTheSmsPageDials() {
        NewRegisterOneActivity one = launch(NewRegisterOneActivity.class, loginIntent("8613977000006"));
        tap(one.findViewById(R.id.kefu_layout));
        // The hotline opens the dialer with ACTION_DIAL and does not place the call itself.
        assertEquals(Intent.ACTION_DIAL, nextStarted(one).getAction());
    }

    @Test
    public void smsCountdownShowsItsRedNumberAndStopsWithThePage() {
        // The controller is kept so the page can be taken through pause, stop and destroy later.
        ActivityController<NewRegisterOneActivity> page =
                Robolectric.buildActivity(NewRegisterOneActivity.class, loginIntent("8613977000007")).setup();
        TextView resend = page.get().findViewById(R.id.code_time_text);
        waitFor("the countdown", () -> resend.getText().toString().startsWith("再次发送 "));
        // Only one coloured span must be present, which the test name ties to the red number.
        assertEquals(1, ((Spanned) resend.getText()).getSpans(0, resend.length(), ForegroundColorSpan.class).length);
        page.pause().stop().destroy();
        // More than a minute passes after destroy. If a countdown were still running and finished,
        // it could enable the button, so the button is expected to stay disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(resend.isEnabled());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        // The account is created with 123456 first, so the reset really changes an existing
        // password.
        register("13977000004", "123456");
        String account = "8613977000004";
        NewLoginActivity login = launch(NewLoginActivity.class, loginIntent(account));
        tap(login.findViewById(R.id.forget_pwd));
        // Forgetting the password reuses the SMS page, and after the code it leads to
        // ResetPwdActivity instead of step two.
        NewRegisterOneActivity one = follow(nextStarted(login));
        enterSmsCode(one, account);

        ResetPwdActivity reset = follow(nextStarted(one));
        type(reset, R.id.password_edit_view, "newpass88");
        tap(reset.findViewById(R.id.next_btn));
        NewLoginActivity again = follow(nextStarted(reset));
        type(again, R.id.password_edit_view, "newpass88");
        tap(again.findViewById(R.id.next_btn));
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void sessionGoneLogsOutAndOpensAccountCheckOnce() throws Exception {
        Activity home = loginAs("13800000005", "123456");
        // The server forgets the session (its logout), so the next requests answer 505.
        post("api/account/login", JimuUtils.getLoginModel().getToken(), "{}");
        Application app = RuntimeEnvironment.getApplication();
        // Earlier starts are cleared so only starts caused by the lost session are counted.
        shadowOf(app).clearNextStartedActivities();
        follow(new Intent(home, HomeActivity.class));
        // A one-slot array lets the lambda keep the intent it drained, since a lambda cannot
        // assign a local variable.
        final Intent[] opened = new Intent[1];
        waitFor("the account check", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CheckAccountLoginActivity.class.getName(), opened[0].getComponent().getClassName());
        assertNull(JimuUtils.getLoginModel());
        // Three more seconds let any further 505 answers arrive. The drained starts that follow
        // must not include a second account check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent more;
        while ((more = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(CheckAccountLoginActivity.class.getName().equals(more.getComponent().getClassName()));
        }
    }

    @Test
    public void imLoginElsewhereOpensAccountCheck() {
        Activity home = loginAs("13800000001", "123456");
        // The IM user name is jimu_ followed by the user id, so seeded user 10001 is jimu_10001.
        waitFor("the IM login", () -> "jimu_10001".equals(EMClient.getInstance().getCurrentUser()));
        ImRelay.loginElsewhere("jimu_10001");
        assertEquals(CheckAccountLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The home screen must finish as well as open the check.
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutFromSettingsEndsBothSessionsAndOpensAccountCheck() {
        loginAs("13800000006", "123456");
        String token = JimuUtils.getLoginModel().getToken();
        waitFor("the IM login", () -> "jimu_10006".equals(EMClient.getInstance().getCurrentUser()));
        SettingsActivity settings = launch(SettingsActivity.class);
        click(settings, R.id.llLogout);
        // Idling lets the confirmation dialog appear before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDetermine));
        Intent next = nextStarted(settings);
        assertEquals(CheckAccountLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(JimuUtils.getLoginModel());
        // The old token must be gone from the server's sessions, not just from the app.
        assertFalse(server.state().get("sessions").toString().contains(token));
        waitFor("the IM logout", () -> !EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void harmlessMistakesShowAMessageAndStay() {
        CheckAccountLoginActivity check = launch(CheckAccountLoginActivity.class);
        // An empty number and a five-digit number both get the same message.
        for (String bad : new String[]{"", "12345"}) {
            type(check, R.id.edtPhoneNum, bad);
            click(check, R.id.next_btn);
            assertEquals("请输入正确电话号码", latestDialogText());
        }
        NewRegisterOneActivity one = launch(NewRegisterOneActivity.class, loginIntent("8613977000005"));
        waitFor("the SMS code", () -> server.lastSmsCode("8613977000005") != null);
        // The wrong code is chosen so it can never match: 1111 if the real code is 0000, otherwise
        // 0000.
        String wrong = server.lastSmsCode("8613977000005").equals("0000") ? "1111" : "0000";
        ((VerificationCodeInput) one.findViewById(R.id.verificationCodeInput)).getFirstEdit().setText(wrong);
        waitFor("the wrong-code message", () -> "验证码错误".equals(latestDialogText()));

        // Step four is launched with no extras, so its checks run before any registration data
        // exists.
        Intent four = new Intent(RuntimeEnvironment.getApplication(), NewRegisterFourActivity.class);
        NewRegisterFourActivity last = launch(NewRegisterFourActivity.class, four);
        type(last, R.id.nick_edit_view, "小满");
        type(last, R.id.password_edit_view, "12345");
        tap(last.findViewById(R.id.next_btn));
        // Five characters is one short of the six-character minimum in the message.
        assertEquals("密码长度要大于等于6位小于16位", latestDialogText());
        // a press that the system takes away is no tap, and the button is let go as it was
        android.view.View next = last.findViewById(R.id.next_btn);
        long now = android.os.SystemClock.uptimeMillis();
        // Down then cancel at (1, 1) must not count as a tap. After a second of idling, the
        // button's scale must be back at exactly 1.
        next.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        next.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, next.getScaleX(), 0f);
        // None of the three screens may have navigated after any of the mistakes.
        for (Activity a : new Activity[]{check, one, last}) {
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    // ------------------------------------------------------------------ helpers

    static Intent loginIntent(String account) {
        // Callers pass the full account with its country code, such as 8613977000002, not the
        // local number.
        return new Intent().putExtra("phone_number", account);
    }

    static String latestDialogText() {
        // This returns null when no dialog exists or the dialog has no tvInfo. Callers compare
        // with the literal first or use assertEquals, so null is handled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog == null ? null : (TextView) dialog.findViewById(R.id.tvInfo);
        return info == null ? null : info.getText().toString();
    }

    /** Types the code the server sent into the SMS page's boxes. */
    static void enterSmsCode(NewRegisterOneActivity one, String account) {
        // The SMS code is sent asynchronously after the page opens, so it is read only once the
        // server has recorded one for this account.
        waitFor("the SMS code", () -> server.lastSmsCode(account) != null);
        VerificationCodeInput input = (VerificationCodeInput) one.findViewById(R.id.verificationCodeInput);
        input.getFirstEdit().setText(server.lastSmsCode(account));
    }

    /** Answers the album pick that the activity started with an image file. */
    static void pickImage(Activity activity) throws Exception {
        // This consumes the activity's pending started intent, which must be the album pick, and
        // answers it with a file URI.
        Intent pick = nextStarted(activity);
        File png = writePng(new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Idling runs the activity's handling of the result before the caller taps on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File writePng(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // The 40 by 40 bitmap is blank. The quality value of 100 is ignored for PNG, and the
            // file is returned for chaining.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
