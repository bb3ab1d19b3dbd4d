package com.briletec.tax.ui.invoice.title;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Gives ButterKnife the InvoiceTitleListBinder for this activity.
 */
public final class InvoiceTitleListActivity_ViewBinder implements ViewBinder<InvoiceTitleListActivity> {
  @Override public Unbinder bind(Finder finder, final InvoiceTitleListActivity target,
      Object source) {
    return new InvoiceTitleListBinder<>(target, finder, source);
  }
}
