package com.dalvebex.teacher.upgrade.common.network.api.params;

import com.dalvebex.teacher.upgrade.bean.request.BaseRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a request bean into the query and form maps that the service sends. Keys are the field
 * names; null values are left out, as Retrofit refuses them.
 */
public class RequestEncoder {

    /**
     * The common parameters, the fields BaseRequest declares.
     */
    public static Map<String, String> toBaseQueryMap(BaseRequest req) {
        Map<String, String> map = new LinkedHashMap<>();
        put(map, req, BaseRequest.class);
        return map;
    }

    /**
     * The form body: the fields the request's own class and its parents below BaseRequest declare.
     */
    public static Map<String, String> toFieldMap(BaseRequest req) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Class<?> c = req.getClass(); c != BaseRequest.class && c != null; c = c.getSuperclass()) {
            put(map, req, c);
        }
        return map;
    }

    /**
     * Every field, for GET requests. A field a subclass declares again wins over the base one.
     */
    public static Map<String, String> toQueryMap(BaseRequest req) {
        Map<String, String> map = toBaseQueryMap(req);
        map.putAll(toFieldMap(req));
        return map;
    }

    private static void put(Map<String, String> map, Object req, Class<?> c) {
        for (Field field : c.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || map.containsKey(field.getName())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(req);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
