package com.briletec.tax.ui.special.rental;

import com.briletec.model.special.SpecialRentalinfo;

/**
 * Posted by the landlord and lease forms; RentalActivity replaces its record with this one.
 */
public class RentalInfoEvent {

    public SpecialRentalinfo rentalInfo;

    public RentalInfoEvent(SpecialRentalinfo rentalInfo) {
        this.rentalInfo = rentalInfo;
    }
}
