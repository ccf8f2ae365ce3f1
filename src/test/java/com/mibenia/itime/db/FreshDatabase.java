package com.mibenia.itime.db;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

/**
 * Each test gets the database that its application opened: the table managers keep the session of
 * the first test that used them (one process holds one database), so their singletons are dropped.
 */
public final class FreshDatabase {

    private FreshDatabase() {
    }

    public static void use() {
        String pkg = "com.mibenia.itime.db.manager";
        URL dir = FreshDatabase.class.getClassLoader().getResource(pkg.replace('.', '/'));
        for (String name : new File(dir.getPath()).list()) {
            if (!name.endsWith("DbManager.class")) continue;
            try {
                Field field = Class.forName(pkg + "." + name.replace(".class", "")).getDeclaredField("mInstance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException ignored) {
                // a manager without a singleton of its own
            }
        }
    }
}
