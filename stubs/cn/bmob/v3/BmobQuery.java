// Stand-in for the Bmob cloud SDK's BmobQuery (service not available here): collects its conditions;
// finding reports failure to the listener.
package cn.bmob.v3;

import cn.bmob.v3.listener.FindListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class BmobQuery<T> {
    private final Map<String, Object> where = new LinkedHashMap<>();
    private String order;
    private int limit = 10;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public void findObjects(FindListener<T> listener) {
        Bmob.post(() -> listener.done(null, Bmob.unavailable()));
    }
}
