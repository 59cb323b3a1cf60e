// Stand-in for JPush (cn.jpush.android.api.NotificationMessage), which no registry serves: a
// notification that JPush showed, as its receiver hands it on.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** The message's custom fields, as a JSON object. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", notificationId=" + notificationId
                + ", title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
