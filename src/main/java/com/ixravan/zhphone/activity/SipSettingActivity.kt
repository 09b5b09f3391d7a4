/*
 * Runs a two-tab SIP settings screen on which the D-pad switches between a server settings page
 * and an advanced settings page. Pressing right while the server header has focus, or left while
 * the advanced header has focus, swaps the tab icons and calls changeTab. changeTab adds each
 * fragment to fl_content once, under its tag, and after that only hides and shows fragments.
 * currentFragmentTag records which page is visible. It starts empty, so the first
 * selectServerSetting call in init always runs a transaction.
 */
package com.ixravan.zhphone.activity

import android.view.KeyEvent
import android.view.View
import com.ixravan.zhphone.R
import com.ixravan.zhphone.databinding.ActivitySipSettingBinding
import com.ixravan.zhphone.fragment.ISettingFragment
import com.ixravan.zhphone.fragment.SipAdvanceSettingFragment
import com.ixravan.zhphone.fragment.SipServicerSettingFragment
import com.ixravan.zhphone.utils.extend.clickTime

class SipSettingActivity:BaseActivity() {

    /**
     * These tag strings serve both as FragmentManager tags and as the keys that changeTab switches
     * on to pick which fragment to create.
     */
    private val serverSettingFragmentTag="serverSetting"
    private val advanceSettingFragmentTag="advanceSetting"

    private var currentFragmentTag:String=""

    /**
     * The binding is inflated on first access, which is normally getCustomLayoutView.
     */
    private val binding : ActivitySipSettingBinding by lazy{
        ActivitySipSettingBinding.inflate(layoutInflater)
    }


    /**
     * No layout resource id is used here; the view comes from the binding through
     * getCustomLayoutView.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun getCustomLayoutView(): View? {
        return binding.root
    }

    /**
     * Listeners are set first, then the server tab is selected, which adds its fragment. Focus
     * then goes to the server header so that D-pad right works at once.
     */
    override fun init() {
        initListener()
        selectServerSetting()

        binding.tvServerSetting.requestFocus()
    }

    private fun initListener() {
        // Clicks only record the click time; tabs are switched through key events
        val tvServerSetting = binding.tvServerSetting
        // There is a 600 ms throttle. If the last time was recorded at 1000 ms, a click at 1400 ms
        // (400 ms later) is ignored, and a click at 1700 ms (700 ms later) records a new time.
        tvServerSetting.setOnClickListener {
            if (System.currentTimeMillis() - tvServerSetting.clickTime > 600L) {
                tvServerSetting.clickTime = System.currentTimeMillis()
            }
        }

        val tvAdvanceSetting = binding.tvAdvanceSetting
        tvAdvanceSetting.setOnClickListener {
            if (System.currentTimeMillis() - tvAdvanceSetting.clickTime > 600L) {
                tvAdvanceSetting.clickTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * The selected header gets the black icon and the other header gets the white one; isSelected
     * alone does not change these drawables.
     */
    private fun selectServerSetting() {
        binding.tvServerSetting.isSelected = true
        binding.tvAdvanceSetting.isSelected = false
        binding.tvAdvanceSetting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_white_volume),null,null,null)
        binding.tvServerSetting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_black_setting), null, null, null)
        changeTab(serverSettingFragmentTag)
    }

    private fun selectAdvanceSetting() {
        binding.tvServerSetting.isSelected = false
        binding.tvAdvanceSetting.isSelected = true
        binding.tvAdvanceSetting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_black_volume),null,null,null)
        binding.tvServerSetting.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_white_settting), null, null, null)
        changeTab(advanceSettingFragmentTag)
    }

    /**
     * Example: the first call with "serverSetting" finds nothing by tag, so it creates and adds
     * the server fragment. A later "advanceSetting" call creates the advanced fragment and hides
     * the server one. Switching back to the server tab finds it by tag and only shows or hides
     * fragments.
     */
    private fun changeTab(targetTag:String){
        if(targetTag==currentFragmentTag){
            //避免重复切换
            currentFragmentTag=currentFragmentTag
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        var targetFragment = supportFragmentManager.findFragmentByTag(targetTag)
        if (targetFragment == null) {
            //创建新的fragment
            targetFragment = when (targetTag) {
                serverSettingFragmentTag -> {
                    SipServicerSettingFragment()
                }
                advanceSettingFragmentTag -> {
                    SipAdvanceSettingFragment()
                }
                else -> {
                    // Any tag that is not recognised also produces an advanced settings fragment.
                    SipAdvanceSettingFragment()
                }
            }
            transaction.add(R.id.fl_content, targetFragment, targetTag)
        }


        //隐藏其他fragment（重建后恢复的fragment也要隐藏）
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != targetFragment) {
                // A fragment added in this same transaction is not yet in the fragments list, so
                // the loop never hides it.
                transaction.hide(fragment)
            }
        }

        //显示目标fragment
        transaction.show(targetFragment!!)

        // 提交事务
        transaction.commitAllowingStateLoss()

        //  更新当前标签
        currentFragmentTag = targetTag


    }


    /**
     * Tabs change only when the matching header holds focus. The event still goes to super, so the
     * key is not consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
            if(binding.tvServerSetting.hasFocus()){
                selectAdvanceSetting()
            }
        }

        if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
            if(binding.tvAdvanceSetting.hasFocus()){
                selectServerSetting()
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Returns null before the first tab change, while the tag is still empty, or if the tagged
     * fragment does not implement ISettingFragment.
     */
    private fun getCurrentFragment(): ISettingFragment? {
        val fragment = supportFragmentManager.findFragmentByTag(currentFragmentTag)
        return if (fragment is ISettingFragment) {
            fragment
        } else {
            null
        }

    }




}
