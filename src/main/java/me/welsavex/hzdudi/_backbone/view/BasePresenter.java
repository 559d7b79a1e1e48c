/*
 * Presenter base that keeps its view only through a weak reference, so the presenter does not keep
 * an activity or fragment alive. getView, isViewAttached and getContext give no view until
 * attachView runs, and detachView clears the reference again. getContext gets an activity from the
 * attached view according to whether it is a BaseActivity or a BaseFragment.
 */
package me.welsavex.hzdudi._backbone.view;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseContract.View>
        implements BaseContract.Presenter<V> {

    private WeakReference<V> viewRef;

    @Override
    @CallSuper
    public void attachView(BaseContract.View view) {
        // An unchecked cast to V, so a view of the wrong type is not caught here but only where
        // getView's result is used as V.
        viewRef = new WeakReference<>((V) view);
    }

    @Nullable
    @Override
    public V getView() {
        // Before attachView or after detachView, viewRef is null and so is the view.
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public boolean isViewAttached() {
        // Also false once the view has been garbage collected while still attached.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public Context getContext() {
        final FragmentActivity activity;

        if (getView() instanceof BaseActivity) {
            activity = (BaseActivity) getView();
        } else if (getView() instanceof BaseFragment) {
            // A fragment that is not attached to an activity yields null here.
            activity = ((BaseFragment) getView()).getActivity();
        } else if (getView() == null) {
            // No view attached, so no context either.
            activity = null;
        } else {
            // Any other view type throws, even though attachView accepted it.
            throw new IllegalStateException("View who implements 'BasePresenter' interface must either be BaseActivity or BaseFragment");
        }

        return activity;
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
