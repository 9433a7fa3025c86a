/*
 * Finds by reflection the View fields marked with ViewMapping on a listener object and registers
 * that object as each view's click listener, so one onClick method handles them all. It must run
 * after those fields hold their views, since null fields are skipped.
 */
package com.tortatix.veltavo.util;

import android.view.View;
import android.widget.AbsListView;

import com.tortatix.veltavo.common.ui.ViewMapping;

import java.lang.reflect.Field;

public class SetOnClickUtil {
    /**
     * Scans only fields declared by the runtime class itself; fields inherited from a superclass
     * need the two-argument form called with that class.
     */
    public static void setClickListeners(View.OnClickListener presenter) {
        Class<?> objectClass = presenter.getClass();
        setClickListeners(presenter, objectClass);
    }

    public static void setClickListeners(View.OnClickListener presenter, Class<?> objectClass) {
        Field[] fields = objectClass.getDeclaredFields();
        for (Field f : fields) {
            ViewMapping annotation = (ViewMapping) f.getAnnotation(ViewMapping.class);
            if (annotation == null) {
                continue;
            }
            try {
                f.setAccessible(true);
                if (View.class.isAssignableFrom(f.getType())) {
                    View view  = (View) f.get(presenter);
                    // List views are skipped because AdapterView rejects setOnClickListener with
                    // an exception.
                    if (view != null && !(view instanceof AbsListView)) {
                        view.setOnClickListener(presenter);
                    }
                }
            } catch (Exception e) {
                // Any reflection or registration failure stops the scan and names the field in the
                // message.
                throw new RuntimeException(f.getName() + " setOnClickListener error : " + e.getMessage());
            }
        }
    }
}
