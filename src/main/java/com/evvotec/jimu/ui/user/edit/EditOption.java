/*
 * A Serializable holder passed to the edit screen that names the field and its current value.
 */
package com.evvotec.jimu.ui.user.edit;

import java.io.Serializable;

/**
 * Which profile field EditCommonActivity edits: action is the field's R.string.edit_* id, text the
 * value typed so far.
 */
public class EditOption implements Serializable {
    public int action;
    public String text;
    /**
     * Extra data of any Serializable type; this class never reads it.
     */
    public Serializable extra;

    public EditOption(int action, String text, Serializable extra) {
        this.action = action;
        this.text = text;
        this.extra = extra;
    }
}
