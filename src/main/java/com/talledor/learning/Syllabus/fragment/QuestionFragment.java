/*
 * Runs a spoken quiz: a list of questions is fetched from the server, and one question at a time
 * is shown with its image and four text options (plus option images when the option type is "1"),
 * read aloud in English and translated into the language stored in the app manager. bindControls
 * posts both the text-to-speech data check and the question request. The engine is created in
 * onActivityResult, and whichever of onInit or SuccessCallBack finishes second speaks the first
 * question, because each one checks the other's state. The answer comes from the speech
 * recognizer: its phrases fill a dialog, a tapped phrase is matched in checkAnswer, and a feedback
 * clip plays. A right answer also reports completion and, 5000 ms later, moves index forward
 * through setData. index, arrQuestion, mTTS with ttsStatus, mPlayer and the advance handler are
 * the state these steps share.
 */
package com.talledor.learning.Syllabus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talledor.learning.AppController;
import com.talledor.learning.Base.BaseFragment;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.activity.HomeActivity;
import com.talledor.learning.Syllabus.model.Questionpojo;
import com.talledor.learning.network.NetworkCalls;
import com.talledor.learning.utils.GoogleTranslate;
import com.talledor.learning.views.AppTextView;
import com.talledor.learning.webutils.WebConstants;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.DismissListener;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own NetworkCalls callback (getAPIB builds each request, SuccessCallBack and
 * ErrorCallBack receive the outcome), as the TextToSpeech init listener and as the prepared
 * listener for downloaded feedback clips.
 */
public class QuestionFragment extends BaseFragment implements View.OnClickListener, NetworkCalls.NetworkCallBack, TextToSpeech.OnInitListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "QuestionFragment";
    /**
     * Both URLs also serve as request keys in the switch statements below, which compiles only
     * because case labels take compile-time String constants, so the WebConstants fields must stay
     * constants.
     */
    private static final String QUESTION_OPTION_ANSWER = WebConstants.Questionaire_URL;
    private static final String SLIDES_COMPLETION = WebConstants.Completion_URL;
    ImageView ivHome, ivQuestionImage;
    ImageView ivMic, ivEnglish, ivTranslated;
    /**
     * Request codes that let onActivityResult tell a speech recognition result apart from the TTS
     * data check result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private final int ACT_CHECK_TTS_DATA = 1000;
    private Dialog answerDialog;
    AppTextView tvQuestion, tvTranslatedQuestion;
    AppTextView tvOption1, tvOption2, tvOption3, tvOption4, tvTranslatedOption1, tvTranslatedOption2, tvTranslatedOption3, tvTranslatedOption4;
    AppTextView tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4;
    ImageView ivOption1, ivOption2, ivOption3, ivOption4;
    LinearLayout llCorrect, llWrong;
    /**
     * Bounds for picking a random feedback clip: nextInt(max - min + 1) + min with min 0 yields
     * 0..size-1. For example, three correct clips give maxCorrect 2 and nextInt(3), so an index
     * from 0 to 2.
     */
    int min = 0;
    int maxCorrect = 0, maxWrong = 0;
    MediaPlayer mPlayer = null;
    /**
     * Holds the single pending move to the next question; checkAnswer clears it before posting and
     * onDestroy clears it so no advance runs on a destroyed fragment.
     */
    Handler advance = new Handler();
    Animation myAnim = null;
    ArrayList<Questionpojo> arrQuestion = new ArrayList<>();
    /**
     * index is the question being shown in arrQuestion; position only builds the 1-based number in
     * the question label.
     */
    int index = 0;
    int position = 0;

    String sub_level_id = "";
    String level_id = "";

    private NetworkCalls networkCalls = null;

    /**
     * The two arguments are stored under the keys that onCreate reads back.
     */
    public static QuestionFragment newInstance(String param1, String param2) {
        Bundle args = new Bundle();
        QuestionFragment fragment = new QuestionFragment();
        args.putString("sub_level_id", param1);
        args.putString("level_id", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the BaseFragment overload instead of the framework onCreate, which
        // is why the missing-super lint check is suppressed.
        super.onCreate(savedInstanceState, R.layout.fragment_question);
        if (getArguments() != null) {
            sub_level_id = getArguments().getString("sub_level_id");
            level_id = getArguments().getString("level_id");
        }
    }

    @Override
    protected void initView(View view) {
        loc = new Locale("fr", "CA", "Wavenet-A");
        myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        tvQuestion = view.findViewById(R.id.tv_question);
        tvTranslatedQuestion = view.findViewById(R.id.tv_translated_question);
        // The fragment passes itself as the callback, so every NetworkAPICall comes back through
        // getAPIB and then SuccessCallBack or ErrorCallBack with the same URL key.
        networkCalls = new NetworkCalls(this, getActivity());
        ivHome = view.findViewById(R.id.iv_home);
        ivQuestionImage = view.findViewById(R.id.iv_Question_image);
        ivMic = view.findViewById(R.id.iv_mic);
        ivEnglish = view.findViewById(R.id.iv_english);
        ivTranslated = view.findViewById(R.id.iv_translated);
        tvOption1 = view.findViewById(R.id.tv_option1);
        tvOption2 = view.findViewById(R.id.tv_option2);
        tvOption3 = view.findViewById(R.id.tv_option3);
        tvOption4 = view.findViewById(R.id.tv_option4);
        tvTranslatedOption1 = view.findViewById(R.id.tv_translated_option1);
        tvTranslatedOption2 = view.findViewById(R.id.tv_translated_option2);
        tvTranslatedOption3 = view.findViewById(R.id.tv_translated_option3);
        tvTranslatedOption4 = view.findViewById(R.id.tv_translated_option4);
        ivOption1 = view.findViewById(R.id.iv_option1);
        ivOption2 = view.findViewById(R.id.iv_option2);
        ivOption3 = view.findViewById(R.id.iv_option3);
        ivOption4 = view.findViewById(R.id.iv_option4);
        llCorrect = view.findViewById(R.id.ll_correct);
        llWrong = view.findViewById(R.id.ll_wrong);
    }

    @Override
    protected void bindControls() {
        ivHome.setOnClickListener(this);
        ivEnglish.setOnClickListener(this);
        ivTranslated.setOnClickListener(this);
        ivMic.setOnClickListener(this);

        // Bounds are computed once from the activity's clip lists. An empty list gives -1, but
        // checkAnswer tests the list size first and falls back to a bundled sound, so the bound is
        // never used then.
        maxCorrect = ((HomeActivity) getActivity()).arrCorrect.size() - 1;
        maxWrong = ((HomeActivity) getActivity()).arrWrong.size() - 1;
        // Posted so both requests start after the controls are bound. The TTS check and the
        // question load then race, which onInit and setData handle by each checking the other's
        // state.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent checkTtsIntent = new Intent();
                checkTtsIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkTtsIntent, ACT_CHECK_TTS_DATA);
                networkCalls.NetworkAPICall(QUESTION_OPTION_ANSWER, true);
            }
        });

        // The guided tour shows only while the stored flag is false; the flag is set right away,
        // so even an interrupted tour is not shown again.
        if (!AppController.getManager().getQuestion()) {
            showCaseEnglish();
            AppController.getManager().setQuestion(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                ivHome.startAnimation(myAnim);
                ((HomeActivity) getActivity()).popAllStack();
                break;
            case R.id.iv_mic:
                // The mic stays disabled for 2000 ms so a double tap cannot launch two recognizer
                // activities.
                ivMic.setEnabled(false);
                ivMic.startAnimation(myAnim);
                promptSpeechInput();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivMic.setEnabled(true);
                    }
                }, 2000);
                break;
            case R.id.iv_english:
                ivEnglish.startAnimation(myAnim);
                ivEnglish.setEnabled(false);
                // Count 0 flushes the speech queue, so a repeat tap cuts off whatever is being
                // spoken and starts the question again.
                if (ttsStatus) {
                    sayEnglish(arrQuestion.get(index).getQuestion_text(), 0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivEnglish.setEnabled(true);
                    }
                }, 1500);
                break;
            case R.id.iv_translated:
                ivTranslated.startAnimation(myAnim);
                // Only a non-English language has a translation to read; saySomething speaks
                // whatever text the translated label holds at that moment.
                if (!AppController.getManager().getLanguage().equalsIgnoreCase("English")) {
                    if (ttsStatus) {
                        ivTranslated.setEnabled(false);
                        saySomething(tvTranslatedQuestion.getText().toString().trim(), 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ivTranslated.setEnabled(true);
                            }
                        }, 2000);
                    } else {
                        snackBar("This language does not support.");
                    }
                } else {
                    snackBar("Nothing to Translate! Your default language is English.");
                }
                break;
        }
    }

    /**
     * Recognition uses the device's default locale, and the phrases come back in onActivityResult
     * under REQ_CODE_SPEECH_INPUT; devices without a recognizer get a toast instead.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input and the TTS data check result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or a missing intent does nothing, so no answer dialog
                // opens.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    answerDialog(result);
                }
                break;
            }
            case ACT_CHECK_TTS_DATA: {
                // The engine is created only when voice data passes the check; otherwise the
                // install screen opens, mTTS stays null and ttsStatus stays false, so every speech
                // call in the class is skipped.
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    mTTS = new TextToSpeech(getActivity(), this);
                } else {
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
                break;
            }
        }
    }

    @Override
    public Builders.Any.B getAPIB(String url) {
        switch (url) {
            case QUESTION_OPTION_ANSWER:
                Builders.Any.B request = Ion.with(getActivity()).load(QUESTION_OPTION_ANSWER);
                request.setMultipartParameter("user_id", AppController.getManager().getId())
                        .setMultipartParameter("level_id", HomeActivity.levelId)
                        .setMultipartParameter("sub_level_id", HomeActivity.subLevelId);
                return request;
            case SLIDES_COMPLETION:
                Builders.Any.B completion = Ion.with(getActivity()).load(SLIDES_COMPLETION);
                completion.setMultipartParameter("user_id", AppController.getManager().getId())
                        .setMultipartParameter("question_id", arrQuestion.get(index).getId());
                return completion;
        }
        return null;
    }

    @Override
    public void SuccessCallBack(JSONObject response, String url) throws JSONException {
        Log.e("SuccessCallBack", "SuccessCallBack " + response.toString());
        Gson gson = new Gson();
        switch (url) {
            case QUESTION_OPTION_ANSWER:
                try {
                    // optBoolean gives false when status is missing, so such a response takes the
                    // error path. If message is also absent, getString throws, the catch below
                    // turns the exception text into the error message, and the user still gets the
                    // retry alert.
                    if (response.optBoolean("status")) {
                        JSONArray data = response.getJSONArray("data");
                        // A retry after a failed parse starts from an empty list.
                        arrQuestion.clear();
                        for (int i = 0; i < data.length(); i++) {
                            // A non-object entry makes optJSONObject return null and throws here;
                            // the catch routes it to the retry alert.
                            arrQuestion.add(gson.fromJson(data.optJSONObject(i).toString(), Questionpojo.class));
                        }
                        // Resume at the first question the user has not completed yet
                        for (int i = 0; i < data.length(); i++) {
                            if (!arrQuestion.get(i).getUserCompleteStatus().equals("1")) {
                                index = i;
                                break;
                            }
                        }
                        // An empty data array reaches setData with index 0, and arrQuestion.get
                        // throws; the exception is caught above and shown as a retry alert.
                        setData();
                    } else {
                        ErrorCallBack(response.getString("message"), url);
                    }
                } catch (Exception ex) {
                    ErrorCallBack(ex.getMessage() + " : " + ex.getLocalizedMessage(), url);
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void ErrorCallBack(String message, String url) {
        switch (url) {
            case QUESTION_OPTION_ANSWER:
                showAlert(message);
                break;
            case SLIDES_COMPLETION:
                snackBar(message);
                networkCalls.NetworkAPICall(SLIDES_COMPLETION, true);
                break;
        }
    }

    /**
     * Opens a progress dialog that translate closes once the posted translation step runs, and
     * resets the feedback banners and the old translation before the new question is drawn.
     */
    private void setData() {
        showProgressDialog("Please wait....");
        position = index;

        llCorrect.setVisibility(View.GONE);
        llWrong.setVisibility(View.GONE);
        tvTranslatedQuestion.setVisibility(View.GONE);
        // position is copied from index and incremented before it is concatenated, so index 2
        // shows as "Question 3 : ...".
        tvQuestion.setText("Question " + ++position + " : " + arrQuestion.get(index).getQuestion_text());
        // The image is loaded for every question but shown only when the question type is "1".
        Glide.with(getActivity()).load(arrQuestion.get(index).getQuestion_image()).into(ivQuestionImage);
        if (arrQuestion.get(index).getQuestion_type().equals("1")) {
            ivQuestionImage.setVisibility(View.VISIBLE);
        } else {
            ivQuestionImage.setVisibility(View.GONE);
        }

        tvOption1.setText(arrQuestion.get(index).getOptions().getOption_1_Text());
        tvOption2.setText(arrQuestion.get(index).getOptions().getOption_2_Text());
        tvOption3.setText(arrQuestion.get(index).getOptions().getOption_3_Text());
        tvOption4.setText(arrQuestion.get(index).getOptions().getOption_4_Text());
        // Option images are loaded and shown only for option type "1"; for other types the four
        // image views are hidden and only the option texts show.
        if (arrQuestion.get(index).getOption_type().equals("1")) {
            Glide.with(getActivity()).load(arrQuestion.get(index).getOptions().getOption_1_Image()).into(ivOption1);
            Glide.with(getActivity()).load(arrQuestion.get(index).getOptions().getOption_2_Image()).into(ivOption2);
            Glide.with(getActivity()).load(arrQuestion.get(index).getOptions().getOption_3_Image()).into(ivOption3);
            Glide.with(getActivity()).load(arrQuestion.get(index).getOptions().getOption_4_Image()).into(ivOption4);
            ivOption1.setVisibility(View.VISIBLE);
            ivOption2.setVisibility(View.VISIBLE);
            ivOption3.setVisibility(View.VISIBLE);
            ivOption4.setVisibility(View.VISIBLE);
        } else {
            ivOption1.setVisibility(View.GONE);
            ivOption2.setVisibility(View.GONE);
            ivOption3.setVisibility(View.GONE);
            ivOption4.setVisibility(View.GONE);
        }

        if (ttsStatus) {
            // Count 1 queues the new question behind any speech still playing instead of cutting
            // it off.
            sayEnglish(arrQuestion.get(index).getQuestion_text(), 1);
        }

        // Translation is posted so the new question text is drawn first. The translation task
        // sets the text when it finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                translate();
            }
        });
    }

    /**
     * The only button reissues the question request, so a failed load can be retried without
     * leaving the screen.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("")
                .setMessage(message)
                .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        networkCalls.NetworkAPICall(QUESTION_OPTION_ANSWER, true);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The language is set on every call because sayEnglish switches the shared engine to English.
     * If the engine lacks the language, nothing is spoken and ttsStatus is left unchanged.
     */
    private void saySomething(String text, int count) {
        int result = mTTS.setLanguage(new Locale(prefixForLanguage(AppController.getManager().getLanguage())));
        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            ttsStatus = true;
            if (count == 1) {
                mTTS.speak(text, TextToSpeech.QUEUE_ADD, null);
            } else {
                mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Count 1 appends to the speech queue; any other count flushes it first. setLanguage runs each
     * time because saySomething may have left the engine in another language.
     */
    private void sayEnglish(String text, int count) {
        int result = mTTS.setLanguage(Locale.ENGLISH);
        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            ttsStatus = true;
            if (count == 1) {
                mTTS.speak(text, TextToSpeech.QUEUE_ADD, null);
            } else {
                mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Language code of a name from R.array.language; an unknown name reads as English.
     */
    private String prefixForLanguage(String language) {
        // Matching is case-sensitive and exact, so for example "french" or "English" falls to the
        // default "en".
        switch (language) {
            case "Arabic": return "ar";
            case "Bengali": return "bn";
            case "Chinese": return "zh";
            case "Czech": return "cs";
            case "Danish": return "da";
            case "Dutch": return "nl";
            case "Finnish": return "fi";
            case "French": return "fr";
            case "German": return "de";
            case "Greek": return "el";
            case "Hebrew": return "iw";
            case "Hindi": return "hi";
            case "Hungarian": return "hu";
            case "Indonesian": return "id";
            case "Italian": return "it";
            case "Japanese": return "ja";
            case "Korean": return "ko";
            case "Norwegian": return "no";
            case "Polish": return "pl";
            case "Portuguese": return "pt";
            case "Russian": return "ru";
            case "Spanish": return "es";
            case "Swedish": return "sv";
            case "Tamil": return "ta";
            case "Turkish": return "tr";
            case "Urdu": return "ur";
            default: return "en";
        }
    }

    private static int sampleRate = 22050;

    /**
     * mTTS is created only in onActivityResult; ttsStatus turns true once the engine accepts a
     * language and guards every speech call made from clicks and setData.
     */
    TextToSpeech mTTS = null;
    boolean ttsStatus = false;
    Locale loc;

    @Override
    public void onInit(int status) {
        // The rate of 0.5f speaks at half the normal speed. If questions have already loaded, the
        // current one is spoken here, because setData ran while ttsStatus was still false.
        if (status == TextToSpeech.SUCCESS) {
            if (mTTS != null) {
                mTTS.setSpeechRate(0.5f);
                int result = mTTS.setLanguage(Locale.ENGLISH);
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    ttsStatus = true;
                    if (arrQuestion.size() != 0)
                        sayEnglish(arrQuestion.get(index).getQuestion_text(), 0);
                }
            }
        } else {
            snackBar("TTS initialization failed");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onDestroy() {
        // The engine, the pending advance and the last clip's player are released before
        // super.onDestroy. The engine is null if the TTS data check never passed.
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
        advance.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }


    /**
     * Holds the most recent translation task; translate creates a new one for each question.
     */
    GoogleTranslate googleTranslate = null;

    /**
     * cancelProgressDialog runs after the try block, so the dialog opened in setData closes even
     * when translation throws. The translation arrives later, off the main thread; a failed one
     * leaves the translation hidden.
     */
    public void translate() {
        try {
            if (!AppController.getManager().getLanguage().equalsIgnoreCase("English")) {
                googleTranslate = new GoogleTranslate() {
                    @Override
                    protected void onPostExecute(String translatedText) {
                        if (translatedText != null) {
                            tvTranslatedQuestion.setVisibility(View.VISIBLE);
                            tvTranslatedQuestion.setText(translatedText + " ");
                        }
                    }
                };
                // Parameters are question text, source code and target code.
                // prefixForLanguage("English") has no matching case and falls to the default,
                // giving "en"; for a stored "Spanish" the target is "es".
                googleTranslate.execute(arrQuestion.get(index).getQuestion_text(), prefixForLanguage("English"), prefixForLanguage(AppController.getManager().getLanguage()));
            } else {
                // With English stored there is nothing to translate, so the translation label
                // stays hidden and the message appears on every question load.
                tvTranslatedQuestion.setVisibility(View.GONE);
                snackBar("Nothing to Translate! Your default language is English.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelProgressDialog();
    }


    /**
     * Shows up to four recognizer phrases as tappable answers, for example two phrases make the
     * first two labels visible and hide the other two. Back does not close the dialog, but a touch
     * outside it does, and each recognition replaces answerDialog with a new dialog.
     */
    private void answerDialog(ArrayList<String> result) {
        answerDialog = new Dialog(getActivity());
        answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        answerDialog.setCancelable(false);
        answerDialog.setCanceledOnTouchOutside(true);
        answerDialog.setContentView(R.layout.option_layout);
        tvAnswer1 = answerDialog.findViewById(R.id.tv_answer1);
        tvAnswer2 = answerDialog.findViewById(R.id.tv_answer2);
        tvAnswer3 = answerDialog.findViewById(R.id.tv_answer3);
        tvAnswer4 = answerDialog.findViewById(R.id.tv_answer4);

        if (result.size() != 0) {
            tvAnswer1.setText(result.get(0));
            tvAnswer1.setVisibility(View.VISIBLE);
        } else {
            tvAnswer1.setVisibility(View.GONE);
        }
        if (result.size() >= 2) {
            tvAnswer2.setText(result.get(1));
            tvAnswer2.setVisibility(View.VISIBLE);
        } else {
            tvAnswer2.setVisibility(View.GONE);
        }
        if (result.size() >= 3) {
            tvAnswer3.setText(result.get(2));
            tvAnswer3.setVisibility(View.VISIBLE);
        } else {
            tvAnswer3.setVisibility(View.GONE);
        }
        if (result.size() >= 4) {
            tvAnswer4.setText(result.get(3));
            tvAnswer4.setVisibility(View.VISIBLE);
        } else {
            tvAnswer4.setVisibility(View.GONE);
        }

        tvAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed label text is what checkAnswer compares, so leading or trailing
                // spaces from recognition do not block a match.
                checkAnswer(tvAnswer1.getText().toString().trim());
            }
        });
        tvAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(tvAnswer2.getText().toString().trim());
            }
        });
        tvAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(tvAnswer3.getText().toString().trim());
            }
        });
        tvAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(tvAnswer4.getText().toString().trim());
            }
        });

        answerDialog.show();
    }

    public void checkAnswer(String spokenText) {
        // The match ignores case only, so "paris" matches "Paris", but any extra word or
        // punctuation fails.
        String answer = arrQuestion.get(index).getAnswer_text();
        // The last clip's player is released before the next one is made.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (answer.equalsIgnoreCase(spokenText)) {
            llWrong.setVisibility(View.GONE);
            llCorrect.setVisibility(View.VISIBLE);
            // Completion is reported as soon as the answer matches; ErrorCallBack resends it if it
            // fails.
            networkCalls.NetworkAPICall(SLIDES_COMPLETION, false);

            if (((HomeActivity) getActivity()).arrCorrect.size() != 0) {
                Random random = new Random();
                // A random clip from the activity's list is picked with the bounds set in
                // bindControls; with an empty list the bundled clapping sound plays instead.
                int rand = random.nextInt((maxCorrect - min) + 1) + min;
                String path = ((HomeActivity) getActivity()).arrCorrect.get(rand);
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(path);
                    // A downloaded clip is prepared in the background and starts in onPrepared.
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // MediaPlayer.create returns a prepared player for a bundled resource, so it can
                // start at once, unlike the downloaded clips above.
                mPlayer = MediaPlayer.create(getActivity(), R.raw.clapping);
                mPlayer.start();
            }


            // The 5000 ms delay leaves time for the feedback sound. The last question pops this
            // fragment instead of advancing. A repeated right answer restarts the one pending
            // advance, and leaving the screen cancels it.
            advance.removeCallbacksAndMessages(null);
            advance.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With five questions, index 4 is the last: instead of advancing, a message
                    // shows and the fragment is popped.
                    if (index != arrQuestion.size() - 1) {
                        index++;
                        setData();
                    } else {
                        snackBar("You have completed this unit.");
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }, 5000);
        } else {
            // A wrong answer does not advance or report anything, so the user can answer the same
            // question again.
            llWrong.setVisibility(View.VISIBLE);
            if (((HomeActivity) getActivity()).arrWrong.size() != 0) {
                Random random = new Random();
                int rand = random.nextInt((maxWrong - min) + 1) + min;
                String path = ((HomeActivity) getActivity()).arrWrong.get(rand);
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(path);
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
        // The dialog closes after either outcome, so the next attempt needs a new recognition.
        answerDialog.cancel();
    }


    /**
     * First step of the one-time guided tour. Dismissing it opens the translation step, while
     * skipping it ends the tour.
     */
    void showCaseEnglish() {
        new FancyShowCaseView.Builder(getActivity())
                .fitSystemWindows(true)
                .focusOn(ivEnglish)
                .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NotNull View view) {
                        TextView textView = view.findViewById(R.id.tvMain);
                        textView.setText("Listen to the word/s in \n English.");
                    }
                })
                .focusShape(FocusShape.CIRCLE)
                .enableTouchOnFocusedView(true)
                .titleStyle(R.style.TextViewStyle, Gravity.CENTER)
                .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(@Nullable String s) {
                        showCaseTranslated();
                    }

                    @Override
                    public void onSkipped(@Nullable String s) {
                    }
                }).build().show();
    }

    /**
     * Second tour step, on the translated-speech button; dismissing it opens the mic step.
     */
    void showCaseTranslated() {
        new FancyShowCaseView.Builder(getActivity())
                .fitSystemWindows(true)
                .focusOn(ivTranslated)
                .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NotNull View view) {
                        TextView textView = view.findViewById(R.id.tvMain);
                        textView.setText("Listen to the word/s in \n your Mother Tongue.");
                    }
                })
                .focusShape(FocusShape.CIRCLE)
                .enableTouchOnFocusedView(true)
                .titleStyle(R.style.TextViewStyle, Gravity.CENTER)
                .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(@Nullable String s) {
                        showCaseMic();
                    }

                    @Override
                    public void onSkipped(@Nullable String s) {
                    }
                }).build().show();
    }

    /**
     * Last tour step, on the mic; it has no dismiss listener, so the chain ends here.
     */
    void showCaseMic() {
        new FancyShowCaseView.Builder(getActivity())
                .fitSystemWindows(true)
                .focusOn(ivMic)
                .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NotNull View view) {
                        TextView textView = view.findViewById(R.id.tvMain);
                        textView.setText("Say the Answer.");
                    }
                })
                .focusShape(FocusShape.CIRCLE)
                .enableTouchOnFocusedView(true)
                .titleStyle(R.style.TextViewStyle, Gravity.CENTER)
                .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                .build().show();
    }

}
