/*
 * Connects ExamOrderActivity's annotated view fields and its click handler to the inflated layout,
 * as ButterKnife.bind does at runtime. bind looks up each of five ids in the source, casts each
 * view into the matching field, and routes taps on the city label and the submit button to the
 * activity's onClick. unbind clears the five fields again.
 */
package com.soltavan.travel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExamOrderActivity$$ViewBinder<T extends ExamOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain all five views.
    view = (View) finder.findRequiredView(source, R.id.exam_postion_name, "field 'examPostionName'");
    target.examPostionName = (TextView) finder.castView(view, R.id.exam_postion_name, "field 'examPostionName'");
    view = (View) finder.findRequiredView(source, R.id.exam_postion_fee, "field 'examPostionFee'");
    target.examPostionFee = (TextView) finder.castView(view, R.id.exam_postion_fee, "field 'examPostionFee'");
    view = (View) finder.findRequiredView(source, R.id.exam_postion_city, "field 'examPostionCity' and method 'onClick'");
    target.examPostionCity = (TextView) finder.castView(view, R.id.exam_postion_city, "field 'examPostionCity'");
    // DebouncingOnClickListener filters out rapid repeat taps and then forwards the view to the
    // activity's single onClick, which tells the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.exam_postion_time, "field 'examPostionTime'");
    target.examPostionTime = (TextView) finder.castView(view, R.id.exam_postion_time, "field 'examPostionTime'");
    view = (View) finder.findRequiredView(source, R.id.exam_order_submit, "field 'examOrderSubmit' and method 'onClick'");
    target.examOrderSubmit = (Button) finder.castView(view, R.id.exam_order_submit, "field 'examOrderSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are set to null here; the listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.examPostionName = null;
    target.examPostionFee = null;
    target.examPostionCity = null;
    target.examPostionTime = null;
    target.examOrderSubmit = null;
  }
}
