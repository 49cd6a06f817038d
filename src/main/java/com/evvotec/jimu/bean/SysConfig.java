/*
 * Holds user settings as public fields: a distance, an age range, gender and several on/off
 * switches, all of which toString lists.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

public class SysConfig implements Serializable {

    public int distance;
    /**
     * Nothing here keeps minAge at or below maxAge; both stay 0 until assigned.
     */
    public int minAge;
    public int maxAge;
    public int gender;
    public boolean phonecontent;
    public boolean push;
    public boolean mc;

    public boolean autoPlayVideo;
    public boolean speakerOpened;    // 是否打开扬声器

    @Override
    public String toString() {
        return "SysConfig{" +
                "distance=" + distance +
                ", minAge=" + minAge +
                ", maxAge=" + maxAge +
                ", gender=" + gender +
                ", phonecontent=" + phonecontent +
                ", push=" + push +
                ", mc=" + mc +
                ", autoPlayVideo=" + autoPlayVideo +
                ", speakerOpened=" + speakerOpened +
                '}';
    }
}
