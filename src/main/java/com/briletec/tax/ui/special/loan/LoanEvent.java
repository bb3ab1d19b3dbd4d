package com.briletec.tax.ui.special.loan;

import com.briletec.model.special.SpecialLoanInfo;

/**
 * Posted to LoanActivity: type 1 replaces its whole loan info, type 2 only the loan items and the
 * selected loan type.
 */
public class LoanEvent {

    public SpecialLoanInfo loanInfo;
    public int type;

    public LoanEvent(SpecialLoanInfo loanInfo, int type) {
        this.loanInfo = loanInfo;
        this.type = type;
    }
}
