/*
 * Covers the screen that lists who liked the current user, grouped by day, along with the older
 * `SlaveActivity3` screen. `likedByTwelve` has twelve seed users like a newly registered user, so
 * one day holds more than the ten likers shown at first. The list then holds a title, ten likers
 * and a "more" row, and the more row opens a second list with the whole day. Rows are tapped by
 * adapter position, and every tap on a liker must start the profile screen with type 2 for one of
 * those twelve ids.
 */
package com.evvotec.jimu.ui.user.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.ui.user.details.UserDetailsActivity;
import com.evvotec.jimu.ui.user.details.UserDetailsTest;
import com.evvotec.jimu.ui.user.slave.widget.SlaveGroupView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Who liked me: the likers by day, a day paged through, a liker's profile opened. */
public class SlaveTest extends AppTestCase {

    /** A fresh user liked by the twelve seed users (more than the ten a day shows at first). */
    private static List<String> likedByTwelve() {
        String me = UserDetailsTest.loginFresh();
        List<String> likers = new ArrayList<>();
        // The seed ids 10001 through 10012 are all likers, so the fresh user gets twelve likes on
        // one day.
        for (int id = 10001; id <= 10012; id++) {
            server.like(String.valueOf(id), me);
            likers.add(String.valueOf(id));
        }
        return likers;
    }

    private static List<?> data(RecyclerView list) {
        // Reads the adapter's data list, so the counts include the title and more rows, not just
        // likers.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** A finger's tap on the row at the position, delivered to the list (BRVAH's item touch listener). */
    private static void tapRow(RecyclerView list, int position) {
        // The row is found by adapter position through the layout manager, so it must be on
        // screen, or the view is null.
        tapRow(list, list.getLayoutManager().findViewByPosition(position));
    }

    private static void opensProfileOfOneOf(Intent intent, List<String> likers) {
        assertEquals(UserDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("extra_type", 0));
        String id = ((AccountBean) intent.getSerializableExtra("extra_mdoel")).getId();
        // The id is the assertion's message, so a failure names the unexpected profile.
        assertEquals(id, true, likers.contains(id));
    }

    @Test
    public void myLikersAreShownByDayAndADayIsPagedThrough() {
        List<String> likers = likedByTwelve();
        SlaveActivity slaves = launch(SlaveActivity.class);
        // today's title, the first ten likers, the row that opens the rest of the day
        waitFor("the likers", () -> data(slaves.mRecyclerView).size() == 12);
        shadowOf(Looper.getMainLooper()).idle();
        View title = slaves.mRecyclerView.getLayoutManager().findViewByPosition(0);
        // The title's count shows all twelve likers of the day, not just the ten listed.
        assertEquals("12", ((TextView) title.findViewById(R.id.tvSize)).getText().toString());

        tapRow(slaves.mRecyclerView, 1);
        opensProfileOfOneOf(nextStarted(slaves), likers);

        // Position 11 is the more row, which opens the day's own list.
        tapRow(slaves.mRecyclerView, 11);
        assertEquals(View.VISIBLE, slaves.mRLMoreList.getVisibility());
        // the day's title and all twelve, the last two fetched after the ten shown
        waitFor("the rest of the day", () -> data(slaves.mMoreList).size() == 13);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 12 is the last liker, one of the two fetched late.
        tapRow(slaves.mMoreList, 12);
        opensProfileOfOneOf(nextStarted(slaves), likers);

        click(slaves, R.id.ivLoadMore);
        waitFor("the day folded again", () -> slaves.mRLMoreList.getVisibility() == View.GONE);
        // Folded, the list returns to 11 entries instead of the opened day's 13.
        assertEquals(11, data(slaves.mMoreList).size());
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void aDayOpensFromItsMoreRowWithTheTitleAndTheEndOffScreen() {
        likedByTwelve();
        SlaveActivity slaves = launch(SlaveActivity.class);
        RecyclerView list = slaves.mRecyclerView;
        waitFor("the likers", () -> data(list).size() == 12);
        shadowOf(Looper.getMainLooper()).idle();
        // scrolled until the more row ends at the list's bottom edge: the day's title is above
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        View more = list.getLayoutManager().findViewByPosition(11);
        // Scrolls by the gap between the more row's bottom and the list's inner bottom edge, so
        // the row ends exactly there.
        list.scrollBy(0, more.getBottom() - (list.getHeight() - list.getPaddingBottom()));
        shadowOf(Looper.getMainLooper()).idle();
        // With the title scrolled out, the day must open from the more row alone.
        assertNull(list.getLayoutManager().findViewByPosition(0));
        assertNull(list.getLayoutManager().findViewByPosition(12));
        tapRow(list, 11);
        assertEquals(View.VISIBLE, slaves.mRLMoreList.getVisibility());
        waitFor("the rest of the day", () -> data(slaves.mMoreList).size() == 13);
    }

    @Test
    public void theOlderScreenWorksWhenStarted() {
        List<String> likers = likedByTwelve();
        SlaveActivity3 old = launch(SlaveActivity3.class);
        // Waits until the first child is a `SlaveGroupView`, which is the day group, not just any
        // row.
        waitFor("the day", () -> old.mRecyclerView.getChildCount() > 0 && old.mRecyclerView.getChildAt(0) instanceof SlaveGroupView);
        shadowOf(Looper.getMainLooper()).idle();
        View day = old.mRecyclerView.getChildAt(0);
        assertEquals("12", ((TextView) day.findViewById(R.id.tvSize)).getText().toString());
        ViewGroup covers = day.findViewById(R.id.cover_layout);
        // The day group shows ten covers, and the next check makes sure they fit inside the
        // parent's width.
        assertEquals(10, covers.getChildCount());
        assertTrue(covers.getRight() <= ((View) covers.getParent()).getWidth());
        covers.getChildAt(0).performClick();
        opensProfileOfOneOf(nextStarted(old), likers);

        day.findViewById(R.id.ivLoadMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, old.mRlMoreListContainer.getVisibility());
        // The grid holds 10 entries here, and position 0 is its title, so position 1 is the first
        // cover.
        assertEquals(10, data(old.mMoreList).size());
        // the grid's first cover (after its title) opens that liker
        waitFor("the day's covers", () -> old.mMoreList.getChildCount() > 1);
        old.mMoreList.getLayoutManager().findViewByPosition(1).performClick();
        opensProfileOfOneOf(nextStarted(old), likers);

        // its close button slides the grid back towards the day it opened from, then hides it
        shadowOf(Looper.getMainLooper()).idle();
        old.mRlMoreListContainer.findViewById(R.id.ivLoadMore).performClick();
        // After 100 ms the grid has moved down and is still showing; after 300 ms in total it is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(old.mMoreList.getTranslationY() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, old.mRlMoreListContainer.getVisibility());
    }
}
