/*
 * Immutable row model, set once by its constructor and only read afterwards.
 */
package com.evvotec.jimu.ui.account.areaselect;

/**
 * One row of the area-code picker: a country or region, its dialing code without "+", and the
 * letter group it is listed under.
 */
public class AreaCodeItem {
    private String areaName;
    private String areaCode;
    private String groupName;
    /**
     * True for the first row of its group; AreaCodeGroupDecoration draws the group header above it.
     */
    private boolean groupFirst;

    /**
     * CodeSelectorActivity passes j == 0 here, so only the first area in each JSON group gets
     * true; areaCode is kept exactly as given, e.g. "86".
     */
    public AreaCodeItem(String areaName, String areaCode, String groupName, boolean groupFirst) {
        this.areaName = areaName;
        this.areaCode = areaCode;
        this.groupName = groupName;
        this.groupFirst = groupFirst;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isGroupFirst() {
        return groupFirst;
    }
}
