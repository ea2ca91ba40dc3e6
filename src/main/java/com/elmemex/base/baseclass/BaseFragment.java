/*
 * Base for plain fragments: the view comes from getLayoutId, initView runs once that view exists,
 * and mActivity holds the host from onAttach on. visible and gone set the visibility of several
 * views at once.
 */
package com.elmemex.base.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.elmemex.base.BaseApplication;
import com.ixravo.greendao.db.gen.DaoSession;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Inflates {@link #getLayoutId()} and calls {@link #initView()} once the view exists. The session is a
 * getter, not a field, so a subclass's own private {@code daoSession} (HistoryFragment's) doesn't shadow it.
 */
public abstract class BaseFragment extends RxFragment {
    public FragmentActivity mActivity;
    public DaoSession getDaoSession() {
        return BaseApplication.Companion.getApplication().getDaoSession();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set in onAttach, so it is ready before onCreate, onCreateView and initView run.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container only supplies layout params for the root.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after onCreateView has returned the view, so getView() is already non-null
        // inside it.
        initView();
    }

    public void visible(View... views) {
        // Null entries are skipped, so views that a layout lacks can be passed.
        for (View v : views) if (v != null) v.setVisibility(View.VISIBLE);
    }

    public void gone(View... views) {
        for (View v : views) if (v != null) v.setVisibility(View.GONE);
    }
}
