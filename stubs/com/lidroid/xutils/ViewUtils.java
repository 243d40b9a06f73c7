// Stand-in for xUtils' ViewUtils: sets @ViewInject fields and binds the event annotations by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				View v = vi == null ? null : root.findViewById(vi.value());
				if (v == null || !f.getType().isInstance(v)) continue;
				try {
					f.setAccessible(true);
					f.set(target, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				m.setAccessible(true);
				if (m.isAnnotationPresent(OnClick.class))
					for (int id : m.getAnnotation(OnClick.class).value()) {
						View v = root.findViewById(id);
						if (v != null) v.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								call(m, target, view);
							}
						});
					}
				if (m.isAnnotationPresent(OnItemClick.class))
					for (int id : m.getAnnotation(OnItemClick.class).value()) {
						View v = root.findViewById(id);
						if (v instanceof AdapterView) ((AdapterView<?>) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								call(m, target, parent, view, position, id);
							}
						});
					}
				if (m.isAnnotationPresent(OnItemLongClick.class))
					for (int id : m.getAnnotation(OnItemLongClick.class).value()) {
						View v = root.findViewById(id);
						if (v instanceof AdapterView) ((AdapterView<?>) v).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								return Boolean.TRUE.equals(call(m, target, parent, view, position, id));
							}
						});
					}
				if (m.isAnnotationPresent(OnRadioGroupCheckedChange.class))
					for (int id : m.getAnnotation(OnRadioGroupCheckedChange.class).value()) {
						View v = root.findViewById(id);
						if (v instanceof RadioGroup) ((RadioGroup) v).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								call(m, target, group, checkedId);
							}
						});
					}
			}
		}
	}

	private static Object call(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
