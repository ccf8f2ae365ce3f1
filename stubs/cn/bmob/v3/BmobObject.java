// Stand-in for the Bmob cloud SDK's BmobObject (service not available here): a cloud row; saves,
// updates and deletes report failure to their listeners.
package cn.bmob.v3;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {
    private String objectId;
    private String createdAt;

    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getCreatedAt() { return createdAt; }

    public void save(SaveListener<String> listener) {
        Bmob.post(() -> listener.done(null, Bmob.unavailable()));
    }

    public void update(UpdateListener listener) {
        Bmob.post(() -> listener.done(Bmob.unavailable()));
    }

    public void delete(UpdateListener listener) {
        Bmob.post(() -> listener.done(Bmob.unavailable()));
    }
}
