// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, com.sj.emoji), not served: a small replacement chat
// input bar built from plain views in code (input box, send button, emoji and function panels).
// EmoticonPageSetEntity: one tab of the emoticon panel: its items (EmojiBean, EmoticonEntity), whether
// a delete cell ends the grid, the action type its clicks report, and the listener they go to.
package sj.keyboard.data;

import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;

public class EmoticonPageSetEntity<T> {
    private final String setName;
    private final List<T> emoticonList;
    private final boolean showDelBtn;
    private final int actionType;
    private final EmoticonClickListener emoticonClickListener;

    public EmoticonPageSetEntity(String setName, List<T> emoticonList, boolean showDelBtn, int actionType,
                                 EmoticonClickListener emoticonClickListener) {
        this.setName = setName;
        this.emoticonList = emoticonList;
        this.showDelBtn = showDelBtn;
        this.actionType = actionType;
        this.emoticonClickListener = emoticonClickListener;
    }

    public String getSetName() {
        return setName;
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public boolean isShowDelBtn() {
        return showDelBtn;
    }

    public int getActionType() {
        return actionType;
    }

    public EmoticonClickListener getEmoticonClickListener() {
        return emoticonClickListener;
    }
}
