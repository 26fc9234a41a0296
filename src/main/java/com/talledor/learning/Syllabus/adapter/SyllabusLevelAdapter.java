/*
 * Binds the level list for the chosen syllabus and decides which levels may be opened. Every row
 * shows the level name and the syllabus image from HomeActivity.image, loaded asynchronously, with
 * the bundled placeholder on error. A tap opens SyllabusSubLevelFragment only for a level whose
 * exist status is "1". Beyond row 0, it also requires that no earlier existing level has complete
 * status "0", and it records the level id in HomeActivity.levelId first. A one-time showcase on
 * row 0 follows the manager's level flag.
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
import com.talledor.learning.Syllabus.fragment.SyllabusSubLevelFragment;
import com.talledor.learning.Syllabus.model.LevelPojo;
import com.talledor.learning.utils.CommonUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.jetbrains.annotations.NotNull;

public class SyllabusLevelAdapter extends RecyclerView.Adapter<SyllabusLevelAdapter.MyViewHolder> implements Serializable {
    private static final String TAG = "LiveAdapter";
    /**
     * Set from the parent in onCreateViewHolder before any bind. Both the showcase and the tap
     * handler cast it, so it has to be the HomeActivity.
     */
    Context mContext;
    Fragment fragment;
    private ArrayList<LevelPojo> dataSet;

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

    public SyllabusLevelAdapter(Fragment fragment, ArrayList<LevelPojo> data) {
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

        // As in the syllabus list, the tour on row 0 shows only while getLevel() is false and is
        // switched off right after show. Here taps on the highlighted row still reach it.
        if (listPosition == 0) {

            if (!AppController.getManager().getLevel()) {
                new FancyShowCaseView.Builder((Activity) mContext)
                        .fitSystemWindows(true)
                        .focusOn(holder.llMain)
                        .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                            @Override
                            public void onViewInflated(@NotNull View view) {
                                TextView mainText = view.findViewById(R.id.tvMain);
                                mainText.setText("Click on the Levels \n for further levels");
                            }
                        })
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)

                        .enableTouchOnFocusedView(true) // Enable touch on focused view
                        .titleStyle(R.style.TextViewStyle, Gravity.CENTER) // Sets the style and gravity of TextView
                        .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                        .build()
                        .show();

                AppController.getManager().setLevel(true);
            }
        }


        // Every row loads the same URL, the image of the syllabus chosen on the previous screen; a
        // failed load puts the placeholder in that row.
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

        // The name is set at once; the image arrives later through the callback above.
        holder.tvName.setText(dataSet.get(listPosition).getLevelName());
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "1" counts as existing. Any other value gives the
                // no-levels toast and opens nothing.
                if (dataSet.get(listPosition).getExistStatus().equals("1")) {
                    // Row 0 has no earlier levels, so it skips the check below.
                    if (listPosition == 0) {
                        HomeActivity.levelId = dataSet.get(listPosition).getId();
                        ((HomeActivity) mContext).replaceFragment(SyllabusSubLevelFragment.newInstance(dataSet.get(listPosition).getLevelName()));
                    } else {

                        // a level opens only when every earlier existing level is completed
                        boolean allow = true;
                        // Example: rows 0 to 3 have exist status 1, 0, 1, 1 and complete status 1,
                        // 0, 0, 0. Tapping row 3 checks rows 0 to 2: row 1 is skipped as not
                        // existing, and row 2 has complete status "0", so allow ends false and the
                        // toast shows. Tapping row 2 passes, since only row 0 counts and it is
                        // complete. Any complete value other than "0" counts as done.
                        for (int i = 0; i < listPosition; i++) {
                            if (dataSet.get(i).getExistStatus().equals("1")) {
                                if (dataSet.get(i).getUserCompleteStatus().equals("0")) {
                                    allow = false;
                                }
                            }
                        }
                        if (allow) {
                            // The id goes into the static and the level name becomes the screen's
                            // argument. replaceFragment then returns to an existing sub level
                            // screen if one is already stacked.
                            HomeActivity.levelId = dataSet.get(listPosition).getId();
                            ((HomeActivity) mContext).replaceFragment(SyllabusSubLevelFragment.newInstance(dataSet.get(listPosition).getLevelName()));

                        } else {
                            // Shown when any earlier existing level has complete status "0";
                            // nothing opens.
                            CommonUtil.showLongToast(mContext, "Please complete your Previous levels.");
                        }

                    }
                } else {
                    CommonUtil.showLongToast(mContext, "Does not have any levels.");
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor; an empty list binds no rows.
        return dataSet.size();
    }
}
