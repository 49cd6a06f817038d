// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, com.sj.emoji), not served: a small replacement chat
// input bar built from plain views in code (input box, send button, emoji and function panels).
// DefEmoticons: the default emoji set (the Unicode emoticons block), for an emoji page.
package com.sj.emoji;

public class DefEmoticons {
    public static final EmojiBean[] sEmojiArray = new EmojiBean[0x1F64F - 0x1F600 + 1];

    static {
        for (int i = 0; i < sEmojiArray.length; i++) {
            // Every icon is 0 here, so no drawable goes with an emoji, unlike the library's set,
            // which pairs each emoji with an image resource.
            sEmojiArray[i] = new EmojiBean(0, new String(Character.toChars(0x1F600 + i)));
        }
    }
}
