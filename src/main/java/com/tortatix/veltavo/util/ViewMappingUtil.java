/*
 * Sets fields by reflection from views found by id, taking both the ids and the layout from the
 * ViewMapping annotation's value. The Activity form sets the content view and then searches the
 * window's decor view. inflateView inflates a layout and searches it. Both end in the View form,
 * which does the field work.
 */
package com.tortatix.veltavo.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortatix.veltavo.common.ui.ViewMapping;

import java.lang.reflect.Field;

/**
 * Fills the fields marked with @ViewMapping from their view ids. For an Activity the layout named
 * by the class annotation is set first.
 */
public class ViewMappingUtil {

    public static void mapViews(Object target, Activity activity) {
        ViewMapping layout = target.getClass().getAnnotation(ViewMapping.class);
        if (layout != null) {
            // The layout must be set before the lookup, or the ids would not be in the decor view.
            activity.setContentView(layout.value());
        }
        mapViews(target, activity.getWindow().getDecorView());
    }

    public static void mapViews(Object target, View root) {
        // Walks up the class chain so the annotated fields of the app's base classes are filled
        // too, stopping at the framework's android.* classes.
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewMapping mapping = f.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    // An id that is not in the tree sets the field to null without error. A view
                    // of the wrong type fails here and is rethrown with the field's name.
                    f.set(target, root.findViewById(mapping.value()));
                } catch (Exception e) {
                    throw new RuntimeException(f.getName() + " mapping error : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Inflates the layout named by the fragment's class annotation, fills its fields and returns
     * the view.
     */
    public static View inflateView(Object fragment, Context context, ViewGroup container, boolean attachToRoot) {
        // The fragment's class must carry the annotation; without it this line throws
        // NullPointerException.
        View view = LayoutInflater.from(context).inflate(fragment.getClass().getAnnotation(ViewMapping.class).value(),
                container, attachToRoot);
        mapViews(fragment, view);
        return view;
    }
}
