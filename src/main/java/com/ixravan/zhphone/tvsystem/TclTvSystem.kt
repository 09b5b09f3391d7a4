/*
 * Controls the screen on TCL televisions through a vendor service bound by action and package
 * name. Each open or close call binds afresh, runs its callback once on connection and then
 * unbinds, so no connection is kept between calls. It also supplies SIP defaults that name AAudio
 * for both audio drivers and use a lower mic gain than the base class.
 */
package com.ixravan.zhphone.tvsystem

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.tcl.customerapi.ICustomerApi
import com.ixravan.zhphone.bean.SipAdvanceSetting

class TclTvSystem : AbstractTvSystem() {
    private val tag: String = "TclTvSystem"

    //Intent就是Action - com.tcl.customerapi 包名 - ICustomerApi接口
    private val action = "action.tvcustomer.api"
    private val tclPackage = "com.tcl.customerapi"
    /**
     * The callback runs only after a successful connection; if bindService returns false or
     * throws, it is never called.
     */
    private fun connectTclService(context: Context, callback: (iCustomerApi: ICustomerApi?) -> Unit) {
        val intent = Intent(action)
        intent.setPackage(tclPackage)
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                //当服务时被执行
                Log.e(tag, "连接成功")
                // For a null binder, asInterface returns null, which is why both callers check api
                // before using it.
                val api: ICustomerApi? = ICustomerApi.Stub.asInterface(service)
                try {
                    // Exceptions from the callback, including failures of remote calls, are
                    // printed so that the unbind below still runs.
                    callback(api)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //通过binder指向服务的代理对象，通过Ibinder，获得Service的代理对象，就可以调用服务中的方法
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                Log.e(tag, "断开连接")
            }

        }
        try {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getDefaultSipSetting(): SipAdvanceSetting {
        return SipAdvanceSetting(
            inputDeviceDriverName = "AAudio",
            outputDeviceDriverName = "AAudio",
            micGain = 5.0f,
            playGain = 3.0f,
            codes = arrayListOf("PCMA 8000 1")
        )
    }

    override fun closeScreen(context: Context) {
        connectTclService(context) { api ->
            Log.e(tag, "关闭屏幕")
            if (api != null) {
                // fastboot is set to 2 only when it reads 0, before the display is turned off;
                // other values are left unchanged.
                if (api.fastboot == 0) {
                    api.fastboot = 2
                }
                api.setScreenDisplay(false)
            }
        }
    }

    override fun openScreen(context: Context) {
        connectTclService(context) { api ->
            Log.e(tag, "打开屏幕")
            if (api != null) {
                api.setScreenDisplay(true)
            }
        }
    }
}
