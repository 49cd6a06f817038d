/*
 * Builds the emoji panel of the chat input bar and handles its delete cell.
 */
package com.evvotec.chat.singlechat.keyboard;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.sj.emoji.DefEmoticons;

import java.util.Arrays;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * Emoticon helpers of the chat input bar.
 */
public class SimpleCommonUtils {
    /**
     * actionType of a click on an emoji, which is inserted as text.
     */
    private static final int EMOTICON_CLICK_TEXT = 1;

    /**
     * The emoji are plain Unicode text, which the input box shows as it is, so it needs no
     * emoticon filter.
     */
    public static void initEmoticonsEditText(EmoticonsEditText et) {
    }

    /**
     * The emoticon panel's pages: the emoji, with a delete cell.
     */
    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener emoticonClickListener) {
        PageSetAdapter adapter = new PageSetAdapter();
        // A single page set built from the library's emoji array, carrying EMOTICON_CLICK_TEXT as
        // its action type.
        adapter.add(new EmoticonPageSetEntity<>("emoji", Arrays.asList(DefEmoticons.sEmojiArray), true, EMOTICON_CLICK_TEXT, emoticonClickListener));
        return adapter;
    }

    /**
     * Deletes the selection, or else the character (a whole emoji) before the cursor.
     */
    public static void delClick(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start != end) {
            // min and max keep this working when the selection was dragged backwards and start
            // lies past end.
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // Steps back one code point, so an emoji stored as a surrogate pair loses both chars:
            // with the cursor at 5 right after such an emoji, chars 3 to 5 are deleted. At
            // position 0 nothing is deleted.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
