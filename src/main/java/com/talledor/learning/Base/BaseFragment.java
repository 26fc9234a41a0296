/*
 * Fragment base whose onCreateView inflates a layout id stored earlier, then calls initView and
 * bindControls in that order. The progress helpers forward to the host activity, and the snackbar
 * attaches to the host's content view.
 */
package com.talledor.learning.Base;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen: the subclass hands its layout to onCreate(savedInstanceState, layout);
 * the view is inflated from it, then initView and bindControls run.
 */
public abstract class BaseFragment extends Fragment {

    private int layout;

    /**
     * Overloads rather than overrides the framework's onCreate(Bundle), so the framework never
     * calls it. A subclass must call it from its own onCreate; otherwise layout stays 0 when
     * onCreateView inflates.
     */
    public void onCreate(Bundle savedInstanceState, int layout) {
        super.onCreate(savedInstanceState);
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(layout, container, false);
        initView(view);
        // Runs after initView, so listeners can be attached to views that were already looked up.
        bindControls();
        return view;
    }

    protected abstract void initView(View view);

    protected abstract void bindControls();

    public void snackBar(String message) {
        // getActivity() is null once the fragment is detached, for example when a reply arrives
        // after the user left, so nothing is shown then.
        if (getActivity() != null) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The host must be a BaseActivity, or the cast throws.
     */
    public void showProgressDialog(String message) {
        ((BaseActivity) getActivity()).showProgressDialog(message);
    }

    public void cancelProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).cancelProgressDialog();
        }
    }
}
