/*
 * Fills new instances of a class from a JSON array by reflection: fromJson makes one object per
 * element and asks findField for the field matching each key, setting it only when that field is a
 * String.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonUtils {

    /**
     * Parses a JSON array of objects into a List of clazz: each object's keys fill the fields of
     * the same name that hold text; other keys are skipped. null when the text is no
     * such array or clazz has no no-arg constructor.
     */
    public static Object fromJson(String json, Class clazz) {
        try {
            JSONArray array = new JSONArray(json);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A missing or inaccessible no-arg constructor throws here, so the whole call
                // returns null.
                Object item = clazz.getDeclaredConstructor().newInstance();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Field field = findField(clazz, key);
                    if (field != null && field.getType() == String.class) {
                        field.set(item, object.getString(key));
                    }
                }
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            // Any failure discards the items already parsed, so there is never a partial result.
            return null;
        }
    }

    public static Field findField(Class<?> clazz, String name) {
        // Searches clazz and then its superclasses, stopping before Object, so a subclass field
        // hides an inherited one of the same name; a static match is skipped and the search goes
        // on upward.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    // Needed so that private fields can be written by field.set.
                    field.setAccessible(true);
                    return field;
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
