// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, com.sj.emoji), not served: a small replacement chat
// input bar built from plain views in code (input box, send button, emoji and function panels).
// EmojiBean: one emoji, its text in emoji.
package com.sj.emoji;

public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
