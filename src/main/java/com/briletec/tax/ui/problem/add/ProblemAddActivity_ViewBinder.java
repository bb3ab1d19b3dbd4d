package com.briletec.tax.ui.problem.add;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ButterKnife's entry point for ProblemAddActivity; the binding itself is in
 * ProblemAddActivity_Unbinder.
 */
public final class ProblemAddActivity_ViewBinder implements ViewBinder<ProblemAddActivity> {
    @Override
    public Unbinder bind(Finder finder, ProblemAddActivity target, Object source) {
        return new ProblemAddActivity_Unbinder<>(target, finder, source);
    }
}
