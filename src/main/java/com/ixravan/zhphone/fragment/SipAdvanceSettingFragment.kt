/*
 * Shows and edits the SIP audio settings held by the linphone Core: the input and output device,
 * microphone and playback gain, call volume, and which audio codecs are on. init attaches the
 * codec grid, wires the listeners and then loads data. Loading splits the core's devices into a
 * record-capable list and a play-capable list, and stores the core's current defaults as indices
 * into them. The device popups, reset and save all work through those indices. Codec toggles
 * change the SipCode items in place, and nothing reaches the core until save passes the values to
 * SipUtils.
 */
package com.ixravan.zhphone.fragment

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixravan.zhphone.R
import com.ixravan.zhphone.ZHPhoneManager
import com.ixravan.zhphone.adapter.quick.AudioCodesAdapter
import com.ixravan.zhphone.adapter.quick.SelectAudioAdapter
import com.ixravan.zhphone.bean.SipCode
import com.ixravan.zhphone.databinding.FragmentSipAdvanceBinding
import com.ixravan.zhphone.utils.SipUtils
import com.ixravan.zhphone.utils.ToastUtils
import com.ixravan.zhphone.utils.extend.clickTime
import com.ixravan.zhphone.utils.extend.getSafeString
import com.ixravan.zhphone.widget.popwindow.CommonPopupWindow
import org.linphone.core.AudioDevice

class SipAdvanceSettingFragment : BaseFragment(), ISettingFragment {

    /**
     * Holds the record-capable devices in core order. A device that can both record and play also
     * appears in the output list, at its own position there.
     */
    private val inputAudioDeviceList by lazy {
        ArrayList<AudioDevice>()
    }
    private val outputAudioDeviceList by lazy {
        ArrayList<AudioDevice>()
    }

    private val binding by lazy {
        FragmentSipAdvanceBinding.inflate(layoutInflater)
    }

    private val audioCodesList by lazy {
        ArrayList<SipCode>()
    }
    private val audioCodeAdapter by lazy {
        AudioCodesAdapter()
    }
    /**
     * An index into inputAudioDeviceList, not a device id. It stays 0 when the core's default
     * input matches no listed device.
     */
    private var currentInputAudioDeviceIndex = 0
    private var currentOutputAudioDeviceIndex = 0
    /**
     * Created once and reused by every popup. Its isSelectInput flag tells the shared click
     * handler which index to update.
     */
    private var selectAudioAdapter: SelectAudioAdapter? = null
    /**
     * A new popup is built on each open and dropped on item click.
     */
    private var selectAudioPop: PopupWindow? = null

    /**
     * initView must run before initData so the adapter is attached before its list is submitted.
     */
    override fun init() {
        initView()
        initListener()
        initData()
    }

    private fun initData() {
        // Without a core, the lists stay empty, both labels stay blank and the fields keep their
        // layout text.
        val core = ZHPhoneManager.getCore() ?: return
        val inputDevice = core.defaultInputAudioDevice
        val outputDevice = core.defaultOutputAudioDevice
        // Each list needs its own counter. For example, devices [mic, speaker, headset that
        // records and plays] give input mic=0, headset=1 and output speaker=0, headset=1.
        var index = 0
        var outputIndex = 0
        for (ad in core.extendedAudioDevices) {
            if (ad.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
                inputAudioDeviceList.add(ad)
                if (ad.id == inputDevice?.id) {
                    currentInputAudioDeviceIndex = index
                }
                index++
            }
            if (ad.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
                outputAudioDeviceList.add(ad)
                if (ad.id == outputDevice?.id) {
                    currentOutputAudioDeviceIndex = outputIndex
                }
                outputIndex++
            }
        }

        updateInputAudio()
        updateOutputAudio()
        // Each payload type is copied into a SipCode together with its current enabled state.
        // Toggles edit these copies, not the core.
        for (item in core.audioPayloadTypes) {
            audioCodesList.add(SipCode(item.mimeType, item.clockRate, item.channels, item.enabled()))
        }
        audioCodeAdapter.submitList(audioCodesList)
        // Gains are shown as Float text in dB, so a gain of 0 appears as "0.0". saveSetting parses
        // this text back.
        binding.etMicGain.setText(core.micGainDb.toString())
        binding.etPlayGain.setText(core.playbackGainDb.toString())
        binding.etCallVolume.setText(SipUtils.getCallVolume().toString())
    }

    private fun initListener() {
        // each click handler ignores repeated clicks within 600 ms
        binding.tvInputAudio.setOnClickListener {
            if (System.currentTimeMillis() - it.clickTime > 600L) {
                it.clickTime = System.currentTimeMillis()
                showSelectAudioPop(binding.tvInputAudio, inputAudioDeviceList, true)
            }
        }
        binding.tvOutputAudio.setOnClickListener {
            if (System.currentTimeMillis() - it.clickTime > 600L) {
                it.clickTime = System.currentTimeMillis()
                showSelectAudioPop(binding.tvOutputAudio, outputAudioDeviceList)
            }
        }
        // Flips enabled on the same SipCode object that audioCodesList holds, so saveSetting sees
        // the change. Payload 1 lets the adapter rebind only that item.
        audioCodeAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            item?.apply {
                enabled = !enabled
                adapter.notifyItemChanged(position, 1)
            }
        }
        binding.llSave.setOnClickListener {
            if (System.currentTimeMillis() - it.clickTime > 600L) {
                it.clickTime = System.currentTimeMillis()
                saveSetting()
            }
        }
        binding.llBack.setOnClickListener {
            if (System.currentTimeMillis() - it.clickTime > 600L) {
                it.clickTime = System.currentTimeMillis()
                activity?.onBackPressed()
            }
        }
        binding.llReset.setOnClickListener {
            if (System.currentTimeMillis() - it.clickTime > 600L) {
                it.clickTime = System.currentTimeMillis()
                resetSetting()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun resetSetting() {
        val recommendSetting = SipUtils.getDefaultSetting()
        // 设置默认音频设备
        if (inputAudioDeviceList.isNotEmpty()) {
            // The first device whose driver name matches the recommended one wins. If none
            // matches, the current index and label stay as they were.
            for (i in inputAudioDeviceList.indices) {
                val device = inputAudioDeviceList[i]
                if (device.hasCapability(AudioDevice.Capabilities.CapabilityRecord) &&
                    device.driverName == recommendSetting.inputDeviceDriverName
                ) {
                    currentInputAudioDeviceIndex = i
                    updateInputAudio()
                    break
                }
            }
        }

        if (outputAudioDeviceList.isNotEmpty()) {
            for (i in outputAudioDeviceList.indices) {
                val device = outputAudioDeviceList[i]
                if (device.hasCapability(AudioDevice.Capabilities.CapabilityPlay) &&
                    device.driverName == recommendSetting.outputDeviceDriverName
                ) {
                    currentOutputAudioDeviceIndex = i
                    updateOutputAudio()
                    break
                }
            }
        }

        binding.etMicGain.setText(recommendSetting.micGain.toString())
        binding.etPlayGain.setText(recommendSetting.playGain.toString())
        binding.etCallVolume.setText("30")

        // A codec is enabled only when its key appears in the recommended codes. The key is the
        // mime type, clock rate and channel count joined by spaces, so opus at 48000 Hz with 2
        // channels gives "opus 48000 2".
        audioCodesList.forEach {
            it.enabled = recommendSetting.codes!!.indexOf("${it.mimeType} ${it.clockRate} ${it.channel}") != -1
        }

        audioCodeAdapter.submitList(audioCodesList)
    }

    private fun saveSetting() {
        // The driver names at the current indices are stored, not the list positions (none when
        // the core has no such device). The gain and volume fields are parsed from their text as
        // typed; when one is not a number, a toast says so and nothing is saved.
        val micGain = binding.etMicGain.text.toString().toFloatOrNull()
        val playGain = binding.etPlayGain.text.toString().toFloatOrNull()
        val callVolume = binding.etCallVolume.text.toString().toIntOrNull()
        if (micGain == null || playGain == null || callVolume == null) {
            ToastUtils.showShort(getString(R.string.toast_gain_volume_invalid))
            return
        }
        SipUtils().saveSipAdvanceSetting(
            inputAudioDeviceList.getOrNull(currentInputAudioDeviceIndex)?.driverName,
            outputAudioDeviceList.getOrNull(currentOutputAudioDeviceIndex)?.driverName,
            micGain,
            playGain,
            callVolume,
            audioCodesList
        )
        // Closes the screen only after a successful save. Invalid input returns earlier and keeps
        // the screen open.
        activity?.onBackPressed()
    }

    @SuppressLint("InflateParams")
    private fun showSelectAudioPop(view: View, dataList: ArrayList<AudioDevice>, isSelectInput: Boolean = false) {
        // The listener reads this.isSelectInput when a row is clicked, not when the listener was
        // made. The value set at the next step for the latest opening is therefore the one that
        // decides.
        if (selectAudioAdapter == null) {
            selectAudioAdapter = SelectAudioAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    selectAudioPop?.dismiss()
                    selectAudioPop = null
                    // position is a row in the list that was shown, and that is the same list the
                    // chosen index points into.
                    if (this.isSelectInput) {
                        currentInputAudioDeviceIndex = position
                        updateInputAudio()
                    } else {
                        currentOutputAudioDeviceIndex = position
                        updateOutputAudio()
                    }
                }
            }
        }
        selectAudioAdapter?.isSelectInput = isSelectInput
        // activity!! requires the fragment to be attached, and it throws otherwise.
        selectAudioPop = CommonPopupWindow.Builder(activity!!).setView(
            (layoutInflater.inflate(R.layout.pop_select_audio, null) as RecyclerView).also {
                it.layoutManager = LinearLayoutManager(it.context)
                it.adapter = selectAudioAdapter
                selectAudioAdapter!!.submitList(dataList)
            }
        )
            .setAnimationStyle(R.style.PopScaleAnimation).setWidthAndHeight(view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            .create()
        selectAudioPop?.showAsDropDown(view)
    }

    @SuppressLint("SetTextI18n")
    private fun updateAudioDevice(view: TextView, deviceList: ArrayList<AudioDevice>, index: Int, func: () -> Unit) {
        if (deviceList.isNotEmpty()) {
            var tmpIndex = index
            if (tmpIndex < 0 || tmpIndex >= deviceList.size) {
                func.invoke()
                tmpIndex = 0
            }
            val device = deviceList[tmpIndex]
            // The label reads "driver type: name". getSafeString handles a device whose type is
            // null.
            view.text = "${device.driverName} ${device.type?.toString().getSafeString()}: ${device.deviceName}"
        } else {
            view.text = ""
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateInputAudio() {
        updateAudioDevice(binding.tvInputAudio, inputAudioDeviceList, currentInputAudioDeviceIndex) {
            currentInputAudioDeviceIndex = 0
        }
    }

    private fun updateOutputAudio() {
        updateAudioDevice(binding.tvOutputAudio, outputAudioDeviceList, currentOutputAudioDeviceIndex) {
            currentOutputAudioDeviceIndex = 0
        }
    }

    private fun initView() {
        binding.rvAudioCodes.apply {
            // Lays the codecs out two per row.
            layoutManager = GridLayoutManager(context, 2)
            adapter = audioCodeAdapter
        }
    }

    /**
     * Returns the lazily inflated binding root, so the binding exists before init touches its
     * views.
     */
    override fun getLayoutContentView(): View {
        return binding.root
    }

    override fun isNeedSaveChange(): Boolean {
        return false
    }

    override fun saveSetting(onResult: () -> Unit) {

    }

}
