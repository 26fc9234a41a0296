/*
 * Runs a word practice screen. It loads the user's word list, speaks a word through TextToSpeech,
 * hears the user's attempt through the system speech recognizer, and plays a feedback sound
 * depending on whether the recognized text matches. Start-up sends the voice request, whose
 * callbacks then request the word list, and also asks the system to check text-to-speech data.
 * onActivityResult handles both that check and the recognizer's reply. saySomething and
 * promptSpeechInput set the target word that checkAnswer compares against. Feedback plays a random
 * entry from HomeActivity's arrCorrect or arrWrong, or a bundled raw sound when arrCorrect is
 * empty.
 */
package com.talledor.learning.Syllabus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talledor.learning.AppController;
import com.talledor.learning.Base.BaseFragment;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.activity.HomeActivity;
import com.talledor.learning.Syllabus.adapter.WordAdapter;
import com.talledor.learning.Syllabus.model.Questionpojo;
import com.talledor.learning.Syllabus.model.VoicePojo;
import com.talledor.learning.network.NetworkCalls;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordListFragment extends BaseFragment implements NetworkCalls.NetworkCallBack, TextToSpeech.OnInitListener, MediaPlayer.OnPreparedListener {

    RecyclerView recyclerWordList;
    SwipeRefreshLayout swipeToRefresh;
    AppTextView tvNoData, tvCount;

    /**
     * The bundle stays empty because this screen takes no arguments.
     */
    public static WordListFragment newInstance() {
        Bundle bundle = new Bundle();
        WordListFragment fragment = new WordListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds the voice records from the latest successful voice reply, index-aligned with
     * HomeActivity's arrCorrect and arrWrong.
     */
    public ArrayList<VoicePojo> arrVoice = new ArrayList<>();
    /**
     * Replaced on each successful word list reply and passed to WordAdapter.
     */
    ArrayList<Questionpojo> arrWords = new ArrayList<>();
    private NetworkCalls networkCall = null;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseFragment's overload receives the layout id, which is why the plain super call is
        // missing and the lint check is suppressed.
        super.onCreate(savedInstanceState, R.layout.fragment_word_list);
    }

    @Override
    protected void initView(View view) {
        ((HomeActivity) getActivity()).setTitle(getResources().getString(R.string.word_box));

        // networkCall must exist before bindControls sends the first request.
        networkCall = new NetworkCalls(this, getActivity());
        recyclerWordList = view.findViewById(R.id.recycler_word);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        tvNoData = view.findViewById(R.id.tv_no_data);
        tvCount = view.findViewById(R.id.tv_count);
    }


    @Override
    protected void bindControls() {
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only the word list and hides the spinner at once.
                getData();
                swipeToRefresh.setRefreshing(false);
            }
        });
        // Only the voice request goes out here; the word list request is sent from its callbacks.
        networkCall.NetworkAPICall(WebConstants.VOICE_URL, true);

        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The check's answer comes back to onActivityResult under ACT_CHECK_TTS_DATA, and only a
        // passing check creates mTTS.
        startActivityForResult(checkTTSIntent, ACT_CHECK_TTS_DATA);
    }

    private void getData() {
        networkCall.NetworkAPICall(WebConstants.WORD_LIST_URL, true);
    }

    @Override
    public Builders.Any.B getAPIB(String APINAME) {
        // Both requests send only the user id; any other name returns null.
        Builders.Any.B ionAPIB = null;
        switch (APINAME) {
            case WebConstants.WORD_LIST_URL:
                ionAPIB = Ion.with(getActivity()).load(WebConstants.WORD_LIST_URL);
                ionAPIB.setMultipartParameter("user_id", AppController.getManager().getId());
                break;
            case WebConstants.VOICE_URL:
                ionAPIB = Ion.with(getActivity()).load(WebConstants.VOICE_URL);
                ionAPIB.setMultipartParameter("user_id", AppController.getManager().getId());
                break;

        }
        return ionAPIB;
    }

    @Override
    public void SuccessCallBack(JSONObject jsonObject, String APINAME) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + jsonObject.toString());
        Gson gson = new Gson();
        switch (APINAME) {
            case WebConstants.WORD_LIST_URL:
                try {
                    // A missing or non-boolean "status" reads as false and takes the error path.
                    // If "message" is missing, getString throws and the catch reports the
                    // exception text.
                    if (jsonObject.optBoolean("status")) {
                        recyclerWordList.setVisibility(View.VISIBLE);
                        tvCount.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        arrWords.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrWords.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), Questionpojo.class));
                        }
                        recyclerWordList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        recyclerWordList.setAdapter(new WordAdapter(this, arrWords));
                        // With 12 entries in "data", the counter reads "12 Words".
                        tvCount.setText(arrWords.size() + " Words");
                    } else {
                        ErrorCallBack(jsonObject.getString("message"), APINAME);
                    }
                } catch (Exception ex) {
                    ErrorCallBack(ex.getMessage() + " : " + ex.getLocalizedMessage(), APINAME);
                    ex.printStackTrace();
                }
                break;
            case WebConstants.VOICE_URL:
                try {
                    // The word list request is sent before parsing, so it goes out even when
                    // status is false or parsing throws.
                    getData();
                    if (jsonObject.optBoolean("status")) {
                        arrVoice.clear();
                        ((HomeActivity) getActivity()).arrCorrect.clear();
                        ((HomeActivity) getActivity()).arrWrong.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Both upper bounds are set to the last index. With 5 clips they become 4,
                        // so checkAnswer picks from 0 to 4.
                        maxCorrect = jsonArray.length() - 1;
                        maxWrong = jsonArray.length() - 1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrVoice.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), VoicePojo.class));
                            ((HomeActivity) getActivity()).arrCorrect.add(arrVoice.get(i).getCorrect());
                            ((HomeActivity) getActivity()).arrWrong.add(arrVoice.get(i).getWrong());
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
            case WebConstants.WORD_LIST_URL:
                // On failure, the counter and list are hidden, and the message shows both in
                // tvNoData and as a snackbar.
                tvCount.setVisibility(View.GONE);
                recyclerWordList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(errorResponse);
                snackBar(errorResponse);
                break;
            case WebConstants.VOICE_URL:
                // A failed settings request still loads the word list.
                getData();
                break;

        }
    }

    /**
     * min is never changed, so picks start at index 0. If no voice reply succeeds on this screen,
     * maxCorrect and maxWrong stay 0, and only index 0 of the activity lists can be picked.
     */
    int min = 0, maxCorrect = 0, maxWrong = 0;
    MediaPlayer mPlayer = null;
    /**
     * Kept distinct from ACT_CHECK_TTS_DATA (1000) so onActivityResult can tell the two replies
     * apart.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    // Only the first recognition candidate is compared against the target word.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    checkAnswer(result.get(0));
                }
                break;
            }
            case ACT_CHECK_TTS_DATA: {
                // When voice data passes the check, the engine is created and onInit finishes
                // setup later. Otherwise the install screen opens, mTTS stays null and
                // saySomething speaks nothing.
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    mTTS = new TextToSpeech(getActivity(), this);
                } else {
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
            }
        }
    }

    /**
     * The target word, set by saySomething or promptSpeechInput and read by checkAnswer.
     */
    String word = "";

    public void checkAnswer(String answer) {
        // The last clip's player is released before the next one is made.
        if (mPlayer != null) {
            mPlayer.release();
        }
        // The comparison ignores case, so "Apple" matches "apple", but any extra character such as
        // a trailing period fails.
        if (word.equalsIgnoreCase(answer)) {
            if (((HomeActivity) getActivity()).arrCorrect.size() != 0) {
                // min + nextInt(max - min + 1) gives a value from min to max inclusive. With min 0
                // and maxCorrect 4 that is 0 to 4.
                int random = min + new Random().nextInt(maxCorrect - min + 1);
                String audio = ((HomeActivity) getActivity()).arrCorrect.get(random);
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(audio);
                    // A downloaded clip is prepared in the background and starts in onPrepared.
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // MediaPlayer.create returns an already prepared player, so start can follow at
                // once without a listener.
                mPlayer = MediaPlayer.create(getActivity(), R.raw.clapping);
                mPlayer.start();
            }
        } else {
            if (((HomeActivity) getActivity()).arrCorrect.size() != 0) {

                // The index range comes from maxWrong and the clip from arrWrong, both set by the
                // voice reply.
                int random = min + new Random().nextInt(maxWrong - min + 1);
                String audio = ((HomeActivity) getActivity()).arrWrong.get(random);
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(audio);
                    // A downloaded clip is prepared in the background and starts in onPrepared.
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mPlayer = MediaPlayer.create(getActivity(), R.raw.no);
                mPlayer.start();
            }
        }
    }

    TextToSpeech mTTS = null;
    boolean ttsStatus = false;
    boolean status = false;
    private static int sampleRate = 22050;
    /**
     * Request code for the text-to-speech data check.
     */
    private final int ACT_CHECK_TTS_DATA = 1000;

    public void saySomething(String text) {
        word = text;
        // Nothing is spoken until the engine is up with English.
        if (ttsStatus) {
            // QUEUE_ADD plays after any speech already queued instead of cutting it off.
            mTTS.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts each clip that prepareAsync finished preparing in checkAnswer.
        mp.start();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if (mTTS != null) {
                // Speech is set to English, whatever the device locale.
                int result = mTTS.setLanguage(Locale.ENGLISH);
                // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED leave ttsStatus false; any other
                // result, such as LANG_AVAILABLE, enables speaking.
                if (result != TextToSpeech.LANG_MISSING_DATA
                        && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    ttsStatus = true;
                }
            }
        } else {
            // ttsStatus stays false, so later saySomething calls stay silent.
            snackBar("TTS initialization failed");
        }
    }

    /**
     * Showing google speech input dialog
     */
    public void promptSpeechInput(String text) {
        // Stores the target before the recognizer opens, so the reply in onActivityResult is
        // checked against this word.
        word = text;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition uses the device's default locale, separately from the English set for
        // speech.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            // The recognizer's reply returns to onActivityResult under REQ_CODE_SPEECH_INPUT.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Thrown when no app on the device handles speech recognition; the user only sees a
            // toast.
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // The engine and the last clip's player are released before the fragment is destroyed;
        // mTTS is null if voice data was never confirmed.
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        // The superclass is destroyed only after the engine and player are released.
        super.onDestroy();
    }
}
