/*
 * Fetches and lists the levels of the course whose id is in HomeActivity.id, and titles the screen
 * with HomeActivity.title. Unlike the course list, it keeps no cache. getData runs once from
 * bindControls and again on each pull-to-refresh, and it always posts the request. As the
 * NetworkCallBack of its NetworkCalls, the fragment builds the request in getAPIB and fills its
 * own arrayList in SuccessCallBack before handing it to a fresh SyllabusLevelAdapter. Failed
 * requests and unsuccessful replies show their message in tvNoData and hide the list area.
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
import com.talledor.learning.Syllabus.adapter.SyllabusLevelAdapter;
import com.talledor.learning.Syllabus.model.LevelPojo;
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

public class SyllabusLevelFragment extends BaseFragment implements NetworkCalls.NetworkCallBack {

    /**
     * Also serves as a switch case label, so it must stay a compile-time constant String.
     */
    private static final String LEVELS_URL = WebConstants.COURSES_LEVEL_URL;

    RecyclerView recyclerSyllabusLevel;
    SwipeRefreshLayout swipeToRefresh;
    /**
     * Owned by this fragment and reused across refreshes. Every new adapter receives this same
     * list instance.
     */
    ArrayList<LevelPojo> arrayList = new ArrayList<>();
    AppTextView tvNoData;
    LinearLayout llMain;

    private NetworkCalls networkCall = null;

    public static SyllabusLevelFragment newInstance() {

        Bundle args = new Bundle();

        SyllabusLevelFragment fragment = new SyllabusLevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands this screen's layout to BaseFragment's two-argument onCreate. The lint suppression
     * covers the skipped one-argument super call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.fragment_syllabus_level);
    }

    @Override
    protected void initView(View view) {

        ((HomeActivity) getActivity()).setTitle(HomeActivity.title);
        networkCall = new NetworkCalls(this, getActivity());
        recyclerSyllabusLevel = view.findViewById(R.id.recycler_syllabus_level);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        tvNoData = view.findViewById(R.id.tv_no_data);
        llMain = view.findViewById(R.id.ll_main);
    }

    @Override
    protected void bindControls() {

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden as soon as the request starts, not when its reply arrives.
                getData();
                swipeToRefresh.setRefreshing(false);
            }
        });

        getData();
    }

    private void getData() {

        networkCall.NetworkAPICall(LEVELS_URL, true);

    }


    @Override
    public Builders.Any.B getAPIB(String url) {
        switch (url) {
            case LEVELS_URL:
                Builders.Any.B b = Ion.with(getActivity())
                        .load(LEVELS_URL);
                // The course id is sent under the key "cource_id" exactly as spelled, alongside
                // user_id. Both values are read only when the request is built, so HomeActivity.id
                // has to be set before this screen fetches.
                b.setMultipartParameter("cource_id", HomeActivity.id).setMultipartParameter("user_id", AppController.getManager().getId());
                return b;
            default:
                return null;
        }
    }

    @Override
    public void SuccessCallBack(JSONObject jsonObject, String url) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + jsonObject.toString());
        Gson gson = new Gson();

        switch (url) {
            case LEVELS_URL:
                try {
                    // A missing or non-true "status" counts as failure. The server's "message" is
                    // then shown, or, if that key is absent, the exception text from the catch
                    // below.
                    if (jsonObject.optBoolean("status")) {
                        llMain.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is emptied when the reply arrives, so the shown list changes
                        // only with its new adapter and a refresh is not appended to the old rows.
                        arrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayList.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), LevelPojo.class));
                        }

                        recyclerSyllabusLevel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        recyclerSyllabusLevel.setAdapter(new SyllabusLevelAdapter(this, arrayList));

                    } else ErrorCallBack(jsonObject.getString("message"), url);
                } catch (Exception e) {
                    // Parsing errors, such as an element that is not a JSON object, end here and
                    // are shown the same way as server errors.
                    ErrorCallBack(e.getMessage() + " : " + e.getLocalizedMessage(), url);
                    e.printStackTrace();
                }
                break;
        }

    }


    @Override
    public void ErrorCallBack(String message, String url) {
        switch (url) {
            case LEVELS_URL:
                // Hides the level list and shows the message. A later successful refresh makes the
                // list visible again.
                llMain.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(message);
                break;
        }
    }
}
