/*
 * Connects the views of ControlActivityD60's layout to the activity's fields using ButterKnife
 * helpers, and routes the clicks of seventeen buttons to the activity's single onClick. The
 * constructor looks up each id under a source view, checks its type and stores it in the matching
 * target field. For buttons, it also installs a debouncing listener and keeps the view in a
 * private field. unbind later nulls every target field and removes those listeners. It may run
 * only once per binding, because a second call finds target cleared and throws.
 */
package com.galvovo.hs.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.baselibrary.widgets.TrimView;
import com.valdelix.baselibrary.widgets.VerticalTrimView;
import com.galvovo.hs.R;
import com.galvovo.hs.widet.MyLineChartView;
import com.galvovo.hs.widet.TelloRockerView;

public class ControlActivityD60_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value marks the binding as released.
   */
  private ControlActivityD60 target;

  /**
   * Each of these holds a button that got a click listener. It is kept apart from the activity's
   * field so unbind can still reach the view after nulling that field.
   */
  private View backBtnView;
  private View speedBtnView;
  private View noHeadBtnView;
  private View controlBtnView;
  private View stopBtnView;
  private View albumBtnView;
  private View videoBtnView;
  private View photoBtnView;
  private View revBtnView;
  private View vrBtnView;
  private View controlSwitchBtnView;
  private View gravityBtnView;
  private View takeoffBtnView;
  private View landBtnView;
  private View gestureBtnView;
  private View trackBtnView;
  private View audioBtnView;

  /**
   * Searches the whole window through its decor view, so the activity's content view must already
   * be set; otherwise the first required lookup fails.
   */
  public ControlActivityD60_ViewBinding(ControlActivityD60 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds in a fixed order and stops at the first missing or mistyped view. The fields and
   * listeners bound before that point stay in place.
   */
  public ControlActivityD60_ViewBinding(final ControlActivityD60 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    // castView throws if the found view is not a CustomButton, so changing the layout to another
    // widget type fails here rather than at first use.
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    backBtnView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive before a runnable it
    // posts to the main thread has run, so a quick double tap sends only one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All buttons share this handler, so onClick must tell them apart by the view's id.
        target.onClick(v);
      }
    });
    // The same four steps repeat for each clickable button below: look up, cast, remember the
    // view, attach the listener.
    view = Utils.findRequiredView(source, R.id.speed_btn, "field 'speedBtn' and method 'onClick'");
    target.speedBtn = Utils.castView(view, R.id.speed_btn, "field 'speedBtn'", CustomButton.class);
    speedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_head_btn, "field 'noHeadBtn' and method 'onClick'");
    target.noHeadBtn = Utils.castView(view, R.id.no_head_btn, "field 'noHeadBtn'", CustomButton.class);
    noHeadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_btn, "field 'controlBtn' and method 'onClick'");
    target.controlBtn = Utils.castView(view, R.id.control_btn, "field 'controlBtn'", CustomButton.class);
    controlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_btn, "field 'stopBtn' and method 'onClick'");
    target.stopBtn = Utils.castView(view, R.id.stop_btn, "field 'stopBtn'", CustomButton.class);
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_btn, "field 'albumBtn' and method 'onClick'");
    target.albumBtn = Utils.castView(view, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
    albumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn, "field 'videoBtn' and method 'onClick'");
    target.videoBtn = Utils.castView(view, R.id.video_btn, "field 'videoBtn'", CustomButton.class);
    videoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_btn, "field 'photoBtn' and method 'onClick'");
    target.photoBtn = Utils.castView(view, R.id.photo_btn, "field 'photoBtn'", CustomButton.class);
    photoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rev_btn, "field 'revBtn' and method 'onClick'");
    target.revBtn = Utils.castView(view, R.id.rev_btn, "field 'revBtn'", CustomButton.class);
    revBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vr_btn, "field 'vrBtn' and method 'onClick'");
    target.vrBtn = Utils.castView(view, R.id.vr_btn, "field 'vrBtn'", CustomButton.class);
    vrBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_switch_btn, "field 'controlSwitchBtn' and method 'onClick'");
    target.controlSwitchBtn = Utils.castView(view, R.id.control_switch_btn, "field 'controlSwitchBtn'", CustomButton.class);
    controlSwitchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gravity_btn, "field 'gravityBtn' and method 'onClick'");
    target.gravityBtn = Utils.castView(view, R.id.gravity_btn, "field 'gravityBtn'", CustomButton.class);
    gravityBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These eight views get no listener, so they have no private view field, and unbind only nulls
    // their target fields.
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.background_iv, "field 'backgroundIv'", ImageView.class);
    target.upDownVtv = Utils.findRequiredViewAsType(source, R.id.up_down_vtv, "field 'upDownVtv'", VerticalTrimView.class);
    target.rotateHtv = Utils.findRequiredViewAsType(source, R.id.rotate_htv, "field 'rotateHtv'", TrimView.class);
    target.leftRightHtv = Utils.findRequiredViewAsType(source, R.id.left_right_htv, "field 'leftRightHtv'", TrimView.class);
    // powerTrv and directionTrv share a type, so only the id tells them apart; a swapped id would
    // still pass the type check.
    target.powerTrv = Utils.findRequiredViewAsType(source, R.id.power_trv, "field 'powerTrv'", TelloRockerView.class);
    target.directionTrv = Utils.findRequiredViewAsType(source, R.id.direction_trv, "field 'directionTrv'", TelloRockerView.class);
    target.videoTimeChronometer = Utils.findRequiredViewAsType(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'", Chronometer.class);
    target.flyLandLayout = Utils.findRequiredViewAsType(source, R.id.fly_land_layout, "field 'flyLandLayout'", LinearLayout.class);
    // The remaining buttons use btn_ ids and btn-prefixed fields, but their remembered views
    // follow the other naming, e.g. btnTakeoff is kept in takeoffBtnView.
    view = Utils.findRequiredView(source, R.id.btn_takeoff, "field 'btnTakeoff' and method 'onClick'");
    target.btnTakeoff = Utils.castView(view, R.id.btn_takeoff, "field 'btnTakeoff'", CustomButton.class);
    takeoffBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_land, "field 'btnLand' and method 'onClick'");
    target.btnLand = Utils.castView(view, R.id.btn_land, "field 'btnLand'", CustomButton.class);
    landBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gesture, "field 'btnGesture' and method 'onClick'");
    target.btnGesture = Utils.castView(view, R.id.btn_gesture, "field 'btnGesture'", CustomButton.class);
    gestureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_track, "field 'btnTrack' and method 'onClick'");
    target.btnTrack = Utils.castView(view, R.id.btn_track, "field 'btnTrack'", CustomButton.class);
    trackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", CustomButton.class);
    audioBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last four views are display-only and, like the earlier group, get no listener.
    target.handCountDownTv = Utils.findRequiredViewAsType(source, R.id.hand_count_down_tv, "field 'handCountDownTv'", TextView.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", TextView.class);
    target.trackView = Utils.findRequiredViewAsType(source, R.id.track_view, "field 'trackView'", TrackView.class);
    target.lineChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_view, "field 'lineChartView'", MyLineChartView.class);
  }

  /**
   * Clears target before touching anything so a repeated call fails fast. It then nulls all
   * twenty-nine view fields of the activity and finally detaches the seventeen listeners.
   */
  @Override
  public void unbind() {
    ControlActivityD60 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even if the activity object is held longer
    // than its layout.
    target.backBtn = null;
    target.speedBtn = null;
    target.noHeadBtn = null;
    target.controlBtn = null;
    target.stopBtn = null;
    target.albumBtn = null;
    target.videoBtn = null;
    target.photoBtn = null;
    target.revBtn = null;
    target.vrBtn = null;
    target.controlSwitchBtn = null;
    target.gravityBtn = null;
    target.backgroundIv = null;
    target.upDownVtv = null;
    target.rotateHtv = null;
    target.leftRightHtv = null;
    target.powerTrv = null;
    target.directionTrv = null;
    target.videoTimeChronometer = null;
    target.flyLandLayout = null;
    target.btnTakeoff = null;
    target.btnLand = null;
    target.btnGesture = null;
    target.btnTrack = null;
    target.btnAudio = null;
    target.handCountDownTv = null;
    target.hintText = null;
    target.trackView = null;
    target.lineChartView = null;

    // Each listener's anonymous class holds the activity, so removing it keeps a view that
    // outlives the activity from keeping the activity reachable. The private field is then cleared
    // too.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    speedBtnView.setOnClickListener(null);
    speedBtnView = null;
    noHeadBtnView.setOnClickListener(null);
    noHeadBtnView = null;
    controlBtnView.setOnClickListener(null);
    controlBtnView = null;
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
    albumBtnView.setOnClickListener(null);
    albumBtnView = null;
    videoBtnView.setOnClickListener(null);
    videoBtnView = null;
    photoBtnView.setOnClickListener(null);
    photoBtnView = null;
    revBtnView.setOnClickListener(null);
    revBtnView = null;
    vrBtnView.setOnClickListener(null);
    vrBtnView = null;
    controlSwitchBtnView.setOnClickListener(null);
    controlSwitchBtnView = null;
    gravityBtnView.setOnClickListener(null);
    gravityBtnView = null;
    // The five buttons bound after the display views are detached last, in the constructor's
    // order.
    takeoffBtnView.setOnClickListener(null);
    takeoffBtnView = null;
    landBtnView.setOnClickListener(null);
    landBtnView = null;
    gestureBtnView.setOnClickListener(null);
    gestureBtnView = null;
    trackBtnView.setOnClickListener(null);
    trackBtnView = null;
    audioBtnView.setOnClickListener(null);
    audioBtnView = null;
  }
}
