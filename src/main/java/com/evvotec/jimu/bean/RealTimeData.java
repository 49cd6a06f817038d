/*
 * Home-screen figures as deserialized; the counts are ints, while grade is text and must be
 * parsed, e.g. Double.parseDouble("3.5").
 */
package com.evvotec.jimu.bean;

/**
 * The home screen's figures: likes received, days online and level (grade, a decimal string).
 */
public class RealTimeData {
    private int slaveNumber;
    private int day;
    private String grade;

    public int getSlaveNumber() {
        return slaveNumber;
    }

    public int getDay() {
        return day;
    }

    public String getGrade() {
        return grade;
    }
}
