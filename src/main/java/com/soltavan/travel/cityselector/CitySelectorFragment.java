/*
 * Lets the user pick a city from a fixed list or take the located city, and announces the choice
 * by posting ChangeCityEvent over EventBus. The fragment registers in onCreate and unregisters in
 * onDestroy, so it can receive LocationEvent before its view exists. The located city is kept in
 * fields and written to the view both when the view is built and on each update. Until a
 * LocationEvent arrives the top row reads as locating and taps on it are ignored.
 */
package com.soltavan.travel.cityselector;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.travel.R;
import com.soltavan.travel.cityselector.model.LocateState;
import com.soltavan.travel.event.ChangeCityEvent;
import com.soltavan.travel.event.LocationEvent;
import com.soltavan.travel.event.SideLetterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * City tab in the right drawer. The located city stands on top, the cities below; a tap posts
 * ChangeCityEvent, which MapActivity turns into that city's shops.
 */
public class CitySelectorFragment extends Fragment {
    private TextView mLocatedView;
    private ListView mCityList;
    /**
     * Starts as LOCATING and is only ever set to SUCCESS; nothing here resets it.
     */
    private int mLocateState = LocateState.LOCATING;
    private String mLocatedCity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_selector, container, false);
        mLocatedView = (TextView) view.findViewById(R.id.city_located);
        mLocatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while still locating, because mLocatedCity is still null then.
                if (mLocateState == LocateState.SUCCESS) {
                    EventBus.getDefault().post(new ChangeCityEvent(mLocatedCity));
                }
            }
        });
        final String[] cities = getResources().getStringArray(R.array.city_names);
        mCityList = (ListView) view.findViewById(R.id.city_list);
        mCityList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cities));
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                EventBus.getDefault().post(new ChangeCityEvent(cities[i]));
            }
        });
        // Applies a location that arrived before this view was built, for example when the view is
        // created again.
        updateLocatedView();
        return view;
    }

    private void updateLocatedView() {
        // The null check covers a LocationEvent arriving before onCreateView has run; the fields
        // keep the value for later.
        if (mLocatedView != null) {
            mLocatedView.setText(mLocateState == LocateState.SUCCESS ? "定位城市：" + mLocatedCity : "正在定位...");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        // Each LocationEvent overwrites the city, so the latest one wins.
        mLocatedCity = event.mCity;
        mLocateState = LocateState.SUCCESS;
        updateLocatedView();
    }

    /**
     * 抽屉滑动时回到列表顶部（定位城市所在）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SideLetterEvent event) {
        if (mCityList != null) {
            // setSelection(0) scrolls to the first entry of city_names; the located-city row is a
            // separate view outside this list.
            mCityList.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
