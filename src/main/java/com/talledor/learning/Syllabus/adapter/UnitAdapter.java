/*
 * Shows each unit as a row with its name and an icon, and decides on each tap whether that unit
 * may be opened. Every bind first sets the item's drawable, then replaces it with a bitmap loaded
 * from HomeActivity.image, or with a fallback drawable if that load fails. A tap is gated by the
 * item's status strings. A unit with no content gives a toast, and a completed unit needs a
 * confirm dialog. An uncompleted unit opens only when no earlier unit with content is still
 * uncompleted. Opening calls HomeActivity.replaceFragment with a QuestionFragment built from the
 * unit's id and name.
 */
package com.talledor.learning.Syllabus.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.talledor.learning.Syllabus.model.UnitPojo;
import com.talledor.learning.utils.CommonUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.jetbrains.annotations.NotNull;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.MyViewHolder> implements Serializable {

    private static final String TAG = "LiveAdapter";
    /**
     * Assigned in onCreateViewHolder, so it is null until the first row is created; binding, image
     * loading and showAlert all read it.
     */
    Context mContext;
    Fragment fragment;
    Boolean status = false;
    private ArrayList<UnitPojo> dataSet;

    /**
     * The list is stored as given rather than copied, so getItemCount and every click handler see
     * its current contents.
     */
    public UnitAdapter(Fragment fragment, ArrayList<UnitPojo> data) {
        this.fragment = fragment;
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_syllabus, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view);
        // The parent's context is later cast to Activity for the showcase and to HomeActivity for
        // navigation, so this RecyclerView has to live inside a HomeActivity.
        mContext = parent.getContext();


        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // Only row 0 checks the saved units flag. The flag is set right after show(), so later
        // binds skip the hint whether or not the user finished it.
        if (listPosition == 0)
            if (!AppController.getManager().getUnits()) {
                new FancyShowCaseView.Builder((Activity) mContext)
                        .fitSystemWindows(true)
                        .focusOn(holder.llMain)
                        .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                            @Override
                            public void onViewInflated(@NotNull View view) {
                                ((TextView) view.findViewById(R.id.tvMain)).setText("Click on the Units \n for Questions");
                            }
                        })
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)
                        .enableTouchOnFocusedView(true)
                        .titleStyle(R.style.TextViewStyle, Gravity.CENTER)
                        .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                        .build().show();
                AppController.getManager().setUnits(true);
            }
        // The item's own drawable is shown at once. The Ion request below completes asynchronously
        // and then overwrites it.
        holder.ivIcon.setImageResource(dataSet.get(listPosition).getImage());
        holder.tvName.setText(dataSet.get(listPosition).getUnit_name());

        Ion.with(mContext)
                .load(HomeActivity.image)
                .asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                // A successful load replaces the item's drawable with the downloaded bitmap. Any
                // error shows R.drawable.abc rather than restoring the item's own image.
                if (e == null) {
                    holder.ivIcon.setImageBitmap(result);
                } else {
                    holder.ivIcon.setImageResource(R.drawable.abc);
                }

            }
        });

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Statuses are compared as strings. An existStatus other than "1" only gives the
                // no-slides toast. A userCompleteStatus other than "0" goes to the repeat dialog.
                if (dataSet.get(listPosition).getExistStatus().equals("1")) {
                    if (dataSet.get(listPosition).getUserCompleteStatus().equals("0")) {
                        if (listPosition == 0) { // the first unit is always open
                            ((HomeActivity) mContext).replaceFragment(QuestionFragment.newInstance(dataSet.get(listPosition).getId(), dataSet.get(listPosition).getUnit_name()));

                        } else {
                            // Example: unit 0 is (exist "1", complete "1"), unit 1 has exist "0",
                            // and unit 2 is (exist "1", complete "0"). Tapping unit 2 scans
                            // i=0..1: unit 0 is complete and unit 1 is skipped, so it opens.
                            // Tapping unit 3 reaches i=2, which is still open, so flag is false
                            // and the toast shows.
                            boolean flag = true;
                            // Rows without content (existStatus not "1") are ignored here, so they
                            // never block later units.
                            for (int i = 0; i < listPosition; i++) {
                                if (dataSet.get(i).getExistStatus().equals("1")) {
                                    if (dataSet.get(i).getUserCompleteStatus().equals("0")) {
                                        flag = false;
                                    }

                                }
                            }
                            if (flag) {
                                ((HomeActivity) mContext).replaceFragment(QuestionFragment.newInstance(dataSet.get(listPosition).getId(), dataSet.get(listPosition).getUnit_name()));
                            } else {
                                CommonUtil.showLongToast(mContext, "Please complete your Previous Units.");
                            }
                        }

                    } else {
                        showAlert(listPosition);
                    }
                } else {
                    CommonUtil.showLongToast(mContext, "Does not have any slides to practice.");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Reached for units whose completion status is not "0". Only the positive button opens
     * QuestionFragment for the given position; the negative button leaves the screen unchanged.
     */
    private void showAlert(final int position) {
        AlertDialog.Builder builder;
        // Lollipop and newer use the Material alert theme; older versions fall back to the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setTitle("Already Did this unit wants to do it again!")
                .setMessage("Are you sure ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((HomeActivity) mContext).replaceFragment(QuestionFragment.newInstance(dataSet.get(position).getId(), dataSet.get(position).getUnit_name()));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Looks up the three row views once per inflated layout, so binds reuse them instead of
     * searching the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llMain;
        ImageView ivIcon;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.ivIcon = itemView.findViewById(R.id.iv_icon);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.llMain = itemView.findViewById(R.id.ll_main);

        }
    }
}
