/*
 * Inflates the layout named by initContentResId, optionally wraps it in a full-size FrameLayout
 * when needState is true, then runs bindViews, initData, initViews and preparePresenter in that
 * order. The presenter is not built here; preparePresenter borrows it from the host activity when
 * that activity implements IView, and retries whenever the fragment is shown again after being
 * hidden.
 */
package com.solronix.open.sales.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.utils.FilterOnClickEvent;

/**
 * Title:Fragment基类
 */
@SuppressWarnings("all")
public abstract class AbsBaseFragment<T extends IPresenter> extends Fragment {

    public Context mAppContext;

    public T mPresenter;

    public LayoutInflater mInflater;

    public View mRootView;

    public ViewGroup mContainer;

    /**
     * 加载中、加载失败、空状态的视图容器
     */
    public View mStateLayout;

    /**
     * 是否需要包裹加载中、加载失败、空状态
     */
    public boolean needState(){
        // Defaults to no wrapper; onCreateView reads this twice, so an override must return the
        // same value both times or the returned view will differ from the one passed to bindViews.
        return false;
    }

    /**
     * 根布局资源ID
     */
    public abstract int initContentResId();

    /**
     * 初始化数据
     *
     * @param savedInstanceState 上次的进度记录
     */
    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 视图绑定初始化操作
     */
    public abstract void initViews();

    /**
     * 绑定视图资源
     */
    public abstract void bindViews(View rootView);

    @Override
    public final @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mAppContext = App.instance;
        mRootView = inflater.inflate(initContentResId(), null, false);
        if (needState()) {
            mContainer = new FrameLayout(getContext());
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContainer.addView(mRootView);
            // bindViews gets the wrapper rather than the inflated layout; id lookups still reach
            // mRootView's children through it.
            bindViews(mContainer);
        } else {
            bindViews(mRootView);
        }
        initData(savedInstanceState);
        initViews();
        // Runs last, so on first creation initData and initViews still see a null mPresenter
        // unless a subclass set it.
        preparePresenter();
        return needState() ? mContainer : mRootView;
    }

    @Override
    public void onDestroyView() {
        FilterOnClickEvent.reset();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            preparePresenter();
        }
    }

    public void preparePresenter(){
        // Only fills an empty field, so a presenter given through setPresenter is kept; the cast
        // to T is unchecked.
        if (mPresenter == null && getActivity() instanceof IView) {
            setPresenter((T)((IView) getActivity()).getPresenter());
        }
    }

    public void setPresenter(T mPresenter) {
        this.mPresenter = mPresenter;
    }



    public void showToast(String toast) {
        // The application context keeps the toast from holding the activity; App.instance covers a
        // fragment with no context.
        if (getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(App.instance, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(@StringRes int string) {
        if (getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), string, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(App.instance, string, Toast.LENGTH_SHORT).show();
        }
    }

    public void goBack(){

    }
}
