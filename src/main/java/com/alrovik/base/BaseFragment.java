/*
 * Gives subclasses the application object and a hook for finding their views. Once the view
 * exists, it takes MyApp from the host activity and then calls initViews, which does nothing here.
 */
package com.alrovik.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrovik.MyApp;

public class BaseFragment extends Fragment {
    protected MyApp myApp;
    protected TextView tvUserName;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myApp = (MyApp) requireActivity().getApplication();
        initViews(view);
    }

    protected void initViews(View view) {
    }
}
