package com.briletec.tax.widget;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g;

public final class HomeDialog_ViewBinder implements g<HomeDialog> {
  @Override public Unbinder a(b_2 finder, HomeDialog target, Object source) {
    // Returns a HomeDialogUnbinder built from the same target, finder and source.
    return new HomeDialogUnbinder<>(target, finder, source);
  }
}
