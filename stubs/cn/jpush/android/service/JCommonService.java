/*
 * Stand-in for the JPush client's service, a push service that can't be had here: an idle
 * service for the app's XService to extend.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
