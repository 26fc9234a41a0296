/*
 * Lists the units of the current course sub-level, loaded from the server into a vertical
 * RecyclerView through UnitAdapter. bindControls sends the request at start, and pull-to-refresh
 * sends it again. NetworkCalls gets the request from getAPIB and passes the reply to
 * SuccessCallBack or ErrorCallBack, keyed by the API name. A reply whose status is true replaces
 * arrUnit and shows the list. Any other outcome hides the list and shows a message in tvNoData.
 * Course, level and sub-level ids are read from static fields on HomeActivity.
 */
package com.talledor.learning.Syllabus.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talledor.learning.AppController;
import com.talledor.learning.Base.BaseFragment;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.activity.HomeActivity;
import com.talledor.learning.Syllabus.adapter.UnitAdapter;
import com.talledor.learning.Syllabus.model.UnitPojo;
import com.talledor.learning.network.NetworkCalls;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitFragment extends BaseFragment implements NetworkCalls.NetworkCallBack {

    RecyclerView recyclerUnit;
    SwipeRefreshLayout swipeToRefresh;
    AppTextView tvNoData;
    LinearLayout llMain;

    /**
     * Stores the title in the arguments bundle so onCreate can read it back, even after the system
     * re-creates the fragment.
     */
    public static UnitFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        UnitFragment fragment = new UnitFragment();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    String title = "";

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseFragment's overload receives the layout id, which is why the plain super call is
        // absent and the lint check is suppressed.
        super.onCreate(savedInstanceState, R.layout.fragment_syllabus_units);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString returns null when "title" is absent, so title can become null.
            title = args.getString("title");
        }
    }

    private NetworkCalls networkCall = null;

    @Override
    protected void initView(View view) {
        ((HomeActivity) getActivity()).setTitle(title);
        // networkCall must be set here before bindControls calls getData.
        networkCall = new NetworkCalls(this, getActivity());
        // The units layout must declare a view with this id, or recyclerUnit is null when the
        // reply arrives.
        recyclerUnit = view.findViewById(R.id.recycler_syllabus_sub_level);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        tvNoData = view.findViewById(R.id.tv_no_data);
        llMain = view.findViewById(R.id.ll_main);
    }

    @Override
    protected void bindControls() {

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The spinner is hidden as soon as the request is sent, not when the reply
                // arrives.
                swipeToRefresh.setRefreshing(false);
            }
        });
        // Initial load; the same request is reused for pull-to-refresh.
        getData();
    }

    private void getData() {
        networkCall.NetworkAPICall(WebConstants.UNIT_URL, true);
    }

    @Override
    public Builders.Any.B getAPIB(String APINAME) {
        // Only UNIT_URL gets a builder; any other name returns null.
        Builders.Any.B ionAPIB = null;
        switch (APINAME) {
            case WebConstants.UNIT_URL:
                ionAPIB = Ion.with(getActivity()).load(WebConstants.UNIT_URL);
//    cource_id,level_id,sub_level_id,user_id

                ionAPIB.setMultipartParameter("cource_id", HomeActivity.id)
                        .setMultipartParameter("level_id", HomeActivity.levelId)
                        .setMultipartParameter("user_id", AppController.getManager().getId())
                        .setMultipartParameter("sub_level_id", HomeActivity.subLevelId);
                break;

        }
        return ionAPIB;
    }

    ArrayList<UnitPojo> arrUnit = new ArrayList<>();

    @Override
    public void SuccessCallBack(JSONObject jsonObject, String APINAME) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + jsonObject.toString());
        Gson gson = new Gson();
        switch (APINAME) {
            case WebConstants.UNIT_URL:
                try {
                    // A missing or non-boolean "status" reads as false and takes the error path. A
                    // missing "message" then throws, and the catch reports the exception text.
                    if (jsonObject.optBoolean("status")) {
                        llMain.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared as each reply arrives, so overlapping requests don't show
                        // every unit twice.
                        arrUnit.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A non-object element gives null from optJSONObject, so toString
                            // throws and the catch shows the error text.
                            arrUnit.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), UnitPojo.class));
                        }
                        recyclerUnit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        // A new adapter is built on every successful reply and given this fragment
                        // and the refilled list.
                        recyclerUnit.setAdapter(new UnitAdapter(this, arrUnit));
                    } else {
                        ErrorCallBack(jsonObject.getString("message"), APINAME);
                    }
                } catch (Exception ex) {
                    // Because getLocalizedMessage defaults to getMessage, this usually reads "msg
                    // : msg".
                    ErrorCallBack(ex.getMessage() + " : " + ex.getLocalizedMessage(), APINAME);
                    ex.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void ErrorCallBack(String errorResponse, String APINAME) {
        // Names other than UNIT_URL are ignored, so they leave the screen unchanged.
        switch (APINAME) {
            case WebConstants.UNIT_URL:
                llMain.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(errorResponse);
                break;
        }
    }
}
