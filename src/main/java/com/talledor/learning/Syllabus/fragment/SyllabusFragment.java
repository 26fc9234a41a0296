/*
 * Shows the course list. It reuses the static HomeActivity.arrSyllabus when that list already
 * holds entries, and otherwise fetches it from COURSES_URL. The fragment is the NetworkCallBack
 * for its own NetworkCalls: getAPIB builds the request, and SuccessCallBack or ErrorCallBack
 * handles the reply, each switching on the URL. A good reply refills the shared static list and
 * installs a new SyllabusAdapter. Any failure hides the list area and shows the message in
 * tvNoData. initView must run before bindControls, because bindControls uses the views and the
 * NetworkCalls that initView creates.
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
import com.talledor.learning.Syllabus.adapter.SyllabusAdapter;
import com.talledor.learning.Syllabus.model.SyllabusPojo;
import com.talledor.learning.network.NetworkCalls;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyllabusFragment extends BaseFragment implements NetworkCalls.NetworkCallBack {

    /**
     * Used as a switch case label, so WebConstants.COURSES_URL has to remain a compile-time
     * constant String.
     */
    private static final String COURSES_URL = WebConstants.COURSES_URL;

    RecyclerView recyclerSyllabus;
    SwipeRefreshLayout swipeToRefresh;
    AppTextView tvNoData;
    LinearLayout llMain;

    private NetworkCalls networkCall = null;

    /**
     * The arguments bundle is empty; everything this screen needs comes from HomeActivity and
     * AppController.
     */
    public static SyllabusFragment newInstance() {

        Bundle args = new Bundle();

        SyllabusFragment fragment = new SyllabusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Calls BaseFragment's two-argument onCreate with this screen's layout instead of the
     * one-argument super. That call is what the MissingSuperCall suppression covers.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.fragment_syllabus);


    }

    @Override
    protected void initView(View view) {

        ((HomeActivity) getActivity()).setTitle(getResources().getString(R.string.learning_app));
        // Passing this fragment as the callback routes the replies to getAPIB, SuccessCallBack and
        // ErrorCallBack below.
        networkCall = new NetworkCalls(this, getActivity());
        recyclerSyllabus = view.findViewById(R.id.recycler_syllabus);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        tvNoData = view.findViewById(R.id.tv_no_data);
        llMain = view.findViewById(R.id.ll_main);
    }

    @Override
    protected void bindControls() {

        // Pull-to-refresh always refetches, even when the cache is filled. The spinner is stopped
        // straight away rather than when the reply arrives.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                networkCall.NetworkAPICall(COURSES_URL, true);
                swipeToRefresh.setRefreshing(false);
            }
        });

        getData();
    }

    private void getData() {
        // A non-empty static list skips the network entirely, so the rows may come from an earlier
        // fetch. A null or empty list triggers the request instead.
        if (HomeActivity.arrSyllabus != null && HomeActivity.arrSyllabus.size() != 0) {
            recyclerSyllabus.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerSyllabus.setAdapter(new SyllabusAdapter(this, HomeActivity.arrSyllabus));
        } else
            networkCall.NetworkAPICall(COURSES_URL, true);

    }


    @Override
    public Builders.Any.B getAPIB(String url) {
        switch (url) {
            case COURSES_URL:
                // Posts the current user's id as the multipart field user_id. Any other URL yields
                // null.
                return (Builders.Any.B) Ion.with(getActivity())
                        .load(COURSES_URL)
                        .setMultipartParameter("user_id", AppController.getManager().getId());
            default:
                return null;
        }
    }

    @Override
    public void SuccessCallBack(JSONObject jsonObject, String url) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + jsonObject.toString());
        Gson gson = new Gson();
        switch (url) {
            case COURSES_URL:
                try {
                    // optBoolean returns false when "status" is missing, so such a reply takes the
                    // error path. If "message" is also missing, getString throws and the catch
                    // below handles it.
                    if (jsonObject.optBoolean("status")) {
                        llMain.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The static list is cleared in place, so the cache that getData reads
                        // afterwards holds only this reply's items.
                        HomeActivity.arrSyllabus.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HomeActivity.arrSyllabus.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), SyllabusPojo.class));
                        }

                        recyclerSyllabus.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        recyclerSyllabus.setAdapter(new SyllabusAdapter(this, HomeActivity.arrSyllabus));


                    } else {
                        ErrorCallBack(jsonObject.getString("message"), url);
                    }
                } catch (Exception e) {
                    // Any exception, such as a JSONException for a missing "data" key, is shown
                    // through ErrorCallBack. getLocalizedMessage returns the same text as
                    // getMessage by default, so the message usually appears twice, joined by " :
                    // ".
                    ErrorCallBack(e.getMessage() + " : " + e.getLocalizedMessage(), url);
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void ErrorCallBack(String message, String url) {
        switch (url) {
            case COURSES_URL:
                // Errors replace the whole list area with the message text, and the next good
                // reply reverses this.
                llMain.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(message);
                break;
        }
    }
}
