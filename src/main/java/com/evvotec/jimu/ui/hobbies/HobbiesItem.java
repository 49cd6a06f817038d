/*
 * One row of the interest grid: itemType selects title or cover rendering. Title rows fill only
 * title, cover rows fill only intentBean, and the other field stays null.
 */
package com.evvotec.jimu.ui.hobbies;

import com.evvotec.jimu.bean.IntentList;

public class HobbiesItem {
    public int itemType ;

    public HobbiesItem(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    public HobbiesItem(int itemType, IntentList.IntentGroup.IntentBean intentBean) {
        this.itemType = itemType;
        this.intentBean = intentBean;
    }

    public String title;
    public IntentList.IntentGroup.IntentBean intentBean;

}
