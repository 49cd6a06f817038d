/*
 * Builds its digit boxes once, in the constructor, and then reacts only through per-box listeners.
 * Every text change of box i goes to onBoxChanged(i), which either splits extra digits forward or,
 * for a single digit, moves focus on and checks whether the code is complete; a key listener
 * handles delete on an empty box. The boxes array is the only shared state, and its length is
 * fixed by codeLength.
 */
package com.evvotec.jimu.ui.account.newregister;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvotec.jimu.R;

/**
 * A row of one-digit boxes for an SMS code (the count comes from the "codeLength" attribute).
 * Typing moves on to the next box, delete on an empty box goes back, and text of several digits
 * typed or pasted into a box is spread over the following boxes. When every box holds a digit the
 * listener gets the whole code.
 */
public class VerificationCodeInput extends LinearLayout {

    public interface OnCompleteListener {
        void onComplete(String code);
    }

    private final EditText[] boxes;
    private OnCompleteListener onCompleteListener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInput);
        // Without the attribute the row has four boxes.
        int count = a.getInt(R.styleable.VerificationCodeInput_codeLength, 4);
        a.recycle();

        // Box size 44dp and gap 6dp are converted to pixels for this screen, e.g. 44dp becomes
        // 88px at density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        boxes = new EditText[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setBackgroundResource(R.drawable.code_input_box);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index, s);
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on key-down of delete in an already empty box past the first; it
                    // clears the previous box and focuses it, consuming the event so the empty box
                    // gets nothing further.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            addView(box, params);
        }
    }

    private void onBoxChanged(int index, Editable s) {
        // Re-entrant: s.delete changes this box again and comes back here with one digit, which
        // moves focus on; setText on the next box then repeats the split there. Pasting "1234"
        // into box 0 of four leaves 1, 2, 3 and 4 in boxes 0 to 3 and reports "1234"; digits
        // beyond the last box are dropped.
        if (s.length() > 1) {
            // Keep the first digit here and pass the rest on to the next box.
            String rest = s.subSequence(1, s.length()).toString();
            s.delete(1, s.length());
            if (index + 1 < boxes.length) {
                boxes[index + 1].setText(rest);
            }
            return;
        }
        // An emptied box ends up here with nothing done; focus moves back only through the delete
        // key listener.
        if (s.length() == 1) {
            if (index + 1 < boxes.length) {
                boxes[index + 1].requestFocus();
            }
            StringBuilder code = new StringBuilder();
            // Stops at the first empty box, so onComplete fires only when all boxes hold a digit,
            // and fires again on any later change that leaves them all filled.
            for (EditText box : boxes) {
                if (box.length() == 0) {
                    return;
                }
                code.append(box.getText());
            }
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(code.toString());
            }
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /**
     * Returns box 0, the start of the row.
     */
    public EditText getFirstEdit() {
        return boxes[0];
    }
}
