/*
 * Binds the sub level list of the chosen level and applies the same unlocking rule as the level
 * list, one step deeper. Rows show the sub level name and, as in the level list, the syllabus
 * image from HomeActivity.image. A tap on an existing sub level whose earlier existing siblings
 * are all completed records its id in HomeActivity.subLevelId and opens QuestionFragment with that
 * id and the row's level id. In every other case a toast says why nothing opened. A one-time
 * showcase on row 0 follows the manager's sub level flag.
 */
package com.talledor.learning.Syllabus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.talledor.learning.Syllabus.activity.HomeActivity;
import com.talledor.learning.Syllabus.fragment.QuestionFragment;
import com.talledor.learning.Syllabus.model.SubLevelPojo;
import com.talledor.learning.utils.CommonUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.jetbrains.annotations.NotNull;

public class SyllabusSubLevelAdapter extends RecyclerView.Adapter<SyllabusSubLevelAdapter.MyViewHolder> implements Serializable {
    private static final String TAG = "LiveAdapter";
    /**
     * Captured in onCreateViewHolder before any bind. The showcase builder casts it to Activity
     * and the tap handler casts it to HomeActivity.
     */
    Context mContext;
    Fragment fragment;
    private ArrayList<SubLevelPojo> dataSet;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        LinearLayout llMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ivIcon = itemView.findViewById(R.id.iv_icon);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.llMain = itemView.findViewById(R.id.ll_main);
        }
    }

    public SyllabusSubLevelAdapter(Fragment fragment, ArrayList<SubLevelPojo> data) {
        this.fragment = fragment;
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_syllabus, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        mContext = parent.getContext();
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {


        // The tour for row 0 shows only while getSubLevel() is false, and that flag is set right
        // after show. Taps on the highlighted row still go through.
        if (listPosition == 0) {

            if (!AppController.getManager().getSubLevel()) {
                new FancyShowCaseView.Builder((Activity) mContext)
                        .fitSystemWindows(true)
                        .focusOn(holder.llMain)
                        .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                            @Override
                            public void onViewInflated(@NotNull View view) {
                                TextView mainText = view.findViewById(R.id.tvMain);
                                mainText.setText("Click on the Levels \n for Questions");
                            }
                        })
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)

                        .enableTouchOnFocusedView(true) // Enable touch on focused view
                        .titleStyle(R.style.TextViewStyle, Gravity.CENTER) // Sets the style and gravity of TextView
                        .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                        .build()
                        .show();

                AppController.getManager().setSubLevel(true);
            }
        }

        // The same syllabus image URL is used for every row, so the icons don't tell the rows
        // apart; a failed load shows the placeholder.
        Ion.with(mContext)
                .load(HomeActivity.image)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        if (e == null) {
                            holder.ivIcon.setImageBitmap(result);
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.abc);
                        }

                    }
                });
        // The label comes from getSubLevel, not from a name field.
        holder.tvName.setText(dataSet.get(listPosition).getSubLevel());
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A row counts as existing only when its status is exactly "1"; otherwise the
                // no-questions toast shows.
                if (dataSet.get(listPosition).getExistStatus().equals("1")) {
                    // The first row is always open once it exists, because it has nothing before
                    // it to check.
                    if (listPosition == 0) {
                        HomeActivity.subLevelId = dataSet.get(listPosition).getId();
                        ((HomeActivity) mContext).replaceFragment(QuestionFragment.newInstance(dataSet.get(listPosition).getId(),
                                dataSet.get(listPosition).getLevelId()));
                    } else {
                        // a sub level opens only when every earlier existing one is completed
                        boolean allow = true;
                        // Example: rows 0 to 2 have exist status 1, 1, 1 and complete status 1, 2,
                        // 0. Tapping row 2 checks rows 0 and 1; neither has complete status "0",
                        // so allow stays true and the questions open. Tapping a row 3 would find
                        // row 2 at "0" and show the toast.
                        for (int i = 0; i < listPosition; i++) {
                            if (dataSet.get(i).getExistStatus().equals("1")) {
                                if (dataSet.get(i).getUserCompleteStatus().equals("0")) {
                                    allow = false;
                                }
                            }
                        }
                        if (allow) {
                            // Both ids are passed to QuestionFragment: the sub level id and the
                            // level id stored on this row, not HomeActivity.levelId.
                            HomeActivity.subLevelId = dataSet.get(listPosition).getId();
                            ((HomeActivity) mContext).replaceFragment(QuestionFragment.newInstance(dataSet.get(listPosition).getId(),
                                    dataSet.get(listPosition).getLevelId()));
                        } else {
                            // Nothing opens; the user stays on the sub level list.
                            CommonUtil.showLongToast(mContext, "Please complete your Previous levels.");

                        }
                    }

                } else {
                    CommonUtil.showLongToast(mContext, "Does not have any Questions.");
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list held by reference from the constructor.
        return dataSet.size();
    }
}
