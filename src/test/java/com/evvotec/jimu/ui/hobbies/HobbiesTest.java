/*
 * Exercises the hobbies screen. open() launches it and waits for the server's active intents to
 * fill the list, rows are tapped through the RecyclerView's own touch handling, and choose()
 * confirms with the top-right action and a button of the dialog that follows. choose() returns
 * only once the activity is finishing, so the checks that follow see the save already done.
 * Results are read both from the server's user record and from the locally cached account.
 */
package com.evvotec.jimu.ui.hobbies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ui.user.details.UserDetailsTest;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Choosing my intent (or hobby tag) and whether it is shown. */
public class HobbiesTest extends AppTestCase {

    /**
     * Nine rows means two group title rows plus the 4 and 3 intents. The 蹦迪 intent that was
     * withdrawn would make the count ten.
     */
    private static HobbiesActivity open() {
        HobbiesActivity hobbies = launch(HobbiesActivity.class);
        // two groups of the server's active intents: 状态 (4) and 爱好 (3, 蹦迪 is withdrawn)
        waitFor("the intents", () -> hobbies.mRecyclerView.getAdapter().getItemCount() == 9);
        // The looper is idled after the count is reached so that the rows are laid out before
        // row() asks the layout manager for them.
        shadowOf(Looper.getMainLooper()).idle();
        return hobbies;
    }

    private static View row(HobbiesActivity hobbies, int position) {
        // findViewByPosition gives null for a row that is not laid out, so callers reading a view
        // from it throw on such a position.
        return hobbies.mRecyclerView.getLayoutManager().findViewByPosition(position);
    }

    private static boolean highlighted(HobbiesActivity hobbies, int position) {
        // The test is inverted on purpose: a highlighted row hides its overlay, and the other rows
        // keep it visible.
        return row(hobbies, position).findViewById(R.id.overlay).getVisibility() == View.GONE;
    }

    /** A finger's tap on the row, delivered to the list (BRVAH's item touch listener). */
    private static void tapRow(HobbiesActivity hobbies, int position) {
        // The row's view is looked up first and handed to the shared tap helper, which sends the
        // touch to the list rather than to the row.
        tapRow(hobbies.mRecyclerView, row(hobbies, position));
    }

    private static void choose(HobbiesActivity hobbies, int button) {
        // The top-right action opens a dialog. The looper is idled so it shows, the requested
        // button is pressed, and the method then waits until the activity finishes after the save.
        click(hobbies, R.id.ivRightAction);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        waitFor("the choice saved", hobbies::isFinishing);
    }

    @Test
    public void aChosenIntentIsSavedHidden() {
        // A fresh user is used so that the starting intent is the default one and nothing saved
        // earlier interferes.
        String me = UserDetailsTest.loginFresh();
        HobbiesActivity hobbies = open();
        // Row 3 is the third intent of the first group, because row 0 is that group's title.
        assertEquals("看电影", ((TextView) row(hobbies, 3).findViewById(R.id.tvName)).getText().toString());
        tapRow(hobbies, 3);
        // Choosing tvGone saves the intent with preference 2. Choosing tvOpen in the last test
        // gives 1.
        choose(hobbies, R.id.tvGone);
        JsonObject saved = serverUser(me);
        assertEquals("57", saved.get("intent").getAsString());
        assertEquals(2, saved.get("preference").getAsInt());
        // The cached current account is updated too: both its intent id and its intent name.
        assertEquals("57", JimuUtils.getCurrentAccount().getIntent());
        assertEquals("看电影", JimuUtils.getCurrentAccount().getIns().getName());
    }

    @Test
    public void aRefusedSaveClosesTheLoadingDialog() {
        // The save is refused here, and the loading dialog must still close.
        UserDetailsTest.loginFresh();
        HobbiesActivity hobbies = open();
        // the session ends elsewhere: the server refuses the save
        post("api/account/login", JimuUtils.getLoginModel().getToken(), "{}");
        click(hobbies, R.id.ivRightAction);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpen).performClick();
        // The loading dialog is captured right after the confirm click, before any answer arrives.
        // Its closing after waitForAnswers shows the refusal path dismisses it.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitForAnswers();
        assertFalse(loading.isShowing());
    }

    @Test
    public void myIntentIsMarkedTitlesAreNotChoicesAndPublicKeepsIt() {
        String me = UserDetailsTest.loginFresh();
        // Rows run 0 = title, 1–4 the first group, 5 = title, 6–8 the second group.
        HobbiesActivity hobbies = open();
        // a new user's intent is 放空 (55), the first of the first group
        assertEquals("状态", ((TextView) row(hobbies, 0).findViewById(R.id.tvTitle)).getText().toString());
        // A new user's intent is the first of the first group, which is row 1.
        assertEquals(true, highlighted(hobbies, 1));
        assertFalse(highlighted(hobbies, 6));
        // Row 5 is a title: tapping it leaves selectedId at "55", so titles cannot be chosen.
        tapRow(hobbies, 5);
        assertEquals("55", hobbies.selectedId);
        // Row 6 is the first entry of the second group. Tapping it moves the highlight off row 1,
        // and it is saved as "59" with preference 1.
        tapRow(hobbies, 6);
        assertEquals(true, highlighted(hobbies, 6));
        assertFalse(highlighted(hobbies, 1));
        choose(hobbies, R.id.tvOpen);
        JsonObject saved = serverUser(me);
        assertEquals("59", saved.get("intent").getAsString());
        assertEquals(1, saved.get("preference").getAsInt());
    }
}
