/*
 * Binds the learn screen's back button and four video buttons into LearnActivity and sends every
 * tap to its one onClick, which dispatches on the view id. Each clickable view is also kept in a
 * private field so unbind can remove its listener after the activity's fields are nulled.
 */
package com.galvovo.hs.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.galvovo.hs.R;

public class LearnActivity_ViewBinding implements Unbinder {
  private LearnActivity target;

  private View backBtnView;

  private View btnD10View;

  private View btnD23View;

  private View btnD60View;

  private View btnD70View;

  public LearnActivity_ViewBinding(LearnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener captures it. The listeners keep the activity
   * reachable until unbind clears them.
   */
  public LearnActivity_ViewBinding(final LearnActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with this description, and castView throws if the
    // view is not the declared type, so layout mismatches show up at bind time.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_d10, "field 'btnD10' and method 'onClick'");
    target.btnD10 = Utils.castView(view, R.id.btn_d10, "field 'btnD10'", ImageView.class);
    btnD10View = view;
    // Taps pass through a debouncing listener whose lock is shared by all such listeners. Rapid
    // taps on the video buttons therefore start only one view intent until the lock is released on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_d23, "field 'btnD23' and method 'onClick'");
    target.btnD23 = Utils.castView(view, R.id.btn_d23, "field 'btnD23'", ImageView.class);
    btnD23View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_d60, "field 'btnD60' and method 'onClick'");
    target.btnD60 = Utils.castView(view, R.id.btn_d60, "field 'btnD60'", ImageView.class);
    btnD60View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_d70, "field 'btnD70' and method 'onClick'");
    target.btnD70 = Utils.castView(view, R.id.btn_d70, "field 'btnD70'", ImageView.class);
    btnD70View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LearnActivity target = this.target;
    // A null target means unbind already ran, so a second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.btnD10 = null;
    target.btnD23 = null;
    target.btnD60 = null;
    target.btnD70 = null;

    // Listeners are cleared through the private view fields because the activity's own fields were
    // just set to null.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    btnD10View.setOnClickListener(null);
    btnD10View = null;
    btnD23View.setOnClickListener(null);
    btnD23View = null;
    btnD60View.setOnClickListener(null);
    btnD60View = null;
    btnD70View.setOnClickListener(null);
    btnD70View = null;
  }
}
