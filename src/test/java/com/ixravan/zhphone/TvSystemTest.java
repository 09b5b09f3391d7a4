package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.ixravan.zhphone.bean.SipAdvanceSetting;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.tvsystem.TvSystemManager;
import com.ixravan.zhphone.utils.SipUtils;
import com.tcl.customerapi.ICustomerApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

/** TvSystemManager picks the TV by its maker; a TCL TV switches its screen through the customer API. */
public class TvSystemTest extends PhoneServiceTestCase {

    /** The TV's customer API service, as the TV would answer a bind. */
    private ICustomerApi.Stub installCustomerApi() {
        ICustomerApi.Stub api = new ICustomerApi.Stub();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("action.tvcustomer.api").setPackage("com.tcl.customerapi"),
                new ComponentName("com.tcl.customerapi", "com.tcl.customerapi.CustomerApiService"), api);
        return api;
    }

    @Test
    public void tclTvTurnsTheScreenOffAndOnForACallBroadcast() {
        ShadowBuild.setManufacturer("TCL");
        ICustomerApi.Stub api = installCustomerApi();

        TvSystemManager.INSTANCE.closeScreen(app);
        idle();
        assertFalse(api.isScreenDisplay());
        assertEquals(2, api.getFastboot());

        Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1);
        hotelCall("answer", null);
        assertTrue(api.isScreenDisplay());
        // Bound for each call only.
        assertEquals(2, Shadows.shadowOf(app).getUnboundServiceConnections().size());

        // A fast-boot mode other than 0 is left as it is.
        api.setFastboot(1);
        TvSystemManager.INSTANCE.closeScreen(app);
        idle();
        assertEquals(1, api.getFastboot());
        assertFalse(api.isScreenDisplay());
    }

    @Test
    public void defaultSipSettingsFollowTheMaker() {
        ShadowBuild.setManufacturer("tcl");
        assertEquals(new SipAdvanceSetting("AAudio", "AAudio", 5f, 3f, Collections.singletonList("PCMA 8000 1")),
                SipUtils.getDefaultSetting());

        ShadowBuild.setManufacturer("Skyworth");
        assertEquals(new SipAdvanceSetting(null, null, 7f, 3f, Collections.singletonList("PCMA 8000 1")),
                SipUtils.getDefaultSetting());
        // Other TVs have no screen control: nothing is bound.
        ICustomerApi.Stub api = installCustomerApi();
        TvSystemManager.INSTANCE.closeScreen(app);
        idle();
        assertTrue(api.isScreenDisplay());
        assertTrue(Shadows.shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
