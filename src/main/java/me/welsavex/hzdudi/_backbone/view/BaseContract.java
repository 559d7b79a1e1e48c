/*
 * Declares both sides of each screen: a View that shows messages and loading, and a Presenter
 * bound to one View between attachView and detachView.
 */
package me.welsavex.hzdudi._backbone.view;

import android.content.Context;

/**
 * The MVP contract that every screen's own contract extends.
 */
public interface BaseContract {

    interface View {
        void showToast(String msg);

        void showErrorMessage(String msg);

        void showLoadingView();

        void stopLoadingView();
    }

    interface Presenter<V extends View> {
        /**
         * Takes the base View type, while getView returns the screen's own V.
         */
        void attachView(View view);

        V getView();

        boolean isViewAttached();

        Context getContext();

        void detachView();
    }
}
