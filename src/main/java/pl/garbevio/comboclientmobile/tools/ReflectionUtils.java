package pl.garbevio.comboclientmobile.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtils {

    /**
     * Copies the values of the fields that clazz declares, leaving out final and static ones,
     * from source to target.
     */
    public static <T> void copyNonFinalFields(T source, T target, Class<? extends T> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers))
                continue;
            try {
                field.setAccessible(true);
                field.set(target, field.get(source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
