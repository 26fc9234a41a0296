/*
 * Shows the sub-levels of the current course level as a vertical list loaded from the server,
 * after first loading the user's voice feedback clips. bindControls sends the voice request, and
 * both its success and error handlers then send the sub-level request, so the list request always
 * follows a voice reply. The voice reply fills arrVoice and the host HomeActivity's arrCorrect and
 * arrWrong lists. The sub-level reply fills arrSubLevel and hands it to SyllabusSubLevelAdapter.
 * NetworkCalls gets each request from getAPIB and reports back to SuccessCallBack or
 * ErrorCallBack, keyed by the API name.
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
import com.talledor.learning.Syllabus.adapter.SyllabusSubLevelAdapter;
import com.talledor.learning.Syllabus.model.SubLevelPojo;
import com.talledor.learning.Syllabus.model.VoicePojo;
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

public class SyllabusSubLevelFragment extends BaseFragment implements NetworkCalls.NetworkCallBack {

    RecyclerView recyclerSubLevel;
    SwipeRefreshLayout swipeToRefresh;
    AppTextView tvNoData;
    LinearLayout llMain;

    /**
     * Puts the title in the arguments bundle under "title", where onCreate reads it back, so the
     * title survives when the system re-creates the fragment.
     */
    public static SyllabusSubLevelFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        SyllabusSubLevelFragment fragment = new SyllabusSubLevelFragment();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Holds the voice records from the latest successful voice reply, index-aligned with
     * HomeActivity's arrCorrect and arrWrong.
     */
    public ArrayList<VoicePojo> arrVoice = new ArrayList<>();
    String title = "";

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseFragment's overload receives the layout id here instead of the plain
        // super.onCreate(Bundle), which is why the MissingSuperCall lint check is suppressed.
        super.onCreate(savedInstanceState, R.layout.fragment_syllabus_sub_level);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString returns null if the key is absent, so title can become null even
            // though it starts as "".
            title = args.getString("title");
        }
    }

    private NetworkCalls networkCall = null;

    @Override
    protected void initView(View view) {
        ((HomeActivity) getActivity()).setTitle(title);
        // networkCall must exist before bindControls or getData use it, because both send requests
        // through it.
        networkCall = new NetworkCalls(this, getActivity());
        recyclerSubLevel = view.findViewById(R.id.recycler_syllabus_sub_level);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        tvNoData = view.findViewById(R.id.tv_no_data);
        llMain = view.findViewById(R.id.ll_main);
    }

    @Override
    protected void bindControls() {

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only the sub-level list, not the voice clips, and hides the
                // spinner at once rather than waiting for the reply.
                getData();
                swipeToRefresh.setRefreshing(false);
            }
        });
        // Only the voice request is sent here; its callbacks send the sub-level request.
        networkCall.NetworkAPICall(WebConstants.VOICE_URL, true);
    }

    private void getData() {
        networkCall.NetworkAPICall(WebConstants.COURSES_SUB_LEVEL_URL, true);
    }

    @Override
    public Builders.Any.B getAPIB(String APINAME) {
        // Builds an Ion multipart request for the given API name; any other name returns null.
        Builders.Any.B ionAPIB = null;
        switch (APINAME) {
            case WebConstants.COURSES_SUB_LEVEL_URL:
                ionAPIB = Ion.with(getActivity()).load(WebConstants.COURSES_SUB_LEVEL_URL);
                // Course and level ids come from static fields on HomeActivity, so those fields
                // must be set before this screen loads.
                ionAPIB.setMultipartParameter("cource_id", HomeActivity.id)
                        .setMultipartParameter("user_id", AppController.getManager().getId())
                        .setMultipartParameter("level_id", HomeActivity.levelId);
                break;

            case WebConstants.VOICE_URL:
                ionAPIB = Ion.with(getActivity()).load(WebConstants.VOICE_URL);
                ionAPIB.setMultipartParameter("user_id", AppController.getManager().getId());
                break;
        }
        return ionAPIB;
    }

    ArrayList<SubLevelPojo> arrSubLevel = new ArrayList<>();


    @Override
    public void SuccessCallBack(JSONObject jsonObject, String APINAME) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + jsonObject.toString());
        Gson gson = new Gson();
        switch (APINAME) {
            case WebConstants.COURSES_SUB_LEVEL_URL:
                try {
                    // optBoolean gives false when "status" is missing or not a boolean, so such
                    // replies take the error path. If "message" is also missing, getString throws
                    // and the catch reports the exception text instead.
                    if (jsonObject.optBoolean("status")) {
                        llMain.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared as each reply arrives, so overlapping requests don't show
                        // every sub-level twice.
                        arrSubLevel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If an element of "data" is not an object, optJSONObject returns null
                            // and toString throws, which the catch turns into the no-data message.
                            arrSubLevel.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), SubLevelPojo.class));
                        }
                        recyclerSubLevel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        // A new adapter is built on each reply and given this fragment along with
                        // the refilled list.
                        recyclerSubLevel.setAdapter(new SyllabusSubLevelAdapter(this, arrSubLevel));
                    } else {
                        ErrorCallBack(jsonObject.getString("message"), APINAME);
                    }
                } catch (Exception ex) {
                    // Throwable's getLocalizedMessage returns getMessage unless overridden, so
                    // this text usually reads "msg : msg".
                    ErrorCallBack(ex.getMessage() + " : " + ex.getLocalizedMessage(), APINAME);
                    ex.printStackTrace();
                }
                break;
            case WebConstants.VOICE_URL:
                try {
                    // The list request is sent before the reply is parsed, so it goes out even
                    // when status is false or parsing throws.
                    getData();
                    if (jsonObject.optBoolean("status")) {
                        // All three lists are cleared together so they mirror only the latest
                        // reply and stay index-aligned.
                        arrVoice.clear();
                        ((HomeActivity)getActivity()).arrCorrect.clear();
                        ((HomeActivity)getActivity()).arrWrong.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // With three entries in "data", arrVoice, arrCorrect and arrWrong each
                            // end up with three items, item i taken from entry i.
                            arrVoice.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), VoicePojo.class));
                            ((HomeActivity)getActivity()).arrCorrect.add(arrVoice.get(i).getCorrect());
                            ((HomeActivity)getActivity()).arrWrong.add(arrVoice.get(i).getWrong());
                        }
                    }
                } catch (Exception ex) {
                    ErrorCallBack(ex.getMessage() + " : " + ex.getLocalizedMessage(), APINAME);
                    ex.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void ErrorCallBack(String errorResponse, String APINAME) {
        switch (APINAME) {
            case WebConstants.COURSES_SUB_LEVEL_URL:
                // Only the sub-level request changes the screen on failure; a failed settings
                // request still loads the list.
                llMain.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                // The text shown is either the server's "message" or the exception text built in
                // SuccessCallBack.
                tvNoData.setText(errorResponse);
                break;
            case WebConstants.VOICE_URL:
                getData();
                break;
        }
    }
}
