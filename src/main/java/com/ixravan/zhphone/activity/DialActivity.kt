/*
 * Provides a dial pad: a three-column key grid driven by KeyAdapter writes into the address field,
 * and the call button hands the typed number to SipUtils to place a call. The delete button
 * removes one character before the cursor and a long press clears the field. A text watcher opens
 * SipSettingActivity and closes this screen when the field holds a fixed code string.
 */
package com.ixravan.zhphone.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.ixravan.zhphone.R
import com.ixravan.zhphone.adapter.quick.KeyAdapter
import com.ixravan.zhphone.databinding.ActivityDialBinding
import com.ixravan.zhphone.utils.GridSpacingItemDecoration
import com.ixravan.zhphone.utils.SipUtils
import com.ixravan.zhphone.utils.ToastUtils

/**
 * 拨号键盘
 */
class DialActivity : BaseActivity() {
    /** KeyAdapter */
    private lateinit var keyAdapter: KeyAdapter

    private val binding: ActivityDialBinding by lazy {
        ActivityDialBinding.inflate(layoutInflater)
    }

    /**
     * Builds twelve keys in keypad order: 1 to 9, then *, 0 and #. With three columns they fill
     * four rows.
     */
    private fun initData() {
        val keyData = mutableListOf<String>()
        for (value in 1..9) {
            keyData.add(value.toString())
        }
        keyData.add("*")
        keyData.add("0")
        keyData.add("#")
        keyAdapter.submitList(keyData)
    }

    /**
     * 系统呼叫
     */
    private fun callout() {
        // An empty field shows a toast asking for an extension number instead of placing a call.
        if (binding.addressTextCall.text.isNotEmpty()) {
            SipUtils().callOut(this, binding.addressTextCall.text.toString())
        } else {
            ToastUtils.showShort("请输入分机号码")
        }
    }

    /**
     * 删除sip号码
     * 如: 点击某个位置,删除该位置的号码
     */
    private fun deleteSipNumber() {
        if (binding.addressTextCall.text.isNotEmpty()) {
            // Deletes the character just before the cursor, and a selectionStart of -1 falls back
            // to the end of the text. For example, with "1234" and the cursor at 2, delete(1, 2)
            // leaves "134". With the cursor at 0 nothing is deleted.
            var index = binding.addressTextCall.selectionStart
            if (index == -1) {
                index = binding.addressTextCall.editableText.length
            }
            if (index > 0) {
                binding.addressTextCall.editableText.delete(index - 1, index)
            }
        }
    }

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.ivDel.setOnClickListener {
            deleteSipNumber()
        }
        // Returning true consumes the long press, so no single delete follows it.
        binding.ivDel.setOnLongClickListener {
            binding.addressTextCall.editableText.clear()
            true
        }
        binding.ivCall.setOnClickListener {
            callout()
        }
        binding.addressTextCall.addTextChangedListener (object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trims leading and trailing characters up to the space character, then compares
                // the result with the fixed code. On a match it opens the settings screen and
                // finishes this one.
                if (s.toString().trim { it <= ' ' } == "****123456" ) {
                    val intent = Intent(this@DialActivity,SipSettingActivity::class.java)
                    startActivity(intent)
                    this@DialActivity.finish()
                }
            }

        })
    }

    override fun init() {
        val rvKey = binding.rvKey
        rvKey.layoutManager = GridLayoutManager(this, 3)
        val spacing = rvKey.resources.getDimensionPixelSize(R.dimen.px20)
        // Uses the same column count of 3 as the layout manager, with spacing taken from the px20
        // dimension.
        rvKey.addItemDecoration(GridSpacingItemDecoration(3, spacing, false))
        // The adapter receives the address field, so key presses write straight into it.
        keyAdapter = KeyAdapter(binding.addressTextCall)
        rvKey.adapter = keyAdapter
        initListener()
        binding.ivBack.requestFocus()
        initData()

    }

    override fun getCustomLayoutView(): View? = binding.root

    override fun getLayoutId(): Int = 0
}
