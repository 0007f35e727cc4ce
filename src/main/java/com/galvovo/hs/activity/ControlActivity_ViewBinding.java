/*
 * Binds the control screen's views from a root view into ControlActivity's fields, then sends
 * every button's taps to the activity's single onClick method; unbind undoes all of it. The
 * constructor looks up each required view by id and casts it to the field's widget type. For
 * buttons it also keeps the raw view in a private field so the listener can be cleared later.
 * Display-only widgets such as the trim views, rocker views, chronometer, track view and chart are
 * only assigned and get no listener. The binder holds these references from construction until
 * unbind, which may be called at most once.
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

public class ControlActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the bindings as already cleared, and
   * unbind uses that to detect a second call.
   */
  private ControlActivity target;

  /**
   * Each ...View field keeps the clickable view separate from the activity's typed field. That way
   * unbind can still detach the listener after the activity's field has been nulled.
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

  private View btnToFlyView;

  private View btnGestureView;

  private View btnTrackView;

  private View btnAudioView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set;
   * otherwise the required lookups below find nothing and throw.
   */
  public ControlActivity_ViewBinding(ControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it. Every listener calls the same
   * target.onClick, so the activity must tell the buttons apart by the clicked view's id.
   */
  public ControlActivity_ViewBinding(final ControlActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying this description if the id is not
    // in the layout. A missing button therefore fails at bind time instead of leaving a null field
    // for later.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    // castView checks the found view against CustomButton and reports the field name if the layout
    // uses a different widget type.
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    backBtnView = view;
    // The debouncing listener drops further taps until its reset has run on the main thread. That
    // lock is shared by all such listeners, so a quick double tap reaches onClick only once, even
    // across two different buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_btn, "field 'speedBtn' and method 'onClick'");
    target.speedBtn = Utils.castView(view, R.id.speed_btn, "field 'speedBtn'", CustomButton.class);
    speedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_head_btn, "field 'noHeadBtn' and method 'onClick'");
    target.noHeadBtn = Utils.castView(view, R.id.no_head_btn, "field 'noHeadBtn'", CustomButton.class);
    noHeadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_btn, "field 'controlBtn' and method 'onClick'");
    target.controlBtn = Utils.castView(view, R.id.control_btn, "field 'controlBtn'", CustomButton.class);
    controlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_btn, "field 'stopBtn' and method 'onClick'");
    target.stopBtn = Utils.castView(view, R.id.stop_btn, "field 'stopBtn'", CustomButton.class);
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_btn, "field 'albumBtn' and method 'onClick'");
    target.albumBtn = Utils.castView(view, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
    albumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_btn, "field 'videoBtn' and method 'onClick'");
    target.videoBtn = Utils.castView(view, R.id.video_btn, "field 'videoBtn'", CustomButton.class);
    videoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_btn, "field 'photoBtn' and method 'onClick'");
    target.photoBtn = Utils.castView(view, R.id.photo_btn, "field 'photoBtn'", CustomButton.class);
    photoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rev_btn, "field 'revBtn' and method 'onClick'");
    target.revBtn = Utils.castView(view, R.id.rev_btn, "field 'revBtn'", CustomButton.class);
    revBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vr_btn, "field 'vrBtn' and method 'onClick'");
    target.vrBtn = Utils.castView(view, R.id.vr_btn, "field 'vrBtn'", CustomButton.class);
    vrBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.control_switch_btn, "field 'controlSwitchBtn' and method 'onClick'");
    target.controlSwitchBtn = Utils.castView(view, R.id.control_switch_btn, "field 'controlSwitchBtn'", CustomButton.class);
    controlSwitchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gravity_btn, "field 'gravityBtn' and method 'onClick'");
    target.gravityBtn = Utils.castView(view, R.id.gravity_btn, "field 'gravityBtn'", CustomButton.class);
    gravityBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views from here to flyLandLayout receive no clicks. findRequiredViewAsType does the lookup
    // and the type check in one call and fails the same way on a missing or mistyped view.
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.background_iv, "field 'backgroundIv'", ImageView.class);
    target.upDownVtv = Utils.findRequiredViewAsType(source, R.id.up_down_vtv, "field 'upDownVtv'", VerticalTrimView.class);
    target.rotateHtv = Utils.findRequiredViewAsType(source, R.id.rotate_htv, "field 'rotateHtv'", TrimView.class);
    target.leftRightHtv = Utils.findRequiredViewAsType(source, R.id.left_right_htv, "field 'leftRightHtv'", TrimView.class);
    target.powerTrv = Utils.findRequiredViewAsType(source, R.id.power_trv, "field 'powerTrv'", TelloRockerView.class);
    target.directionTrv = Utils.findRequiredViewAsType(source, R.id.direction_trv, "field 'directionTrv'", TelloRockerView.class);
    target.videoTimeChronometer = Utils.findRequiredViewAsType(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'", Chronometer.class);
    target.flyLandLayout = Utils.findRequiredViewAsType(source, R.id.fly_land_layout, "field 'flyLandLayout'", LinearLayout.class);
    // The second group of buttons is wired exactly like the first, with the same shared debounce
    // and the same onClick entry point.
    view = Utils.findRequiredView(source, R.id.btn_to_fly, "field 'btnToFly' and method 'onClick'");
    target.btnToFly = Utils.castView(view, R.id.btn_to_fly, "field 'btnToFly'", CustomButton.class);
    btnToFlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gesture, "field 'btnGesture' and method 'onClick'");
    target.btnGesture = Utils.castView(view, R.id.btn_gesture, "field 'btnGesture'", CustomButton.class);
    btnGestureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_track, "field 'btnTrack' and method 'onClick'");
    target.btnTrack = Utils.castView(view, R.id.btn_track, "field 'btnTrack'", CustomButton.class);
    btnTrackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", CustomButton.class);
    btnAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // After the last four display-only views are bound, every ...View field is non-null. unbind
    // relies on this when it clears listeners without null checks.
    target.handCountDownTv = Utils.findRequiredViewAsType(source, R.id.hand_count_down_tv, "field 'handCountDownTv'", TextView.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", TextView.class);
    target.trackView = Utils.findRequiredViewAsType(source, R.id.track_view, "field 'trackView'", TrackView.class);
    target.lineChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_view, "field 'lineChartView'", MyLineChartView.class);
  }

  @Override
  public void unbind() {
    // Copying target into a local lets the field be cleared at once while the activity's fields
    // stay reachable below.
    ControlActivity target = this.target;
    // A second unbind throws rather than passing silently, so each binding must be paired with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases the views so a destroyed activity does not keep its
    // view tree alive. ControlActivity code that runs after unbind will see null here.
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
    target.btnToFly = null;
    target.btnGesture = null;
    target.btnTrack = null;
    target.btnAudio = null;
    target.handCountDownTv = null;
    target.hintText = null;
    target.trackView = null;
    target.lineChartView = null;

    // Clearing each listener breaks the link from the view back to the activity captured in the
    // anonymous listener. The private view fields are used because the activity's copies were
    // nulled above.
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
    btnToFlyView.setOnClickListener(null);
    btnToFlyView = null;
    btnGestureView.setOnClickListener(null);
    btnGestureView = null;
    btnTrackView.setOnClickListener(null);
    btnTrackView = null;
    btnAudioView.setOnClickListener(null);
    btnAudioView = null;
  }
}
