// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, com.sj.emoji), not served: a small replacement chat
// input bar built from plain views in code (input box, send button, emoji and function panels).
// EmoticonEntity: an emoticon shown by its icon (any URI or path Glide loads) that stands for a text.
package sj.keyboard.data;

public class EmoticonEntity {
    private final String iconUri;
    private final String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
