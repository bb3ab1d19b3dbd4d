package com.briletec.tax.widget;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g;

public final class ShareFragmentDialog_ViewBinder implements g<ShareFragmentDialog> {
  @Override public Unbinder a(b_2 finder, ShareFragmentDialog target, Object source) {
    // Returns a ShareFragmentDialogUnbinder built from target, finder and source.
    return new ShareFragmentDialogUnbinder<>(target, finder, source);
  }
}
