/*
 * Base for the app's MVP screens. It creates the subclass's presenter and ties it to the activity
 * lifecycle, attaching it in onCreate and detaching it in onDestroy. It also implements the view
 * calls a presenter makes: toasts, error messages, a loading circle and a one-button alert. An
 * answer that arrives after the screen is destroyed finds the view detached, so presenters check
 * isViewAttached first.
 */
package me.welsavex.hzdudi._backbone.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * T is the screen's own presenter type, so getPresenter returns it without a cast.
 */
public abstract class BaseActivity<T extends BaseContract.Presenter<? extends BaseContract.View>>
        extends AppCompatActivity implements BaseContract.View {

    private T mPresenter;

    private View mLoadingView;

    /**
     * Called once in each onCreate; it should return a new presenter for this activity.
     */
    protected abstract T createPresenter();

    public T getPresenter() {
        return mPresenter;
    }

    /**
     * The presenter is attached before the subclass goes on, so it can call init at once.
     */
    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // Subclasses must call super.onCreate before using getPresenter, which returns null until
        // this line runs.
        mPresenter.attachView(this);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        // Once detached, isViewAttached is false, so late answers (as in SplashPresenter) leave
        // the view alone.
        mPresenter.detachView();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorMessage(String msg) {
        // Errors stay on screen longer than a plain toast.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A progress circle over the middle of the content, made on first use.
     */
    @Override
    public void showLoadingView() {
        // Built only once, so repeated calls reuse one circle instead of stacking new ones.
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mLoadingView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoadingView() {
        // Does nothing if showLoadingView was never called.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
        // The alert cannot be cancelled, so only its button, through the listener, decides what
        // happens next; PanoramaTest checks that the button closes the panorama screen.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .show();
    }
}
