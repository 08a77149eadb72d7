/*
 * Connects the test screen's layout to TestDetailActivity. The constructor looks up each view by
 * id in source, checks its type and stores it in the matching field. It must therefore run after
 * the layout is set. It also gives the lyric button a click listener that calls onLyric. unbind
 * detaches that listener and drops the activity reference, but leaves the fields set.
 */
package com.ixvinia.toefllistening;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalatapp.listeningpackingtwo.R;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * Binds the test screen's views into the activity's fields by id, and routes clicks on the lyric
 * button to onLyric.
 */
public class TestDetailActivity_ViewBinding<T extends TestDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can clear the listener attached below.
   */
  private View lyricView;

  public TestDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws at once, with the quoted description naming
    // the field in the error.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.txtStart = Utils.findRequiredViewAsType(source, R.id.txtStart, "field 'txtStart'", TextView.class);
    target.txtEnd = Utils.findRequiredViewAsType(source, R.id.txtEnd, "field 'txtEnd'", TextView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.buttonControl, "field 'btnPlay'", ImageButton.class);
    target.shimmerTextView = Utils.findRequiredViewAsType(source, R.id.shimmer_tv, "field 'shimmerTextView'", ShimmerTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnLyric, "field 'btnLyric' and method 'onLyric'");
    target.btnLyric = Utils.castView(view, R.id.btnLyric, "field 'btnLyric'", FloatingActionButton.class);
    lyricView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so onLyric runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLyric();
      }
    });
  }

  @Override
  public void unbind() {
    lyricView.setOnClickListener(null);
    target = null;
  }
}
