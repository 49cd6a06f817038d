// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, com.sj.emoji), not served: a small replacement chat
// input bar built from plain views in code (input box, send button, emoji and function panels).
// EmoticonClickListener: a click on an emoticon panel cell (the item, its page set's action type), or
// on the delete cell (isDelBtn, with a null item).
package sj.keyboard.interfaces;

public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
