/*
 * Exercises Settings and its sub-screens under Robolectric against the AppTestCase server: filter
 * and switch saving through JimuUtils.getSysConfig, cache and chat cleaning, which screen owns the
 * cleaning spinner, phone rebinding, password change, about and diagnostics, reporting, and crash
 * logs. Tests that need a user log in through loginWithoutHome, which stops before Home; the tests
 * that change an account's phone or password first make a new one with registerFresh, so the
 * accounts that other tests log in with are not changed. The static fresh counter is shared by
 * registerFresh and the rebinding test to give distinct numbers within a run, while text,
 * loadingShown and complaints read the screen, the shown dialogs and the server state.
 */
package com.evvotec.jimu.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvotec.jimu.App;
import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.bean.SysConfig;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.ui.account.areaselect.CodeSelectorActivity;
import com.evvotec.jimu.ui.account.bind.BindPhone2Activity;
import com.evvotec.jimu.ui.account.bind.BindPhoneActivity;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.account.login.NewLoginActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.CrashHandler;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.rangeBar.MultiSlider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norveto.dev.utils.EncryptUtils;
import com.norveto.dev.utils.SpUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ImRelay;

/** Settings, report, phone binding, password change, about, diagnostics and the crash log. */
public class SettingsTest extends AppTestCase {
    /**
     * For a seed from 0 to 8999, 10000 + fresh is a five-digit suffix; for example 4321 gives
     * 14321, appended after 139660. Each use increments the counter, so numbers differ within one
     * run.
     */
    private static int fresh = (int) (System.nanoTime() % 9000);

    @Test
    public void filtersAndSwitchesAreSavedOnLeaving() {
        SettingsActivity settings = launch(SettingsActivity.class);
        ((SeekBar) settings.findViewById(R.id.seekBar)).setProgress(30);
        MultiSlider ages = settings.findViewById(R.id.skAge);
        ages.getThumb(0).setValue(25);
        ages.getThumb(1).setValue(40);
        // ivFamale is saved as gender 2, and each switch is pressed once from its default, so
        // swSee ends true as phonecontent and the other three end false.
        press(settings, R.id.ivFamale);
        for (int id : new int[]{R.id.swSee, R.id.swPush, R.id.swMc, R.id.swAutoPlayVideo}) press(settings, id);
        assertEquals("30Km", text(settings, R.id.tvJuli));
        assertEquals("25", text(settings, R.id.tvMinAge));
        assertEquals("40", text(settings, R.id.tvMaxAge));
        // Before leaving, getSysConfig still reports the default distance of 100, which shows that
        // the screen saves only on leaving, not on each change.
        assertEquals(100, JimuUtils.getSysConfig().distance);

        press(settings, R.id.ivBack);
        SysConfig saved = JimuUtils.getSysConfig();
        assertEquals(30, saved.distance);
        assertEquals(25, saved.minAge);
        assertEquals(40, saved.maxAge);
        assertEquals(2, saved.gender);
        assertTrue(saved.phonecontent);
        assertFalse(saved.push || saved.mc || saved.autoPlayVideo);
        // The seek bar never stores less than 1 km; the system back saves too.
        SettingsActivity again = launch(SettingsActivity.class);
        assertEquals("30km", text(again, R.id.tvJuli));
        ((SeekBar) again.findViewById(R.id.seekBar)).setProgress(0);
        // onBackPressed is used instead of ivBack to cover the system back path; progress 0 is
        // stored as 1.
        again.onBackPressed();
        assertEquals(1, JimuUtils.getSysConfig().distance);
    }

    @Test
    public void cleanCacheAndCleanChats() throws Exception {
        loginWithoutHome("13800000005", "123456");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        // A 4096-byte file in the cache dir must show as 4.0KB, then as 0KB once cleaning
        // finishes, which waitFor polls for.
        Files.write(cached.toPath(), new byte[4096]);
        SettingsActivity settings = launch(SettingsActivity.class);
        assertEquals("4.0KB", text(settings, R.id.tvCacheSize));
        press(settings, R.id.llCleanCache);
        waitFor("the cache cleared", () -> "0KB".equals(text(settings, R.id.tvCacheSize)));
        assertFalse(cached.exists());

        // A chat on the device and a customer-service message in GMU_10005.
        ChatManagerHelper.getInstance().signInOrUp(settings, "jimu_10005", ChatManagerHelper.encryptPassword("10005"));
        waitFor("the IM login", () -> "jimu_10005".equals(EMClient.getInstance().getCurrentUser()));
        ImRelay.send("jimu_10001", "jimu_10005", "hello");
        waitFor("the chat arriving", () -> !EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        // Switches LitePal to the per-account GMU_10005 database with KefuMessage mapped, so
        // saving one message creates that file on disk.
        org.litepal.LitePalDB db = new org.litepal.LitePalDB("GMU_10005", 1);
        db.addClassName(KefuMessage.class.getName());
        org.litepal.LitePal.use(db);
        KefuMessageStore.getInstance().saveKefuMessage(new KefuMessage("39934", "1", "hi", 1L, EMMessage.Status.SUCCESS));
        File dbFile = settings.getDatabasePath("GMU_10005.db");
        assertTrue(dbFile.exists());

        press(settings, R.id.llCleanChats);
        // Confirming must remove every IM conversation and delete the account's database file;
        // both are checked right after the tap, with no wait.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDetermine));
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        assertFalse(dbFile.exists());
    }

    /** A screen left while cleaning (its spinner up) takes no spinner from the next screen. */
    @Test
    public void theNextScreenShowsItsOwnSpinnerAfterOneLeftWithItsUp() {
        // The first screen goes through its whole lifecycle while its cleaning spinner is still
        // up; the next screen's spinner must be showing and built on the new activity.
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        press(first.get(), R.id.llCleanCache);
        first.get().finish();
        first.pause().stop().destroy();
        SettingsActivity next = launch(SettingsActivity.class);
        press(next, R.id.llCleanCache);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // The dialog's context is a wrapper, so its base context is compared by identity with the
        // new activity.
        assertSame(next, ((ContextWrapper) spinner.getContext()).getBaseContext());
    }

    @Test
    public void bindANewPhoneWithTheCodeSentToTheOldOne() {
        String number = registerFresh();
        loginWithoutHome(number, "123456");
        BindPhoneActivity first = launch(BindPhoneActivity.class);
        type(first, R.id.edtLoginPsw, "123456");
        press(first, R.id.rlRightAction);
        // The first screen checks the password and passes a non-null extra_value on to the second
        // screen.
        Intent toSecond = nextStarted(first);
        assertNotNull(toSecond.getStringExtra("extra_value"));
        BindPhone2Activity second = follow(toSecond);

        press(second, R.id.tvCode);
        Intent picker = nextStarted(second);
        assertEquals(CodeSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Delivers the picker's result with id 852 directly, so the area code reads +852 without
        // running CodeSelectorActivity.
        shadowOf(second).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", "852"));
        assertEquals("+852", text(second, R.id.tvCode));

        String newNumber = "139660" + (10000 + fresh++);
        type(second, R.id.edtLoginAccount, newNumber);
        press(second, R.id.llGetCode);
        // The code goes to the old number with its 86 area code, not to the new one, and is read
        // back from the server's SMS record.
        waitFor("the code sent", () -> server.lastSmsCode("86" + number) != null);
        type(second, R.id.edtCode, server.lastSmsCode("86" + number));
        press(second, R.id.rlRightAction);
        assertEquals(HomeActivity.class.getName(), nextStarted(second).getComponent().getClassName());
        // The server stores the new account as the area code followed by the number, with no plus
        // sign.
        assertEquals("852" + newNumber, serverUser(JimuUtils.getCurrentUserId()).get("account").getAsString());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        String number = registerFresh();
        loginWithoutHome(number, "123456");
        String id = JimuUtils.getCurrentUserId();
        EditPswActivity edit = launch(EditPswActivity.class);
        type(edit, R.id.edtOldPsw, "123456");
        type(edit, R.id.edtNewPsw, "654321");
        press(edit, R.id.rlRightAction);
        // Polls until the server's stored password equals EncryptUtils.encrypt of the new one; a
        // full login with that password must then reach Home.
        waitFor("the password changed", () -> EncryptUtils.encrypt("654321")
                .equals(serverUser(id).get("password").getAsString()));
        assertEquals(HomeActivity.class, loginAs(number, "654321").getClass());
    }

    @Test
    public void aboutUsAndDiagnosticsShowWhatTheAppRecorded() {
        assertEquals("联系我们", text(launch(AboutUsActivity.class), R.id.tvTitle));
        // Diagnostics must show the push registration info saved in SpUtils, so the test first
        // waits for it to be recorded; the emulator line must match isEmulator().
        waitFor("the push registration", () -> !SpUtils.getString("umeng_push_info", "").isEmpty());
        DiagnosticCenterActivity diagnostics = launch(DiagnosticCenterActivity.class);
        String info = text(diagnostics, R.id.tvInfo);
        assertTrue(info, info.contains(SpUtils.getString("umeng_push_info", "")));
        assertTrue(info, info.contains("是否是模拟器 :" + DiagnosticCenterActivity.isEmulator()));
    }

    @Test
    public void reportAUserForAPresetReasonOrInFreeText() {
        loginWithoutHome("13800000005", "123456");
        AccountBean reported = new Gson().fromJson("{\"id\":\"10003\",\"nickname\":\"周雨桐\"}", AccountBean.class);
        // The reported user is passed under the extra key extra_mdoel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("extra_mdoel", reported);
        ReportActivity report = launch(ReportActivity.class, intent);
        // Complaints against this id are counted first, so each step is checked by the difference.
        int before = complaints("10003");
        press(report, R.id.llSelector3);
        press(report, R.id.rlRightAction);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDetermine));
        waitFor("the complaint stored", () -> complaints("10003") == before + 1);

        // llSelector7 opens ReportEditActivity for a result with request code 222; submitting it
        // empty and confirming must end the loading without closing the screen or adding a
        // complaint.
        press(report, R.id.llSelector7);
        ShadowActivity.IntentForResult toEdit = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(222, toEdit.requestCode);
        ReportEditActivity edit = follow(toEdit.intent);
        press(edit, R.id.rlRightAction);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDetermine));
        waitFor("the answer", () -> !loadingShown());
        assertFalse(edit.isFinishing());
        assertEquals(before + 1, complaints("10003"));
    }

    @Test
    public void crashReportIsWrittenToALogFile() throws Exception {
        // uncaughtException ends the process (App.handleCrash); the report itself is handleException.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        // handleException is private, so it is reached by reflection, and it must return true
        // after writing the report.
        handle.setAccessible(true);
        assertTrue((Boolean) handle.invoke(CrashHandler.getInstance(), new IllegalStateException("boom")));
        // Exactly one crash-*.log must be in the external cache's crash directory, holding the
        // exception and the root line that DiagnosticCenterActivity.isRoot() also gives.
        File[] logs = new File(App.getAppContext().getExternalCacheDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("crash-.*\\.log"));
        String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("IllegalStateException: boom"));
        assertTrue(report, report.contains("是否Root :" + DiagnosticCenterActivity.isRoot()));
    }

    private static String text(Activity activity, int id) {
        // Fails the test with an exception if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean loadingShown() {
        // getShownDialogs can also list dialogs that have since been dismissed, hence the
        // isShowing check; only a dialog that contains rlLoading counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.rlLoading) != null) return true;
        }
        return false;
    }

    private static int complaints(String slaveId) {
        int n = 0;
        // Counts the server's complaints whose slaveId equals the given id.
        for (JsonElement c : server.state().getAsJsonArray("complaints")) {
            if (slaveId.equals(c.getAsJsonObject().get("slaveId").getAsString())) n++;
        }
        return n;
    }

    /** Logs in through the account check and password screens, without opening Home. */
    public static void loginWithoutHome(String number, String password) {
        // Goes from the account check to the password screen; the final nextStarted takes the
        // intent that login starts without following it, so Home never runs.
        CheckAccountLoginActivity check = launch(CheckAccountLoginActivity.class);
        type(check, R.id.edtPhoneNum, number);
        press(check, R.id.next_btn);
        NewLoginActivity login = follow(nextStarted(check));
        type(login, R.id.password_edit_view, password);
        tap(login.findViewById(R.id.next_btn));
        nextStarted(login);
    }

    /** Registers a new number (area code 86, password 123456) through the server's API; returns the number. */
    public static String registerFresh() {
        // Takes the next value of the shared fresh counter, so two calls in one run give different
        // numbers.
        String number = "139660" + (10000 + fresh++);
        register(number, "123456");
        return number;
    }
}
