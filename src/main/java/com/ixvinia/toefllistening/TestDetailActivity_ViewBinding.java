package com.ixvinia.toefllistening;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dalatapp.listeningpackingtwo.R;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * Binds the test screen's views into the activity's fields by id, and routes clicks on the lyric
 * button to omLyric.
 */
public class TestDetailActivity_ViewBinding<T extends TestDetailActivity> implements Unbinder {
  protected T target;

  private View lyricView;

  public TestDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.seekBar = butterknife.a.b.a(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.txtStart = butterknife.a.b.a(source, R.id.txtStart, "field 'txtStart'", TextView.class);
    target.txtEnd = butterknife.a.b.a(source, R.id.txtEnd, "field 'txtEnd'", TextView.class);
    target.btnPlay = butterknife.a.b.a(source, R.id.buttonControl, "field 'btnPlay'", ImageButton.class);
    target.shimmerTextView = butterknife.a.b.a(source, R.id.shimmer_tv, "field 'shimmerTextView'", ShimmerTextView.class);
    View view;
    // The lyric view is looked up once and used both for the field and as the click source.
    view = butterknife.a.b.a(source, R.id.btnLyric, "field 'btnLyric' and method 'omLyric'");
    target.btnLyric = butterknife.a.b.b(view, R.id.btnLyric, "field 'btnLyric'", FloatingActionButton.class);
    lyricView = view;
    view.setOnClickListener(new butterknife.a.a() {
      @Override public void a(View v) {
        target.omLyric();
      }
    });
  }

}
