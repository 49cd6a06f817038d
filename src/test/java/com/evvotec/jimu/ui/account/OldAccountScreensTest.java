/*
 * Tests run the older account screens in chains: agreement, phone and SMS code, nickname and
 * password, birthday, avatar, gender, then home; and login, reset by SMS, new password, then
 * login. They reuse latestDialogText and pickImage from AccountTest and the launch, follow and
 * waitFor helpers of AppTestCase. The server is checked for what each chain stored. These screens
 * pass the account under "login_model" and a server result under "extra_mdoel".
 */
package com.evvotec.jimu.ui.account;

import static com.evvotec.jimu.ui.account.AccountTest.latestDialogText;
import static com.evvotec.jimu.ui.account.AccountTest.pickImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.ui.account.login.LoginActivity;
import com.evvotec.jimu.ui.account.register.AgreementActivity;
import com.evvotec.jimu.ui.account.register.NickNamePswActivity;
import com.evvotec.jimu.ui.account.register.RegisterActivity;
import com.evvotec.jimu.ui.account.register.SelectorAvatarActivity;
import com.evvotec.jimu.ui.account.register.SelectorSexActivity;
import com.evvotec.jimu.ui.account.register.SelectorTimeActivity;
import com.evvotec.jimu.ui.account.resetpsw.ResetPsw2Activity;
import com.evvotec.jimu.ui.account.resetpsw.ResetPswActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.EncryptUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older account screens, each flow started at its first screen. */
public class OldAccountScreensTest extends AppTestCase {

    @Test
    public void oldLoginShowsPassedMessageAndLogsIn() {
        // A code 505 HttpResult is built with Gson and passed in, so the login screen shows its
        // message in a dialog as soon as it opens.
        HttpResult<?> gone = new Gson().fromJson("{\"code\":505,\"message\":\"登录已失效，请重新登录\"}", HttpResult.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("extra_mdoel", gone);
        LoginActivity login = launch(LoginActivity.class, intent);
        assertEquals("登录已失效，请重新登录", latestDialogText());

        type(login, R.id.edtUserName, "13800000008");
        type(login, R.id.edtUserPsw, "123456");
        tap(login.findViewById(R.id.ivLogin));
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Seeded number 13800000008 logs in as user 10008.
        assertEquals("10008", JimuUtils.getCurrentUserId());
    }

    @Test
    public void oldLoginShowsTheMessageOfANewIntent() {
        HttpResult<?> gone = new Gson().fromJson("{\"code\":505,\"message\":\"登录已失效，请重新登录\"}", HttpResult.class);
        HttpResult<?> elsewhere = new Gson().fromJson("{\"code\":505,\"message\":\"账号已在其他设备登录\"}", HttpResult.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The controller is kept so that newIntent can deliver a second result to the same running
        // screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(intent).putExtra("extra_mdoel", gone)).setup();
        login.newIntent(new Intent(intent).putExtra("extra_mdoel", elsewhere));
        // The dialog must show the newer intent's message, not the one from the first intent.
        assertEquals("账号已在其他设备登录", latestDialogText());
    }

    @Test
    public void oldRegistrationChainLandsOnHome() throws Exception {
        // The account is 86 followed by the typed number.
        String account = "8613977000011";
        AgreementActivity agreement = launch(AgreementActivity.class);
        tap(agreement.findViewById(R.id.tvAgain));

        RegisterActivity register = follow(nextStarted(agreement));
        type(register, R.id.edtPhoneNum, "13977000011");
        click(register, R.id.tvGetCode);
        // The code is read from the server once the send has been recorded, then typed into the
        // code field.
        waitFor("the SMS code", () -> server.lastSmsCode(account) != null);
        type(register, R.id.edtVCode, server.lastSmsCode(account));
        tap(register.findViewById(R.id.tvAgain));

        NickNamePswActivity nick = follow(nextStarted(register));
        type(nick, R.id.edtNickname, "老用户");
        type(nick, R.id.edtPsw, "oldpass1");
        type(nick, R.id.edtPswAgain, "oldpass1");
        tap(nick.findViewById(R.id.tvAgain));

        SelectorTimeActivity time = follow(nextStarted(nick));
        ((DatePicker) time.findViewById(R.id.calendar_date_picker)).updateDate(1990, 0, 10);
        click(time, R.id.tvAgain);

        SelectorAvatarActivity avatar = follow(nextStarted(time));
        tap(avatar.findViewById(R.id.ivFormFile));
        pickImage(avatar);
        click(avatar, R.id.tvAgain);

        SelectorSexActivity sex = follow(nextStarted(avatar));
        tap(sex.findViewById(R.id.ivSelectorMan));
        tap(sex.findViewById(R.id.tvFinish));
        assertEquals(HomeActivity.class.getName(), nextStarted(sex).getComponent().getClassName());

        assertEquals(account, JimuUtils.getCurrentAccount().getAccount());
        JsonObject user = serverUser("account", account);
        // Choosing man is stored as gender "1".
        assertEquals("1", user.get("gender").getAsString());
        assertEquals("1990-1-10", user.get("birthday").getAsString());
        assertEquals("摩羯座", user.get("constellation").getAsString());
        // The old screens' password form is the one the login sends.
        assertEquals(EncryptUtils.encrypt("oldpass1"), user.get("password").getAsString());
        assertEquals(1, user.getAsJsonArray("covers").size());
    }

    @Test
    public void oldPasswordResetReturnsToLoginWithTheNewPassword() {
        // The account is created with 123456 first, so logging in with reset777 shows that the
        // reset took effect.
        register("13977000012", "123456");
        String account = "8613977000012";
        LoginActivity login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.ivForgetPsw));

        ResetPswActivity reset = follow(nextStarted(login));
        type(reset, R.id.edtPhoneNum, "13977000012");
        click(reset, R.id.tvGetCode);
        waitFor("the SMS code", () -> server.lastSmsCode(account) != null);
        type(reset, R.id.edtVCode, server.lastSmsCode(account));
        tap(reset.findViewById(R.id.tvAgain));

        ResetPsw2Activity reset2 = follow(nextStarted(reset));
        type(reset2, R.id.edtPsw, "reset777");
        type(reset2, R.id.edtPswAgain, "reset777");
        tap(reset2.findViewById(R.id.tvAgain));

        // The second reset step returns to a new login screen, where the new password must open
        // home.
        LoginActivity again = follow(nextStarted(reset2));
        type(again, R.id.edtUserName, "13977000012");
        type(again, R.id.edtUserPsw, "reset777");
        tap(again.findViewById(R.id.ivLogin));
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void oldBirthdayStepKeepsThePreselectedDate() {
        // No date is picked, so the intent shows the date the screen starts on: 1992-2-2, shown as
        // 水瓶座.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectorTimeActivity.class)
                .putExtra("login_model", new AccountBean());
        SelectorTimeActivity time = launch(SelectorTimeActivity.class, intent);
        click(time, R.id.tvAgain);
        AccountBean account = (AccountBean) nextStarted(time).getSerializableExtra("login_model");
        assertEquals("1992-2-2", account.getBirthday());
        assertEquals("水瓶座", account.getConstellation());
    }

    @Test
    public void oldResetCanAskForACodeAgainAfterAFailedSend() {
        ResetPswActivity reset = launch(ResetPswActivity.class);
        android.view.View getCode = reset.findViewById(R.id.tvGetCode);
        // 13977000013 is not registered, so the send fails and the button must stay enabled.
        type(reset, R.id.edtPhoneNum, "13977000013");
        click(reset, R.id.tvGetCode);
        waitForAnswers();
        // No such account: the button stays usable for the corrected number.
        assertTrue(getCode.isEnabled());
        // Seeded number 13800000009 gets a code. The countdown then disables the button, and the
        // server records a code for 8613800000009.
        type(reset, R.id.edtPhoneNum, "13800000009");
        click(reset, R.id.tvGetCode);
        waitFor("the sent code's countdown", () -> !getCode.isEnabled());
        assertNotNull(server.lastSmsCode("8613800000009"));
    }

    @Test
    public void oldScreensRefuseBadNumbersPasswordsAndMissingChoices() {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.edtPhoneNum, "12345");
        click(register, R.id.tvGetCode);
        // Five digits fail the phone check before any request is made.
        assertEquals("请输入正确手机号", latestDialogText());

        NickNamePswActivity nick = launch(NickNamePswActivity.class);
        type(nick, R.id.edtNickname, "老用户");
        type(nick, R.id.edtPsw, "abc12");
        type(nick, R.id.edtPswAgain, "abc12");
        tap(nick.findViewById(R.id.tvAgain));
        // abc12 is five characters and is refused with the format message.
        assertEquals("输入的密码不符合格式", latestDialogText());

        ResetPsw2Activity reset2 = launch(ResetPsw2Activity.class);
        type(reset2, R.id.edtPsw, "reset777");
        type(reset2, R.id.edtPswAgain, "reset778");
        // While the two entries differ, the icon must still be the enroll_password_input drawable.
        assertEquals(R.drawable.enroll_password_input,
                shadowOf(((android.widget.ImageView) reset2.findViewById(R.id.ivPsw)).getDrawable()).getCreatedFromResId());
        tap(reset2.findViewById(R.id.tvAgain));
        assertEquals("两次输入的密码不相同", latestDialogText());

        SelectorAvatarActivity avatar = launch(SelectorAvatarActivity.class);
        click(avatar, R.id.tvAgain);
        assertEquals("请设置头像图片", latestDialogText());

        SelectorSexActivity sex = launch(SelectorSexActivity.class);
        tap(sex.findViewById(R.id.tvFinish));
        assertEquals("请选择性别", latestDialogText());
        // Every refusal must leave its screen without starting another one.
        for (Activity a : new Activity[]{register, nick, reset2, avatar, sex}) {
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
