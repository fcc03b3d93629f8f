/*
 * A process-wide stack of screen presenters, kept in a LinkedList with the newest at its head.
 * push adds at the head, getCurrent and getTop read the head, and getBottom reads the oldest
 * entry. Every method is static synchronized on the class, so calls through these methods run one
 * at a time. findByKey pops entries down to a presenter whose title matches, and the finish
 * methods end the activities behind the presenters without changing the stack.
 */
package com.solronix.kamenglib.nav;

import android.app.Activity;
import android.text.TextUtils;

import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.view.BaseView;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * activity stack
 */
public final class ActivityStack {

    /**
     * The head is the top: LinkedList.push inserts at index 0, and peek and getFirst read that
     * index.
     */
    public static final LinkedList<Presenter> stack = new LinkedList<>();

    /**
     * 获取栈顶的activity对应的presenter
     */
    public static synchronized Presenter getCurrent() {
        if (!stack.isEmpty()) {
            return stack.peek();
        }
        return null;
    }

    /**
     * Pops every entry above the first presenter whose getTitle equals key, null entries included,
     * and returns that presenter, which stays on top. Only stack entries are removed; their
     * activities are not finished here. If nothing matches, the stack ends empty and null is
     * returned. For example, with [A, B, C] and B's title as the key, A is popped and B is
     * returned.
     */
    public static synchronized Presenter findByKey(String key) {
        if (!stack.isEmpty()) {
            Presenter presenter = stack.peek();
            if (presenter == null) {
                stack.pop();
                // Each popped entry adds one level of recursion.
                return findByKey(key);
            } else if (!TextUtils.equals(presenter.getTitle(), key)) {
                stack.pop();
                return findByKey(key);
            } else {
                return presenter;
            }
        }
        return null;
    }

    /**
     * 压入activity对应的presenter
     */
    public static synchronized void push(Presenter presenter) {
        stack.push(presenter);

    }

    /**
     * 关闭所有的activity，并清空栈
     */
    public static synchronized void clear() {
        // Finishing comes first, since finishAll walks the very entries that clear then removes.
        finishAll();
        stack.clear();
    }

    /**
     * 移除指定的presenter
     */
    public static synchronized void remove(Presenter presenter) {
        if (!stack.isEmpty()) {
            Iterator<Presenter> it = stack.iterator();
            Presenter item;
            while (it.hasNext()) {
                item = it.next();
                // Matches by identity, not equals, and removes only the first match, so a
                // presenter pushed twice remains once.
                if (item == presenter) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 关闭所有的activity，不清空栈
     */
    public static synchronized void finishAll() {
        BaseView view;
        for (Presenter presenter : stack) {
            // Null entries are skipped. The entries themselves stay on the stack.
            if (presenter == null) continue;
            view = presenter.getAttachedView();
            presenter.onResume();
            if (view instanceof Activity) {
                ((Activity) view).finish();
            }
        }
    }

    /**
     * 关闭除栈底外所有的activity，不清空栈
     */
    public static synchronized void finishAllExceptRoot() {
        // size counts the entries not yet visited, including the current one. When it reaches 1
        // the loop stops, so the bottom entry is kept. With three entries, the top two are
        // finished, then size is 1 and the oldest stays. Null entries still count down.
        int size = stack.size();
        BaseView view;
        for (Presenter presenter : stack) {
            if (size == 1) {
                break;
            }
            if (presenter != null) {
                view = presenter.getAttachedView();
                presenter.onResume();
                if (view instanceof Activity) {
                    ((Activity) view).finish();
                }
            }
            --size;
        }
    }

    /**
     * 获取栈底的activity对应的presenter
     */
    public static synchronized Presenter getBottom() {
        if (stack.size() > 0) {
            return stack.getLast();
        }
        return null;
    }

    /**
     * 获取栈顶的activity对应的presenter
     */
    public static synchronized Presenter getTop() {
        if (stack.size() > 0) {
            return stack.getFirst();
        }
        return null;
    }

    public static synchronized boolean isEmpty() {
        return stack.isEmpty();
    }

    public static synchronized int size() {
        return stack.size();
    }
}
