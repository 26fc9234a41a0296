/*
 * Binds the syllabus list. Each row shows a name and an image loaded from a URL, and a tap stores
 * the row's name, image and id in HomeActivity's static fields before opening
 * SyllabusLevelFragment through HomeActivity.replaceFragment. When row 0 is bound while the
 * manager's syllabus flag is false, a showcase overlay highlights that row and the flag is then
 * set. The context captured when views are created must be the HomeActivity, because it is cast
 * both to Activity and to HomeActivity.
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
import com.talledor.learning.Syllabus.fragment.SyllabusLevelFragment;
import com.talledor.learning.Syllabus.model.SyllabusPojo;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.jetbrains.annotations.NotNull;

public class SyllabusAdapter extends RecyclerView.Adapter<SyllabusAdapter.MyViewHolder> implements Serializable {
    private static final String TAG = "LiveAdapter";
    /**
     * Taken from the parent in onCreateViewHolder, which runs before any holder is bound, so
     * binding can use it.
     */
    Context mContext;
    Fragment fragment;
    /**
     * Kept by reference rather than copied; getItemCount and every bind read it directly.
     */
    private ArrayList<SyllabusPojo> dataSet;
    Boolean status = false;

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

    public SyllabusAdapter(Fragment fragment, ArrayList<SyllabusPojo> data) {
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

        // Row 0 anchors the tour. setSyllabus(true) runs right after show, so later binds of row 0
        // skip it for as long as the manager reports true.
        if (listPosition == 0) {

            if (!AppController.getManager().getSyllabus()){
                new FancyShowCaseView.Builder((Activity) mContext)
                        .fitSystemWindows(true)
                        .focusOn(holder.llMain)
                        .customView(R.layout.layout_animated_view, new OnViewInflateListener() {
                            @Override
                            public void onViewInflated(@NotNull View view) {
                                TextView mainText = view.findViewById(R.id.tvMain);
                                mainText.setText("Click on the Syllabus \n for levels");
                            }
                        })
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)

                        .enableTouchOnFocusedView(false)
                        .titleStyle(R.style.TextViewStyle, Gravity.CENTER) // Sets the style and gravity of TextView
                        .titleSize(20, TypedValue.COMPLEX_UNIT_SP)
                        .build()
                        .show();

                AppController.getManager().setSyllabus(true);
            }
        }

        // The image loads asynchronously into a holder that may since be bound to another row, so
        // a late callback for another row is dropped. A load error shows the bundled placeholder.
        Ion.with(mContext)
                .load(dataSet.get(listPosition).getSyllabusImage())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // Example: the load started for row 3 finishes after the holder was
                        // rebound to row 9. getAdapterPosition returns 9, not 3, so the bitmap is
                        // dropped.
                        if (holder.getAdapterPosition() != listPosition) {
                            return;
                        }
                        if (e == null) {
                            holder.ivIcon.setImageBitmap(result);
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.abc);
                        }

                    }
                });
        // Set synchronously, so the name shows at once even while the image is still loading.
        holder.tvName.setText(dataSet.get(listPosition).getSyllabusName());
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listPosition is the value captured at bind time. The level screens read these
                // statics; image becomes the icon of every level and sub level row.
                HomeActivity.title = dataSet.get(listPosition).getSyllabusName();
                HomeActivity.image = dataSet.get(listPosition).getSyllabusImage();
                HomeActivity.id = dataSet.get(listPosition).getId();
                ((HomeActivity) mContext).replaceFragment(SyllabusLevelFragment.newInstance());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, so row 0 is never bound and no tour appears.
        return dataSet.size();
    }
}
