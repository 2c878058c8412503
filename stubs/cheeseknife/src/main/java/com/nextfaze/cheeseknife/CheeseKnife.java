/*
 * Stand-in written for this project for the CheeseKnife view binder, which no registry serves:
 * binds views found by id or by id name at run time.
 */
package com.nextfaze.cheeseknife;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public final class CheeseKnife {
    private CheeseKnife() {
    }

    /**
     * Binds the views of an Activity or a View.
     */
    public static void bind(Object target) {
        bind(target, target instanceof Activity ? ((Activity) target).getWindow().getDecorView() : (View) target);
    }

    /**
     * Binds target's annotated fields and methods (its own and its superclasses') to views under
     * source.
     */
    public static void bind(final Object target, View source) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                InjectView injectView = field.getAnnotation(InjectView.class);
                String memberName = field.getName().replaceFirst("^[ms](?=[A-Z])", "");
                if (bind != null) {
                    set(field, target, find(source, bind.id(), bind.name(), memberName, field));
                } else if (injectView != null) {
                    set(field, target, find(source, injectView.value(), injectView.name(), memberName, field));
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                View view = find(source, onClick.value(), onClick.name(),
                        method.getName().replaceFirst("^on(?=[A-Z])", "").replaceFirst("(Click|Press)(ed)?$", ""), method);
                if (view != null) {
                    method.setAccessible(true);
                    view.setOnClickListener(v -> {
                        try {
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(target);
                            } else {
                                method.invoke(target, v);
                            }
                        } catch (ReflectiveOperationException e) {
                            throw new CheeseKnifeException("Calling " + method, e);
                        }
                    });
                }
            }
        }
    }

    public static void inject(Object target) {
        bind(target);
    }

    public static void inject(Object target, View source) {
        bind(target, source);
    }

    /**
     * Sets the bound fields back to null.
     */
    public static void reset(Object target) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Bind.class) || field.isAnnotationPresent(InjectView.class)) {
                    set(field, target, null);
                }
            }
        }
    }

    /**
     * Looks up id, then the id named name, or else the member's name in snake_case and that name
     * without a trailing "_view".
     */
    private static View find(View source, int id, String name, String memberName, AnnotatedElement member) {
        View view = id != 0 ? source.findViewById(id) : null;
        String idName = name.isEmpty() ? memberName.replaceAll("(?<=.)(?=[A-Z])", "_").toLowerCase(Locale.US) : name;
        if (view == null) {
            view = findByName(source, idName);
        }
        if (view == null && name.isEmpty() && idName.endsWith("_view")) {
            view = findByName(source, idName.substring(0, idName.length() - "_view".length()));
        }
        if (view == null && !member.isAnnotationPresent(Optional.class)) {
            throw new CheeseKnifeException("No view with id " + (id != 0 ? id + " or " : "") + idName + " for " + member);
        }
        return view;
    }

    private static View findByName(View source, String name) {
        Context context = source.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? source.findViewById(id) : null;
    }

    private static void set(Field field, Object target, View view) {
        field.setAccessible(true);
        try {
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new CheeseKnifeException("Setting " + field, e);
        }
    }
}
