/*
 * ButterKnife binding that finds the three required buttons in the activity's inflated layout and
 * forwards their clicks to clickConversation, clickLecture and onRate on the target. Each listener
 * is a DebouncingOnClickListener, which suppresses rapid repeat clicks. The buttons are kept in
 * fields so that unbind can remove their listeners and drop the reference to the activity.
 */
package com.ixvinia.toefllistening;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalatapp.listeningpackingtwo.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View conversationButton;

  private View lectureButton;

  private View rateButton;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the handler in that error.
    view = Utils.findRequiredView(source, R.id.btnCoversation, "method 'clickConversation'");
    conversationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConversation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLecture, "method 'clickLecture'");
    lectureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLecture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRate, "method 'onRate'");
    rateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRate();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the listeners and the target lets the activity be collected even if the views
    // outlive it.
    conversationButton.setOnClickListener(null);
    lectureButton.setOnClickListener(null);
    rateButton.setOnClickListener(null);
    target = null;
  }
}
