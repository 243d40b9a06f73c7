// Stand-in for afinal's FinalDb: stores plain objects in SQLite, one table per class, one column per field, keyed by the field "id".
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {
	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	private static final Map<String, FinalDb> OPEN = new HashMap<String, FinalDb>();

	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath("afinal.db").getPath();
		FinalDb fdb = OPEN.get(path);
		if (fdb == null || !fdb.db.isOpen()) OPEN.put(path, fdb = new FinalDb(context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null)));
		return fdb;
	}

	/**
	 * Also writes the new row id into the entity's id field, which afinal's save leaves unset;
	 * afinal does that only in saveBindId.
	 */
	public void save(Object entity) {
		long row = db.insert(table(entity.getClass()), null, values(entity));
		set(idField(entity.getClass()), entity, String.valueOf(row));
	}

	public void update(Object entity) {
		db.update(table(entity.getClass()), values(entity), "id=?", new String[] { id(entity) });
	}

	public void delete(Object entity) {
		db.delete(table(entity.getClass()), "id=?", new String[] { id(entity) });
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// Rows come back ordered by id here, while afinal's findAll without an orderBy argument
		// sets no order.
		Cursor c = db.query(table(clazz), null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				T t = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0) set(f, t, c.getString(i));
				}
				list.add(t);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(clazz)) if (!f.getName().equals("id")) sql.append(", ").append(f.getName());
		db.execSQL(sql.append(")").toString());
		return name;
	}

	private static ContentValues values(Object entity) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				if (f.getName().equals("id")) continue;
				Object v = f.get(entity);
				if (v == null) cv.putNull(f.getName());
				else cv.put(f.getName(), v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	private static String id(Object entity) {
		try {
			return String.valueOf(idField(entity.getClass()).get(entity));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field idField(Class<?> clazz) {
		for (Field f : fields(clazz)) if (f.getName().equals("id")) return f;
		throw new IllegalArgumentException(clazz.getName() + " has no field id");
	}

	/** The instance fields of a stored type: String, numbers and booleans. */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && parse(f.getType(), "0") != null) {
					f.setAccessible(true);
					list.add(f);
				}
		return list;
	}

	private static void set(Field f, Object target, String s) {
		Object v = s == null ? null : parse(f.getType(), s);
		if (v == null && f.getType().isPrimitive()) return;
		try {
			f.set(target, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object parse(Class<?> t, String s) {
		if (t == String.class) return s;
		if (t == int.class || t == Integer.class) return Integer.valueOf(s);
		if (t == long.class || t == Long.class) return Long.valueOf(s);
		if (t == double.class || t == Double.class) return Double.valueOf(s);
		if (t == float.class || t == Float.class) return Float.valueOf(s);
		if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
		return null;
	}
}
