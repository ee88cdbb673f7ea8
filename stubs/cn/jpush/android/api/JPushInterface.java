// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), a push service that can't be had
// here: setting an alias and tags reports success (code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        // The callback runs at once, with success, unlike JPush, which answers later from its
        // server.
        callback.gotResult(0, alias, tags);
    }
}
