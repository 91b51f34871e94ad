/*
 * Applies layout resource ids found in annotations on screen classes, walking from the runtime
 * class up through its superclasses. Activities get setContentView, and fragments get an inflated
 * view to return from onCreateView. Refresh activities get their page layout appended inside a
 * container that is looked up by name.
 */
package com.gartenix.moreschool.utils.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gartenix.moreschool.annotation.ContentView;
import com.gartenix.moreschool.annotation.RefreshView;

/**
 * Layouts named by annotations on screen classes: @ContentView for activities and fragments,
 * @RefreshView for the content of a refresh activity. The nearest annotated class in the
 * hierarchy wins, so a subclass may reuse its parent's layout.
 */
public class ContentViewUtil {

    private static <A extends java.lang.annotation.Annotation> A find(Class<?> type, Class<A> annotation) {
        // The walk passes Object and stops at null, so an unannotated class simply yields null.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            A a = c.getAnnotation(annotation);
            if (a != null) return a;
        }
        return null;
    }

    /** Sets the activity's content view from @ContentView; nothing happens without one. */
    public static void inject(Activity activity) {
        ContentView contentView = find(activity.getClass(), ContentView.class);
        if (contentView != null) activity.setContentView(contentView.value());
    }

    /** Inflates the fragment's @ContentView layout for onCreateView; null without one. */
    public static View inject(Fragment fragment) {
        ContentView contentView = find(fragment.getClass(), ContentView.class);
        if (contentView == null) return null;
        // With no parent given, the layout_ attributes of the root element are ignored.
        return fragment.getLayoutInflater().inflate(contentView.value(), null, false);
    }

    /**
     * Adds the @RefreshView layout to the activity's main_linear container (the refresh
     * activities' content area); nothing happens without the annotation or the container.
     */
    public static void injectRefreshMainView(Activity activity) {
        RefreshView refreshView = find(activity.getClass(), RefreshView.class);
        if (refreshView == null) return;
        // The id is looked up by name at run time and is 0 when no such id exists in the package.
        int id = activity.getResources().getIdentifier("main_linear", "id", activity.getPackageName());
        View main = id == 0 ? null : activity.findViewById(id);
        if (main instanceof ViewGroup) {
            // attachToRoot true appends the inflated layout as the container's last child.
            activity.getLayoutInflater().inflate(refreshView.value(), (ViewGroup) main, true);
        }
    }
}
