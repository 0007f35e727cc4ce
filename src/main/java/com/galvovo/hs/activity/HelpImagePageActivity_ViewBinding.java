/*
 * Looks up the help screen's pager, back button and page indicator by id and assigns them to the
 * activity's fields, throwing at bind time if any is missing or of another type. unbind nulls them
 * and throws if called twice. No listeners are attached here, so the activity wires the back
 * button itself.
 */
package com.galvovo.hs.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.galvovo.hs.R;

public class HelpImagePageActivity_ViewBinding implements Unbinder {
  private HelpImagePageActivity target;

  /**
   * Uses the decor view, so setContentView must already have run.
   */
  public HelpImagePageActivity_ViewBinding(HelpImagePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpImagePageActivity_ViewBinding(HelpImagePageActivity target, View source) {
    this.target = target;

    target.contentVp = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'contentVp'", ViewPager.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicatorView, "field 'indicatorView'", IndicatorView.class);
  }

  @Override
  public void unbind() {
    HelpImagePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentVp = null;
    target.backBtn = null;
    target.indicatorView = null;
  }
}
