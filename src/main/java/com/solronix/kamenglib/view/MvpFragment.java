/*
 * Ties a support fragment's lifecycle to its presenter. The presenter is created in onCreate, is
 * attached once the view exists, and then follows start, resume and pause. destroyed marks the
 * span from onDestroyView to the next onViewCreated, and it gates state saving, isAlive and
 * isReady. The scoped presenter is only stored and returned here.
 */
package com.solronix.kamenglib.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solronix.kamenglib.presenter.Presenter;

/**
 * Base of the SDK's fragments (BaseFragment). A fragment has its own presenter (createPresenter) and
 * is scoped in its host screen's presenter (setPresenter), through whose view it shows messages.
 * onCreateView inflates getLayoutId and runs initViews; onViewCreated attaches the presenter and
 * runs initTasks and setupViews. onVisible tells when the fragment is shown (true) or hidden.
 */
public abstract class MvpFragment<SP extends Presenter, P extends Presenter> extends Fragment implements BaseView<P> {

    public P presenter;
    /**
     * Null until setPresenter is called.
     */
    public SP scopedPresenter;
    public LayoutInflater layoutInflater;
    /**
     * True from onDestroyView until the next onViewCreated, while the fragment has no live view;
     * it starts false.
     */
    public boolean destroyed;

    public abstract Presenter createPresenter();

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void initTasks();

    public abstract void onVisible(boolean visible);

    public abstract void onAttached();

    public void setupViews() {
    }

    public void setPresenter(SP presenter) {
        scopedPresenter = presenter;
    }

    public SP getScopedPresenter() {
        return scopedPresenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so onAttached and every later callback can use it. The
        // cast is unchecked: a createPresenter that returns another Presenter type fails only
        // where presenter is used as P.
        presenter = (P) createPresenter();
        // Runs with the presenter already made but before any view is inflated.
        onAttached();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the flag set by an earlier onDestroyView, so a fragment that comes back from the
        // back stack counts as live again.
        destroyed = false;
        // Attached only after initViews has run on the inflated view, so the presenter can reach
        // the views at once; initTasks and setupViews run after the attach.
        presenter.attachView(this, savedInstanceState);
        initTasks();
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // A hidden fragment resumes without reporting itself visible. onVisible(true) is repeated
        // on every resume while the fragment is shown.
        if (!isHidden()) {
            onVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called only for show and hide transactions, not for the lifecycle, so the first showing
        // is reported by onResume.
        onVisible(!hidden);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the view has been destroyed, for example while the fragment sits on the back stack,
        // the presenter saves no state.
        if (!destroyed) {
            presenter.restoreState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Ready once the fragment's view exists.
     */
    public boolean isReady() {
        return getView() != null && !destroyed;
    }

    public void reset() {
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getContext2(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    @Override
    public void showToast(@StringRes int textId) {
        Toast.makeText(getContext2(), textId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorToast(@StringRes int textId) {
        Toast.makeText(getContext2(), textId, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isAlive() {
        // False before the fragment is added, and also after its view is destroyed even though it
        // is still added.
        return isAdded() && !destroyed;
    }

    @Override
    public void finishView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Fragments are nested views: true keeps BasePresenter from pushing their presenters on the
     * ActivityStack, which holds the screens only (MvpActivity answers false).
     */
    @Override
    public boolean isNetworkAvailable() {
        return true;
    }

    @Override
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public Context getContext2() {
        // Null while the fragment is not attached to an activity, so the toast methods above need
        // an attached fragment.
        return getActivity();
    }
}
