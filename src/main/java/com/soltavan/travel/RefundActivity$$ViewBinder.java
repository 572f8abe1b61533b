/*
 * Wires RefundActivity's six annotated fields to their views by resource id and routes clicks on
 * each of them to onViewClicked. bind looks up every view once, casts it into the matching field
 * and attaches a debouncing listener. unbind clears the same six fields, so the activity holds no
 * view references after it.
 */
package com.soltavan.travel;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generic over RefundActivity so that subclasses can reuse the same bindings.
 */
public class RefundActivity$$ViewBinder<T extends RefundActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs from ButterKnife.bind(this) in onCreate, after setContentView, because the views must
     * already be inflated for the lookups to find them.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: a missing id fails at bind time, and the quoted text names the
        // field and method in that error.
        view = finder.findRequiredView(source, R.id.request_refund, "field 'requestRefund' and method 'onViewClicked'");
        target.requestRefund = finder.castView(view, R.id.request_refund, "field 'requestRefund'");
        // The debouncing listener drops extra clicks that arrive in quick succession, so a double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                  View p0
            ) {
                // Passes the clicked view on, so that onViewClicked can tell the six sources apart
                // by id.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.init_view, "field 'initView' and method 'onViewClicked'");
        target.initView = finder.castView(view, R.id.init_view, "field 'initView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                  View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.refund_success_tv, "field 'refundSuccessTv' and method 'onViewClicked'");
        target.refundSuccessTv = finder.castView(view, R.id.refund_success_tv, "field 'refundSuccessTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                  View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.refund_success, "field 'refundSuccess' and method 'onViewClicked'");
        target.refundSuccess = finder.castView(view, R.id.refund_success, "field 'refundSuccess'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                  View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.request_refund_again_tv, "field 'requestRefundAgainTv' and method 'onViewClicked'");
        target.requestRefundAgainTv = finder.castView(view, R.id.request_refund_again_tv, "field 'requestRefundAgainTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                  View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.refund_fail, "field 'refundFail' and method 'onViewClicked'");
        target.refundFail = finder.castView(view, R.id.refund_fail, "field 'refundFail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                  View p0
            ) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only nulls the fields; the click listeners stay attached to the views themselves.
     */
    @Override public void unbind(T target) {
        target.requestRefund = null;
        target.initView = null;
        target.refundSuccessTv = null;
        target.refundSuccess = null;
        target.requestRefundAgainTv = null;
        target.refundFail = null;
    }
}
