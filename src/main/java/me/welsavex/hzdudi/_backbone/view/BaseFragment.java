/*
 * Abstract fragment base that implements BaseContract.View and holds a presenter of type T plus
 * loading and empty views. Its onCreate calls the superclass and then throws a RuntimeException,
 * so every subclass that reaches onCreate fails.
 */
package me.welsavex.hzdudi._backbone.view;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment<T extends BaseContract.Presenter<? extends BaseContract.View>>
        extends Fragment implements BaseContract.View {

    protected T mPresenter;

    private View mLoadingView;
    private View mEmptyView;

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        throw new RuntimeException("BaseFragment is not implemented yet.");
    }
}
