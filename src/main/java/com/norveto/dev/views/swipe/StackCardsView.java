/*
 * Keeps at most three adapter views as children, in adapter order, and reverses the drawing order
 * so that child 0 draws over the rest. onInterceptTouchEvent and onTouchEvent share the down
 * position, the drag flag and the velocity tracker. A horizontal drag past the touch slop moves,
 * tilts and reports the top card; on release the card is animated either out or back. After an
 * animated dismissal the view removes the card itself, sets mTopRemoved and notifies listeners.
 * The adapter's later notifyItemRemoved(0) then only clears that flag and refills the stack.
 */
package com.norveto.dev.views.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of swipeable cards. Child 0 is the card on top (it is drawn last); the cards under it
 * are shown smaller and lower, as the adapter's offsets and spacing say. Dragging the top card
 * sideways past a third of the view's width, or {@link #swipeCard(int)}, throws it out and
 * reports the direction: 1 left, 2 right. The listener must then remove item 0 from the adapter.
 */
public class StackCardsView extends FrameLayout {

    private static final int SWIPE_LEFT = 1;
    private static final int SWIPE_RIGHT = 2;
    /**
     * Cards built at a time: the top one and two under it.
     */
    private static final int MAX_VISIBLE = 3;
    private static final long SWIPE_DURATION = 300;
    private static final float MAX_ROTATION = 15f;
    /**
     * A fling this fast (dp per second) throws a card out before it reaches the threshold, on
     * cards whose isSwipeEnabled is true.
     */
    private static final float FLING_VELOCITY_DP = 1000f;

    public interface OnCardSwipedListener {
        void onCardDismiss(int direction);

        void onCardScrolled(View view, float progress, int direction);
    }

    public static abstract class Adapter {
        /**
         * Back-reference set by setAdapter and cleared when another adapter replaces this one, so
         * notifications from an old adapter are ignored.
         */
        private StackCardsView view;

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /**
         * How much narrower (dp, each side) a card is per level under the top.
         */
        public abstract int getOffsetX(int position);

        /**
         * How much lower (dp, each side) a card is per level under the top.
         */
        public abstract int getOffsetY(int position);

        /**
         * Whether a quick fling alone throws this card out; dragging past the threshold and
         * swipeCard always do.
         */
        public abstract boolean isSwipeEnabled(int position);

        /**
         * How far (dp) a card's bottom edge shows under the card above it.
         */
        public abstract int getStackSpacing(int position);

        /**
         * Items were added: cards that are shown keep their views, missing ones are built.
         */
        public void notifyDataSetChanged() {
            if (view != null) {
                view.fillCards();
            }
        }

        public void notifyItemRemoved(int position) {
            if (view != null) {
                view.onItemRemoved(position);
            }
        }
    }

    /**
     * Set when the screen is under 640dp high; card layouts use it for tighter padding.
     */
    public boolean smallScreen;

    private Adapter mAdapter;
    private final List<OnCardSwipedListener> mListeners = new ArrayList<>();
    private int mItemHeight;
    private final int mTouchSlop;
    private final float mFlingVelocity;

    private float mDownX, mDownY;
    private boolean mOnTopCard;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;
    /**
     * Set when the top card's view was removed after a swipe and the adapter's removal of item 0
     * is still to come.
     */
    private boolean mTopRemoved;

    public StackCardsView(Context context) {
        this(context, null);
    }

    public StackCardsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StackCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Height in dp: e.g. 1920 px at density 3 is 640 dp, which does not count as small.
        smallScreen = dm.heightPixels / dm.density < 640;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converted to px per second to match VelocityTracker's units: 1000 dp/s at density 3 is
        // 3000 px/s.
        mFlingVelocity = FLING_VELOCITY_DP * dm.density;
        // Needed for getChildDrawingOrder to be consulted at all.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.view = null;
        }
        mAdapter = adapter;
        // All views are rebuilt from the new adapter, so no pending removal of a dismissed card
        // carries over.
        mTopRemoved = false;
        removeAllViews();
        if (adapter != null) {
            adapter.view = this;
            fillCards();
        }
    }

    public void addOnCardSwipedListener(OnCardSwipedListener listener) {
        mListeners.add(listener);
    }

    /**
     * The height of a card in px: the view's height inside its padding, or half the screen before
     * the first layout.
     */
    public int getmItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        return getResources().getDisplayMetrics().heightPixels / 2;
    }

    /**
     * Builds the missing cards and lays the stack out again.
     */
    public void refresh() {
        fillCards();
        requestLayout();
    }

    /**
     * Throws the top card out to the left (1) or the right (2). Ignored while a card moves or
     * when there is none.
     */
    public void swipeCard(int direction) {
        View top = getChildAt(0);
        // Refusing during an animation or a drag keeps mAnimator pointing at the only running
        // animation.
        if (top == null || mAnimator != null || mDragging) {
            return;
        }
        animateOut(top, direction);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cards fill the padded height; getmItemHeight reports this value once it is positive.
        mItemHeight = h - getPaddingTop() - getPaddingBottom();
        layoutStack();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draws the children in reverse: with 3 children, drawing step 0 draws child 2 and step 2
        // draws child 0, so the top card comes last.
        return childCount - 1 - i;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here as well, because when a child handles the touch,
                // onTouchEvent never sees the ACTION_DOWN.
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // Returning true once a drag starts takes the gesture from the child; later moves
                // then arrive in onTouchEvent.
                return checkStartDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Claims the gesture only when it began on the top card, so touches on the cards
                // beneath or on empty space pass on.
                return mOnTopCard;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // If the drag began in onInterceptTouchEvent, mDragging is already set; otherwise
                // a move can still start it here.
                if (mDragging || checkStartDrag(ev)) {
                    dragTo(ev.getX() - mDownX, ev.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The up event is added so that the velocity includes the final movement.
                trackVelocity(ev);
                if (mDragging) {
                    release();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag never dismisses; the card returns to rest.
                    animateBack(getChildAt(0));
                }
                endTouch();
                return true;
        }
        return mOnTopCard;
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        View top = getChildAt(0);
        // Hit test against the top card's layout bounds, ignoring its translation and scale; no
        // touch is taken while an animation runs.
        mOnTopCard = top != null && mAnimator == null && mDownX >= top.getLeft() && mDownX < top.getRight()
                && mDownY >= top.getTop() && mDownY < top.getBottom();
        if (mVelocityTracker != null) {
            // Clears movement already added for the same down by onInterceptTouchEvent, since
            // onTouchEvent calls startTouch again when no child took the event.
            mVelocityTracker.clear();
        }
        trackVelocity(ev);
    }

    private boolean checkStartDrag(MotionEvent ev) {
        if (!mOnTopCard || mDragging) {
            return mDragging;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Only a mainly horizontal move beyond the slop starts a drag, e.g. dx 20 and dy 12 with a
        // slop of 16; a vertical scroll is left to the parent.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            if (getParent() != null) {
                // Stops an enclosing scroller from taking the gesture once the drag has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endTouch() {
        mDragging = false;
        mOnTopCard = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void dragTo(float dx, float dy) {
        View top = getChildAt(0);
        if (top == null) {
            return;
        }
        top.setTranslationX(dx);
        // Vertical motion is damped to a quarter, and the rotation grows with the sideways
        // distance: a dx equal to the view's width tilts the card by 15 degrees. max(1, width)
        // avoids dividing by zero before layout.
        top.setTranslationY(dy / 4);
        top.setRotation(MAX_ROTATION * dx / Math.max(1, getWidth()));
        reportScroll(top);
    }

    private void release() {
        View top = getChildAt(0);
        if (top == null) {
            return;
        }
        float dx = top.getTranslationX();
        float velocity = 0;
        if (mVelocityTracker != null) {
            // 1000 gives the velocity in px per second, the unit of mFlingVelocity.
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = mVelocityTracker.getXVelocity();
        }
        boolean fling = mAdapter != null && mAdapter.getCount() > 0 && mAdapter.isSwipeEnabled(0)
                && Math.abs(velocity) > mFlingVelocity && Math.signum(velocity) == Math.signum(dx);
        if (Math.abs(dx) >= dismissDistance() || fling) {
            // E.g. on a 900 px wide view the threshold is 300 px, so a card released at -320 px
            // goes out to the left.
            animateOut(top, dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        } else {
            animateBack(top);
        }
    }

    private float dismissDistance() {
        // Never below 1 px, so the progress division in reportScroll stays finite at width 0.
        return Math.max(1, getWidth() / 3f);
    }

    private void reportScroll(View top) {
        float dx = top.getTranslationX();
        // Progress is the share of the dismiss distance covered, capped at 1; at dx 0 the
        // direction is reported as right.
        float progress = Math.min(1f, Math.abs(dx) / dismissDistance());
        int direction = dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
        // Iterates over a copy so that a listener may add listeners during the callback.
        for (OnCardSwipedListener l : new ArrayList<>(mListeners)) {
            l.onCardScrolled(top, progress, direction);
        }
    }

    private void animateOut(final View top, final int direction) {
        // Far enough that the card ends wholly outside the view whatever its width: the view's
        // width plus the card's width.
        float endX = (direction == SWIPE_LEFT ? -1 : 1) * (getWidth() + top.getWidth());
        runAnimation(top, endX, top.getTranslationY(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                // mAnimator is cleared before the dismissal, so that listeners may call swipeCard
                // from the callback.
                dismissTop(top, direction);
            }
        });
    }

    private void animateBack(final View top) {
        if (top == null) {
            return;
        }
        runAnimation(top, 0, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
    }

    private void runAnimation(final View top, final float endX, final float endY,
            Animator.AnimatorListener listener) {
        final float startX = top.getTranslationX();
        final float startY = top.getTranslationY();
        // Animates a 0..1 fraction and interpolates from start to end itself, so the card moves on
        // from wherever the drag left it.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SWIPE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float x = startX + (endX - startX) * f;
                top.setTranslationX(x);
                top.setTranslationY(startY + (endY - startY) * f);
                top.setRotation(MAX_ROTATION * x / Math.max(1, getWidth()));
                // Listeners keep receiving scroll progress during the animation.
                reportScroll(top);
            }
        });
        mAnimator.addListener(listener);
        mAnimator.start();
    }

    private void dismissTop(View top, int direction) {
        // Skipped when the card is no longer the first child, e.g. after setAdapter rebuilt the
        // stack while the animation ran.
        if (indexOfChild(top) != 0) {
            return;
        }
        removeViewAt(0);
        // Marks that the adapter's coming notifyItemRemoved(0) refers to this card and must not
        // remove another view.
        mTopRemoved = true;
        for (OnCardSwipedListener l : new ArrayList<>(mListeners)) {
            l.onCardDismiss(direction);
        }
    }

    void onItemRemoved(int position) {
        // The view for a swiped card is already gone, so only the flag is reset; any other removal
        // drops the matching child.
        if (position == 0 && mTopRemoved) {
            mTopRemoved = false;
        } else if (position < getChildCount()) {
            removeViewAt(position);
        }
        // After the rest have moved up, refilling builds the card for the adapter's new position
        // 2.
        fillCards();
    }

    /**
     * Builds views for the positions up to MAX_VISIBLE that have none yet; existing views stay.
     */
    void fillCards() {
        if (mAdapter == null) {
            return;
        }
        int wanted = Math.min(MAX_VISIBLE, mAdapter.getCount());
        // Drops extra views from the bottom of the stack when the adapter has fewer items than
        // there are cards shown.
        while (getChildCount() > wanted) {
            removeViewAt(getChildCount() - 1);
        }
        for (int position = getChildCount(); position < wanted; position++) {
            View card = mAdapter.getView(position, null, this);
            addView(card);
        }
        layoutStack();
    }

    /**
     * Places each card under the top one: narrower and lower by its offsets per level, and moved
     * down so that its bottom edge shows by the stack spacing.
     */
    private void layoutStack() {
        if (mAdapter == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount() && i < mAdapter.getCount(); i++) {
            View card = getChildAt(i);
            // A card being dragged or animated keeps the translation and rotation given by the
            // gesture.
            if (i == 0 && (mAnimator != null || mDragging)) {
                continue;
            }
            // Insets grow with depth: with offsets of 8 dp at density 2, level 2 is 32 px narrower
            // on each side.
            float insetX = i * mAdapter.getOffsetX(i) * density;
            float insetY = i * mAdapter.getOffsetY(i) * density;
            int w = card.getWidth();
            int h = card.getHeight();
            // Scaling about the card's centre by (w - 2*insetX)/w narrows it by insetX on each
            // side, e.g. 600 px wide with an inset of 32 gives 536/600. Before the card is
            // measured it stays unscaled.
            card.setScaleX(w > 0 ? Math.max(0f, (w - 2 * insetX) / w) : 1f);
            card.setScaleY(h > 0 ? Math.max(0f, (h - 2 * insetY) / h) : 1f);
            card.setTranslationX(0);
            // Scaling shrinks the card evenly about its centre, so it is moved down by insetY plus
            // the spacing per level to let its bottom edge show below the card above.
            card.setTranslationY(insetY + i * mAdapter.getStackSpacing(i) * density);
            card.setRotation(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applied after every layout, because card sizes, and with them the scales, may have
        // changed.
        layoutStack();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A card moving when the view goes away is stopped where it is, and not reported.
        if (mAnimator != null) {
            // Listeners are removed before cancel, since cancel calls onAnimationEnd, which would
            // otherwise dismiss the card.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
