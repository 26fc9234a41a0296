/*
 * Lists word answers as rows, each with a listen control and a mic control. Both controls hand the
 * row's answer text to the hosting fragment. The fragment passed to the constructor is cast to
 * WordListFragment on every tap, and that fragment does the speaking and the speech input. The
 * first row also starts a two-step showcase, first the listen icon and then the mic icon, gated by
 * the saved word-box flag. The Context taken from the parent in onCreateViewHolder is cast to
 * Activity for those showcases.
 */
package com.talledor.learning.Syllabus.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledor.learning.AppController;
import com.talledor.learning.R;
import com.talledor.learning.Syllabus.fragment.WordListFragment;
import com.talledor.learning.Syllabus.model.Questionpojo;

import java.io.Serializable;
import java.util.ArrayList;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.DismissListener;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder> implements Serializable {

    private static final String TAG = "LiveAdapter";
    Context mContext;
    /**
     * Must be a WordListFragment, because both click handlers cast it to that type.
     */
    Fragment fragment;
    Boolean status = false;
    private ArrayList<Questionpojo> dataSet;

    public WordAdapter(Fragment fragment, ArrayList<Questionpojo> data) {
        this.fragment = fragment;
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_word_list_layout, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view);
        // Set before any bind runs. The showcase builders below cast it to Activity, so the host
        // must be an Activity context.
        mContext = parent.getContext();


        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // Only the first row can trigger the hint chain, and only while the word-box flag is still
        // false.
        if (listPosition == 0) {
            if (!AppController.getManager().getWordBox()) {
                new FancyShowCaseView.Builder((Activity) mContext)
                        .fitSystemWindows(true)
                        .focusOn(holder.ivListen)
                        .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                            @Override
                            public void onViewInflated(@NotNull View view) {
                                ((TextView) view.findViewById(R.id.tvMain)).setText("Listen the word");
                            }
                        })
                        .focusShape(FocusShape.CIRCLE)
                        .enableTouchOnFocusedView(true)
                        .titleStyle(R.style.TextViewStyle, Gravity.CENTER)
                        .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                        .dismissListener(new DismissListener() {
                            @Override
                            public void onDismiss(@Nullable String s) {
                                new FancyShowCaseView.Builder((Activity) mContext)
                                        .fitSystemWindows(true)
                                        .focusOn(holder.ivMic)
                                        .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                                            @Override
                                            public void onViewInflated(@NotNull View view) {
                                                ((TextView) view.findViewById(R.id.tvMain)).setText("Speak the Word");
                                            }
                                        })
                                        .focusShape(FocusShape.CIRCLE)
                                        .enableTouchOnFocusedView(true)
                                        .titleStyle(R.style.TextViewStyle, Gravity.CENTER)
                                        .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                                        .build().show();
                            }

                            @Override
                            public void onSkipped(@Nullable String s) {

                            }
                        })
                        .build().show();
                // Set immediately after the first hint starts, not when the chain ends, so an
                // interrupted walkthrough still counts as shown.
                AppController.getManager().setWordBox(true);
            }
        }
        // The same answer text is shown in the row and passed to both speech calls below.
        holder.tvName.setText(dataSet.get(listPosition).getAnswer_text());

        // listPosition is captured at bind time. Each handler reads the item at that index when it
        // is tapped.
        holder.ivMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WordListFragment) fragment).promptSpeechInput(dataSet.get(listPosition).getAnswer_text());
            }
        });

        holder.ivListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WordListFragment) fragment).saySomething(dataSet.get(listPosition).getAnswer_text());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivListen;
        ImageView ivMic;
        LinearLayout llMain;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.llMain = itemView.findViewById(R.id.ll_main);
            this.ivListen = itemView.findViewById(R.id.iv_listen);
            this.ivMic = itemView.findViewById(R.id.iv_mic);

        }
    }
}
