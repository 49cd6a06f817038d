/*
 * Tests the profile editing flow: the main edit screen, the single-field editor it starts for each
 * row, and the server save. `openField` starts an editor from a row, and `giveBack` delivers that
 * editor's finished result to the edit screen, so a field test must open, fill, finish and give
 * back in that order. `editor` and `account` launch a field editor on its own with a fixed
 * account, and `result` reads the account it hands back. Cover order is read from each slot's tag,
 * so drags can be checked by cover id.
 */
package com.evvotec.jimu.ui.user.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.ui.user.details.UserDetailsTest;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Editing my own profile: fields in the single-field editor, tags, covers added and reordered, saved. */
public class EditTest extends AppTestCase {

    /** Opens the field's editor from the edit screen, lets the test fill it and hands its result back. */
    private static EditCommonActivity openField(EditActivity edit, int row) {
        // The editor is the activity named by the edit screen's next started intent, so no other
        // start may come between pressing the row and this call.
        press(edit, row);
        return follow(nextStarted(edit));
    }

    private static void giveBack(EditActivity edit, EditCommonActivity common) {
        // Fails unless the editor finished with RESULT_OK, then replays its result intent into the
        // edit screen as if the system returned it.
        assertTrue(common.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(common).getResultCode());
        shadowOf(edit).receiveResult(common.getIntent(), Activity.RESULT_OK, shadowOf(common).getResultIntent());
    }

    /** A finger's drag inside the view from one point to another. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five evenly spaced moves, 20 ms apart, with the UP at 150 ms, make a slow drag the
        // square view can follow. For example, a drag from x=300 to x=100 moves through 260, 220,
        // 180, 140, 100.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling lets the view's posted swap and layout finish, so slot contents are final when
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String coverId(EditActivity edit, int slot) {
        // Each slot holds its cover id as a view tag, which survives drags, so positions can be
        // compared by id.
        return (String) edit.mDraggableSquareView.getItemView(slot).getTag(R.id.drag_image_tag);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myProfileIsEditedAndSaved() throws Exception {
        String me = UserDetailsTest.loginFresh();
        // Home is launched first so that its name label can later show that the save reached other
        // screens.
        TextView homeName = launch(HomeActivity.class).findViewById(R.id.tvUserName);
        EditActivity edit = launch(EditActivity.class);
        String first = coverId(edit, 0);

        // a picture added
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new_cover.png");
        Files.write(png.toPath(), get("img/u10005_1.png"));
        // Calls the presenter directly with a file in the cache directory, which skips the image
        // picker.
        edit.presenter.uploadCover(png.getPath());
        waitFor("the uploaded cover in the second slot", () -> edit.mDraggableSquareView.getItemView(1) != null);
        String added = coverId(edit, 1);

        // the new picture dragged in front of the first, and kept there when fields are edited after
        View square = edit.mDraggableSquareView;
        View slot0 = edit.mDraggableSquareView.getItemView(0);
        View slot1 = edit.mDraggableSquareView.getItemView(1);
        // Drags from the centre of slot 1 to the centre of slot 0, so the added cover should take
        // the first place.
        drag(square, slot1.getLeft() + slot1.getWidth() / 2f, slot1.getTop() + slot1.getHeight() / 2f,
                slot0.getLeft() + slot0.getWidth() / 2f, slot0.getTop() + slot0.getHeight() / 2f);
        assertEquals(added, coverId(edit, 0));

        EditCommonActivity nickname = openField(edit, R.id.llNickname);
        type(nickname, R.id.edtText, "晚风");
        press(nickname, R.id.rlRightAction);
        giveBack(edit, nickname);
        assertEquals("晚风", edit.mTvNickname.getText().toString());

        EditCommonActivity tags = openField(edit, R.id.llTag);
        type(tags, R.id.edtTag, "徒步");
        click(tags, R.id.tvAddTag);
        type(tags, R.id.edtTag, "夜猫子");
        click(tags, R.id.tvAddTag);
        press(tags, R.id.ivBack);
        giveBack(edit, tags);
        assertEquals(View.VISIBLE, edit.mFlTags.getVisibility());
        // Rechecked after the field edits: results returned from editors must not reset the cover
        // order.
        assertEquals(added, coverId(edit, 0));

        press(edit, R.id.rlRightAction);
        waitFor("the profile saved", edit::isFinishing);
        JsonObject saved = serverUser(me);
        assertEquals("晚风", saved.get("nickname").getAsString());
        // Tags are joined with `|` in the order they were added.
        assertEquals("徒步|夜猫子", saved.get("tag").getAsString());
        JsonArray covers = saved.getAsJsonArray("covers");
        assertEquals(2, covers.size());
        assertEquals(added, covers.get(0).getAsJsonObject().get("id").getAsString());
        // The uploaded cover leads and the original moves to second place, matching the drag.
        assertEquals(first, covers.get(1).getAsJsonObject().get("id").getAsString());
        AccountBean session = JimuUtils.getCurrentAccount();
        assertEquals("晚风", session.getNickname());
        assertEquals("徒步|夜猫子", session.getTag());
        assertEquals("晚风", homeName.getText().toString());
    }

    private static EditCommonActivity editor(int action, AccountBean account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCommonActivity.class);
        // The action is a string resource id that chooses which field the editor edits.
        intent.putExtra("extra_mdoel", new EditOption(action, "", null));
        intent.putExtra("login_model", account);
        return launch(EditCommonActivity.class, intent);
    }

    private static AccountBean account() {
        AccountBean account = new AccountBean();
        account.setNickname("阿青");
        account.setHometown("濮阳");
        // An empty signature, so the signature test starts from nothing.
        account.setSign("");
        // `慢热` is already a tag here, which the tag test uses to check duplicates.
        account.setTag("文艺|慢热");
        account.setBirthday("1996-5-12");
        return account;
    }

    /**
     * Asserts RESULT_OK first, so a refused or cancelled editor fails here instead of yielding a
     * null account.
     */
    private static AccountBean result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (AccountBean) shadowOf(activity).getResultIntent().getSerializableExtra("login_model");
    }

    @Test
    public void theFieldEditorsKeepTheirRules() {
        // an empty nickname is refused with a dialog
        EditCommonActivity nickname = editor(R.string.edit_nickname, account());
        type(nickname, R.id.edtText, "");
        press(nickname, R.id.rlRightAction);
        assertFalse(nickname.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // short fields take 15 characters, the counter shows what is left; unchanged text is kept
        EditCommonActivity hometown = editor(R.string.edit_hometown, account());
        // The counter shows what is left: the starting hometown has 2 characters, so 15 − 2 = 13
        // remains.
        assertEquals("13/15", ((TextView) hometown.findViewById(R.id.tvTextLen)).getText().toString());
        // 17 characters typed into a 15-character field leave 0, and only the first 15 are kept.
        type(hometown, R.id.edtText, "一二三四五六七八九十一二三四五六七");
        assertEquals("0/15", ((TextView) hometown.findViewById(R.id.tvTextLen)).getText().toString());
        press(hometown, R.id.rlRightAction);
        assertEquals("一二三四五六七八九十一二三四五", result(hometown).getHometown());
        // Fields other than the edited one come back unchanged.
        assertEquals("阿青", result(hometown).getNickname());

        // the signature takes 40
        EditCommonActivity sign = editor(R.string.edit_sign, account());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 45; i++) longText.append('字');
        type(sign, R.id.edtText, longText.toString());
        press(sign, R.id.rlRightAction);
        // 45 characters typed, 40 kept.
        assertEquals(40, result(sign).getSign().length());

        // typed text left unsaved: back asks first
        EditCommonActivity job = editor(R.string.edit_job, account());
        type(job, R.id.edtText, "厨师");
        press(job, R.id.ivBack);
        assertFalse(job.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tagsAreAddedOnceRemovedByATapAndABirthdayGivesAgeAndSign() {
        EditCommonActivity tags = editor(R.string.edit_tag, account());
        // The tag editor has no save action; its result is returned when leaving through back.
        assertEquals(View.GONE, tags.findViewById(R.id.rlRightAction).getVisibility());
        // Trace: the duplicate `慢热` and the blank entry are ignored, `爱笑` is added, and tapping
        // the first chip removes `文艺`, which leaves `慢热|爱笑`.
        type(tags, R.id.edtTag, "慢热");
        click(tags, R.id.tvAddTag);
        type(tags, R.id.edtTag, "  ");
        click(tags, R.id.tvAddTag);
        type(tags, R.id.edtTag, "爱笑");
        click(tags, R.id.tvAddTag);
        ((android.view.ViewGroup) tags.findViewById(R.id.flSelectedTags)).getChildAt(0).performClick();
        press(tags, R.id.ivBack);
        assertEquals("慢热|爱笑", result(tags).getTag());

        EditCommonActivity birth = editor(R.string.edit_birth, account());
        ((DatePicker) birth.findViewById(R.id.calendar_date_picker)).updateDate(1990, 2, 5);
        press(birth, R.id.rlRightAction);
        AccountBean born = result(birth);
        assertEquals("1990-3-5", born.getBirthday());
        assertEquals("双鱼座", born.getConstellation());
        // Age is index 0 and constellation is index 1 of `getAgeAndZodiac`, with a one-based
        // month.
        assertEquals(JimuUtils.getAgeAndZodiac(1990, 3, 5)[0], born.getAge());

        // a date this year sets today, shown and kept alike
        Calendar now = Calendar.getInstance();
        EditCommonActivity future = editor(R.string.edit_birth, account());
        DatePicker picker = future.findViewById(R.id.calendar_date_picker);
        // January 1 of the current year is set, yet the picker's month equals today's month, so
        // the date was moved to today.
        picker.updateDate(now.get(Calendar.YEAR), 0, 1);
        assertEquals(now.get(Calendar.MONTH), picker.getMonth());
        press(future, R.id.rlRightAction);
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        // Month is `MONTH + 1` and day is unpadded, matching the stored birthday format.
        assertEquals(y + "-" + m + "-" + d, result(future).getBirthday());
        assertEquals(JimuUtils.getAgeAndZodiac(y, m, d)[1], result(future).getConstellation());
    }

    @Test
    public void aFieldEditLeftByBackIsAskedAboutAndNotSaved() throws Exception {
        String me = UserDetailsTest.loginFresh();
        EditActivity edit = launch(EditActivity.class);
        EditCommonActivity job = openField(edit, R.id.llJob);
        type(job, R.id.edtText, "花匠");
        press(job, R.id.rlRightAction);
        // The edit is only held on the edit screen; nothing is saved until its own save action.
        giveBack(edit, job);
        // back asks first; confirming leaves without sending the edit
        int saves = server.requestCount("account/saveuser");
        press(edit, R.id.ivBack);
        assertFalse(edit.isFinishing());
        // `tvDetermine` is the confirm button of the leave dialog; confirming finishes the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDetermine));
        assertTrue(edit.isFinishing());
        waitForAnswers();
        assertEquals(saves, server.requestCount("account/saveuser"));
        assertFalse(serverUser(me).toString().contains("花匠"));
    }
}
