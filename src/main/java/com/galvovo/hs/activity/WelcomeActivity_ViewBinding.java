/*
 * Connects WelcomeActivity to its layout views, as ButterKnife.bind(this) expects. It writes the
 * versionTv, playBtn and btnFacebook fields and routes clicks from five views to the activity's
 * onClick. It also keeps those views so that unbind can detach the listeners and clear the fields,
 * and unbind may run only once.
 */
package com.galvovo.hs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.galvovo.hs.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View playBtnView;
  private View btnFacebookView;
  private View helpBtnView;
  private View btnMediaView;
  private View bntLearnView;

  /**
   * Searches the whole window's decor view, so any view in the activity's layout can be found.
   */
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted description names the field or
    // method in that error.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onClick'");
    target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", TextView.class);
    playBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled.
    // This short guard is separate from WelcomeActivity's own 2 s checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facebook, "field 'btnFacebook' and method 'onClick'");
    target.btnFacebook = Utils.castView(view, R.id.btn_facebook, "field 'btnFacebook'", CustomButton.class);
    btnFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Help, media and learn are click targets only, with no activity field. Their views are kept
    // here solely so unbind can clear the listeners.
    view = Utils.findRequiredView(source, R.id.help_btn, "method 'onClick'");
    helpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_media, "method 'onClick'");
    btnMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bnt_learn, "method 'onClick'");
    bntLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;
    target.playBtn = null;
    target.btnFacebook = null;

    // Detaching listeners drops their references to the activity, so the views no longer keep it
    // alive.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    btnFacebookView.setOnClickListener(null);
    btnFacebookView = null;
    helpBtnView.setOnClickListener(null);
    helpBtnView = null;
    btnMediaView.setOnClickListener(null);
    btnMediaView = null;
    bntLearnView.setOnClickListener(null);
    bntLearnView = null;
  }
}
