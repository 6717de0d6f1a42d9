/*
 * Keeps a singleton stack of weakly held activities so that all of them, or all but the most
 * recently pushed, can be finished together. Each method lazily prunes entries whose activity has
 * been garbage-collected, and getTopActivity prunes before it reads. push appends to the top.
 * remove, finishAll and finishAllExceptTop walk the stack with an iterator so entries can be
 * dropped during the pass.
 */
package com.nortenix.core.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    /**
     * Weak references do not keep activities alive, so an entry may turn null at any time and
     * every reader must check for it.
     */
    private Stack<WeakReference<Activity>> activityStack;
    private static ActivityStack instance;

    public static ActivityStack getInstance() {

        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 将Activity压入堆栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Pushing appends to the end, which is the top, and the same activity pushed twice gets
        // two entries.
        activityStack.add(new WeakReference<>(activity));
    }


    /**
     * 移出指定 Activity
     */
    public void remove(Activity activity) {
        if (activity == null || activityStack == null) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            // Every entry for this activity is removed, not just the first, and cleared entries
            // found along the way are dropped as well.
            Activity next = iterator.next().get();
            if (next == null) {
                iterator.remove();
                continue;
            }
            if (next == activity) {
                iterator.remove();
            }
        }
    }


    /**
     * finish所有Activity
     */
    public void finishAll() {

        if (this.activityStack != null) {
            Iterator<WeakReference<Activity>> iterator = this.activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                } else {
                    activity.finish();
                }
            }
            // All entries are dropped right after finish is requested, and finish only schedules
            // the teardown, so the activities leave the stack before they are destroyed.
            this.activityStack.clear();
        }
    }

    /**
     * finish所有Activity 除去栈顶Activity
     */
    public void finishAllExceptTop() {

        if (this.activityStack != null) {
            // The top is read once, before the pass: reading it prunes the stack, which the
            // iterator below would not survive.
            Activity top = getTopActivity();
            Iterator<WeakReference<Activity>> iterator = this.activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                } else {
                    // The check compares identity. Activities finished here stay in the stack
                    // until remove is called for them or their references are cleared.
                    if (activity != top) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 移出已被回收的 Activity
     */
    public void removeDestroyed() {
        if (this.activityStack != null) {
            Iterator<WeakReference<Activity>> iterator = this.activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().get();
                if (activity == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 返回栈顶的Activity堆栈中最后⼀个压⼊的
     *
     * @return 栈顶的Activity
     */
    public Activity getTopActivity() {
        // Pruning first keeps lastElement from returning an entry that is already known to be
        // cleared.
        removeDestroyed();
        if (this.activityStack == null || this.activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement().get();
    }
}
