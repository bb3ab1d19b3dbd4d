/*
 * Holds an education stage and begin and end times as three editable strings, none validated.
 * Because the times are text, comparing them as strings gives the wrong order: "999" sorts after
 * "1000". A caller must parse both to long before checking that the end follows the begin.
 */
package com.briletec.model.special;

import java.io.Serializable;

/**
 * A degree education; the times are epoch-millis text.
 */
public class SpecialEducationDegreeInfo implements Serializable {

    private String educationStage;
    private String educationBeginTime;
    private String educationEndTime;

    public String getEducationStage() {
        return educationStage;
    }

    public void setEducationStage(String educationStage) {
        this.educationStage = educationStage;
    }

    public String getEducationBeginTime() {
        return educationBeginTime;
    }

    public void setEducationBeginTime(String educationBeginTime) {
        this.educationBeginTime = educationBeginTime;
    }

    public String getEducationEndTime() {
        return educationEndTime;
    }

    public void setEducationEndTime(String educationEndTime) {
        this.educationEndTime = educationEndTime;
    }
}
