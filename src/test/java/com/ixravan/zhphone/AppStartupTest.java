/*
 * Checks that creating MyApp leaves the database session, the default EventBus with its subscriber
 * index, and an OkHttp client with a cache and a 20-second connect timeout in place.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixravan.zhphone.app.MyApp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class AppStartupTest extends AppTestCase {

    @Test
    public void appStartOpensDatabaseInstallsEventBusIndexAndHttpClient() {
        assertNotNull(MyApp.getDaoSession());
        assertNotNull(MyApp.getDaoSession().getSipContactDao());
        // EventBus's toString reports indexCount, the number of subscriber indexes the bus was
        // built with.
        assertTrue(EventBus.getDefault().toString(), EventBus.getDefault().toString().contains("indexCount=1"));
        assertNotNull(OkHttpUtils.getInstance().getOkHttpClient().cache());
        assertEquals(20_000, OkHttpUtils.getInstance().getOkHttpClient().connectTimeoutMillis());
    }
}
