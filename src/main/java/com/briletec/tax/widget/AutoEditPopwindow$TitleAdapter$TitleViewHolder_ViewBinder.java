package com.briletec.tax.widget;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g;

/**
 * Builds a TitleViewHolderUnbinder, whose constructor assigns the holder's views from source.
 */
public final class AutoEditPopwindow$TitleAdapter$TitleViewHolder_ViewBinder implements g<AutoEditPopwindow.TitleAdapter.TitleViewHolder> {
  @Override public Unbinder a(b_2 finder,
      AutoEditPopwindow.TitleAdapter.TitleViewHolder target, Object source) {
    return new TitleViewHolderUnbinder<>(target, finder, source);
  }
}
