package com.cylalix.eschoolbag.teachercontroller;

import android.app.Application;

import com.MobClass;
import com.cylalix.count.Count;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the screen size and PC address the older screens share, and the start of the
 * mobclass library (context, mode, http client, usage events), of the count SDK (error reports)
 * and of the image loader the older
 * screens show pictures with.
 */
public class GlobalApplication extends Application {
    public static int WIDTH;
    public static int HEIGHT;
    public static String ip;
    public static int port;
    public static int remoteControllerListenPort;
    public static int remoteControllerListenPort2;

    @Override
    public void onCreate() {
        super.onCreate();
        MobClass.init(this, 1);
        MobClass.init(this, BuildConfig.DEBUG);
        Count.CountInit(this, "", "", "", "", "", 0);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
