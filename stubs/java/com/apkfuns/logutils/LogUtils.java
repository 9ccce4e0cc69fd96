// Stand-in for LogUtils (com.apkfuns.logutils.LogUtils): logs any object at ERROR level through android.util.Log,
// tagged with the calling class; strings as they are, arrays/collections/maps element by element, other objects
// by their toString or, when they have none of their own, by their fields.
package com.apkfuns.logutils;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

public final class LogUtils {

    private LogUtils() {
    }

    /**
     * This stub reads no log configuration and always writes the line. In the library, settings
     * made through LogUtils.getLogConfig() shape the output: configAllowLog(false) silences it,
     * and configShowBorders frames it.
     */
    public static void e(Object object) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        Log.e(tag, caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + "): "
                + format(object, 0));
    }

    private static String format(Object object, int depth) {
        if (object == null) return "null";
        if (object instanceof CharSequence || object instanceof Number || object instanceof Boolean
                || object instanceof Character || object instanceof Enum) {
            return object.toString();
        }
        if (depth > 3) return object.toString();
        StringBuilder sb = new StringBuilder();
        if (object.getClass().isArray()) {
            sb.append('[');
            for (int i = 0, n = Array.getLength(object); i < n; i++) {
                sb.append(i == 0 ? "" : ", ").append(format(Array.get(object, i), depth + 1));
            }
            return sb.append(']').toString();
        }
        if (object instanceof Collection) {
            sb.append(object.getClass().getSimpleName()).append(" size = ").append(((Collection<?>) object).size())
                    .append(" [");
            int i = 0;
            for (Object item : (Collection<?>) object) {
                sb.append(i++ == 0 ? "" : ", ").append(format(item, depth + 1));
            }
            return sb.append(']').toString();
        }
        if (object instanceof Map) {
            sb.append(object.getClass().getSimpleName()).append(" {");
            int i = 0;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                sb.append(i++ == 0 ? "" : ", ").append(format(entry.getKey(), depth + 1)).append(" -> ")
                        .append(format(entry.getValue(), depth + 1));
            }
            return sb.append('}').toString();
        }
        try {
            if (object.getClass().getMethod("toString").getDeclaringClass() != Object.class) {
                return object.toString();
            }
        } catch (NoSuchMethodException ignored) {
        }
        sb.append(object.getClass().getSimpleName()).append(" {");
        int i = 0;
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    sb.append(i++ == 0 ? "" : ", ").append(field.getName()).append('=')
                            .append(format(field.get(object), depth + 1));
                } catch (Exception ex) {
                    sb.append(field.getName()).append("=?");
                }
            }
        }
        return sb.append('}').toString();
    }
}
