// Stand-in for the pull-to-refresh library's PullToRefreshListView: a ListView (carrying one header of its own for the pull hint) that refreshes on a pull at its top or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private final TextView mHintView;

    /**
     * The pull hint here is a plain TextView in a non-selectable list header, shown with the text
     * passed to onPullStateChanged and hidden on null, whereas the library draws its own loading
     * layouts with arrow and spinner outside the list.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView listView = new ListView(context);
        FrameLayout header = new FrameLayout(context);
        mHintView = new TextView(context);
        mHintView.setText("下拉刷新");
        mHintView.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        mHintView.setPadding(0, padding, 0, padding);
        mHintView.setVisibility(View.GONE);
        header.addView(mHintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header, null, false);
        setRefreshableView(listView);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected void onPullStateChanged(String hint) {
        if (hint == null) {
            mHintView.setVisibility(View.GONE);
        } else {
            mHintView.setText(hint);
            mHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int childCount = list.getChildCount();
        if (childCount == 0) {
            return true;
        }
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(childCount - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
