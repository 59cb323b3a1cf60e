// Stand-in for JPush (cn.jpush.android.api.NotificationMessage), which no registry serves: a
// notification that JPush showed, as its receiver hands it on (the app reads none of its fields).
package cn.jpush.android.api;

public class NotificationMessage {
}
