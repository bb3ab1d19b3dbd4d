package com.briletec.tax.ui.special.education;

import com.briletec.model.special.SpecialEducationCareerInfo;
import com.briletec.model.special.SpecialEducationDegreeInfo;

/**
 * Posted by the degree (type 1) and qualification (type 2) forms; a null entry empties that list
 * on EducationActivity.
 */
public class EducationEvent {

    public int type;
    public SpecialEducationDegreeInfo degreeInfo;
    public SpecialEducationCareerInfo careerInfo;

    public EducationEvent(SpecialEducationDegreeInfo degreeInfo, int type) {
        this.degreeInfo = degreeInfo;
        this.type = type;
    }

    public EducationEvent(SpecialEducationCareerInfo careerInfo, int type) {
        this.careerInfo = careerInfo;
        this.type = type;
    }
}
