/*
 * Runs the phone's home screen: a dial pad bound to an address field, a paged grid of SIP contacts
 * fetched from a server and cached in a local database, and the SIP account registration flow.
 * init wires the views and listeners, then checkRegister decides whether to register. Registration
 * goes through registerSipAccount, which waits for ZHPhoneService, then onServiceReady, the
 * checkExtension server check and finally configureAccount on the Linphone core. The mSipServer,
 * mSipServerPort, mSipNumber and mSipPwd fields are a shared staging area, filled from preferences
 * or the setup dialog and read by configureAccount. A local broadcast receiver reacts to
 * registration state, exit, configuration and upgrade notices.
 */
package com.ixravan.zhphone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravan.jnilib.ZhgxKeyStore;
import com.ixravan.zhphone.R;
import com.ixravan.zhphone.ZHPhoneContext;
import com.ixravan.zhphone.ZHPhoneManager;
import com.ixravan.zhphone.ZHPhonePreferences;
import com.ixravan.zhphone.adapter.quick.BaseAdapterHelper;
import com.ixravan.zhphone.adapter.quick.QuickAdapter;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.BaseResponse;
import com.ixravan.zhphone.bean.ExtensionCheckBean;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.greendao.helper.SipContactDbHelper;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.service.ServiceWaitThread;
import com.ixravan.zhphone.service.ServiceWaitThreadListener;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.tvsystem.TvSystemManager;
import com.ixravan.zhphone.utils.AppUtils;
import com.ixravan.zhphone.utils.EncryptUtils;
import com.ixravan.zhphone.utils.GsonUtil;
import com.ixravan.zhphone.utils.NetworkUtils;
import com.ixravan.zhphone.utils.QRUtils;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.ToastUtils;
import com.ixravan.zhphone.utils.UpgradeVersionUtils;
import com.ixravan.zhphone.widget.DialogHelper;
import com.ixravan.zhphone.widget.SimpleTextWatcher;
import com.ixravan.zhphone.widget.TvMarqueeText;
import com.ixravan.zhphone.widget.call.CallManager;
import com.ixravan.zhphone.widget.dialer.AddressText;
import com.ixravan.zhphone.widget.dialer.Digit;
import com.ixravan.zhphone.widget.dialer.EraseButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.AccountCreator;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.PayloadType;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;
import org.linphone.mediastream.Version;

public class MainCopyActivity extends BaseActivity implements View.OnClickListener, ServiceWaitThreadListener {
    private static final String TAG = "MainCopyActivity";

    ImageView homeBackButton;
    GridView contactsGrid;

    ImageView searchButton;
    EditText searchEdit;

    AddressText addressText;
    TvMarqueeText marqueeText;

    FrameLayout quickAccessLayout;
    FrameLayout homeCallLayout;
    EraseButton eraseButton;

    Digit digit1Key;
    Digit digit2Key;
    Digit digit3Key;
    Digit digit4Key;
    Digit digit5Key;
    Digit digit6Key;
    Digit digit7Key;
    Digit digit8Key;
    Digit digit9Key;
    Digit digitStarKey;
    Digit digit0Key;
    Digit digitHashKey;

    FrameLayout rootLayout;

    TextView deviceMacText;
    TextView appVersionText;

    ImageView registerStatusIcon;
    TextView registerStatusText;
    TextView sipNumberText;

    /**
     * Holds only the rows currently shown in the grid; the full contact list lives in
     * SipContactDbHelper, and further pages are appended from there as the user nears the end of
     * the grid.
     */
    private QuickAdapter<HomeData.DataBeanX.DataBean> mAdapter;

    /**
     * Rows per page, used both to cut the first page out of the server list and to size each later
     * database query.
     */
    private final int mPageSize = 10;
    /**
     * One-based index of the last page loaded into the adapter. Paging stops once it reaches
     * mTotalPage, and a search forces that state so search results are never extended.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 1;

    /**
     * Set once setDefaultInPutDevice finds a matching audio device, so onResume stops retrying the
     * device lookup after the first success.
     */
    private boolean isSetInput = false;
    private boolean isFirst = true;

    /**
     * Latest trimmed search text. It is read by the search button, and an empty value restores the
     * unfiltered first page.
     */
    private String mSearchText;
    /**
     * Trimmed contents of the dial pad address field, dialled by the quick-access button.
     */
    private String mInputSipNumber;

    private UpgradeVersionUtils mUpgradeVersionUtils;

    /**
     * Staging values for the SIP account. They are loaded from preferences, edited by the setup
     * dialog's watchers and consumed by configureAccount, so any path that registers must fill
     * them first.
     */
    private String mSipServer;
    private String mSipServerPort;
    private String mSipNumber;
    private String mSipPwd;

    /**
     * Thread started while ZHPhoneService boots. It calls back onServiceReady, which interrupts
     * and drops it.
     */
    private ServiceWaitThread serviceWaitThread;

    /**
     * Clears the global call-direction marker that init and onResume set to "main", so other parts
     * of the app no longer treat this screen as the active one.
     */
    @Override
    public void finish() {
        super.finish();
        MyApp.CALL_DIRECTION = "";
        Log.i(TAG, "finish: ");
    }


    /**
     * Loads the XML config into the core and then resets the account creator, so configureAccount
     * starts from the file's defaults. It does nothing when the core is not yet created.
     */
    private void reloadDefaultAccountCreatorConfig(String configFileName) {
        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            core.loadConfigFromXml(configFileName);
            // Got to reset the account creator so it starts with 'safe' values again, not those from previous file
            AccountCreator accountCreator = ZHPhoneManager.getInstance().getAccountCreator();
            accountCreator.reset();
            accountCreator.setLanguage(Locale.getDefault().getLanguage());
        }
    }

    /**
     * Checks three conditions in order and returns with only a toast or a log on the first
     * failure: a SIP server is stored, the phone context is ready, and a manager exists. It then
     * starts the outgoing call two seconds later on the calling thread's looper, passing the
     * number as both address and display name.
     */
    private void callOut(String number) {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString(ConstantValue.SIP_SERVER))) {
            showToast(getResources().getString(R.string.toast_not_register_sip));
            return;
        }

        if (!ZHPhoneContext.isReady()) {
            Log.e(TAG, "callOut: ZHPhoneContext context is not ready.");
            return;
        }
        ZHPhoneManager manager = ZHPhoneContext.instance().getZHPhoneManager();
        if (manager == null) {
            Log.e(TAG, "callOut: ZHPhoneManager is null.");
            return;
        }

        final CallManager callManager = ZHPhoneManager.getCallManager();
        if (callManager != null) {
            Log.i(TAG, "callOut: 呼出电话，先请求小乐停止录音。");
            // The Handler binds to the looper of the thread running callOut, which is the UI
            // thread for both the grid click and the quick-access button.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callManager.newOutgoingCall(number, number);
                }
            }, 2000);
        } else {
            Log.e(TAG, "callOut: callManager is null.");
        }
    }

    private void initAdapter() {
        // Builds the grid adapter, which shows a one-character badge and a name for each contact
        // and gives the badge a randomly chosen coloured background each time a row is bound.
        contactsGrid.setAdapter(mAdapter = new QuickAdapter<HomeData.DataBeanX.DataBean>(MainCopyActivity.this,
                R.layout.item_grid_home) {
            // Created lazily in getView, which always runs before convert for a row, so convert
            // can use it without a null check.
            private Random mRandom;

            @Override
            protected void convert(BaseAdapterHelper helper, HomeData.DataBeanX.DataBean item) {
                TextView labelTv = helper.getView(R.id.tv_item_label);
                TextView nameTv = helper.getView(R.id.tv_item_name);

                // The badge shows the last character of the name, falling back to the last
                // character of the number, or stays blank. For example, a name "Lobby" gives "y"
                // and a number "8012" gives "2".
                if (!TextUtils.isEmpty(item.name)) {
                    labelTv.setText(item.name.substring(item.name.length() - 1));
                } else if (!TextUtils.isEmpty(item.number)) {
                    labelTv.setText(item.number.substring(item.number.length() - 1));
                } else {
                    labelTv.setText("");
                }

                nameTv.setText(!TextUtils.isEmpty(item.name) ? item.name : item.number);

                // nextInt(6) yields 0 to 5. Cases 0 to 4 map to the first five shapes and 5 falls
                // to default, so all six drawables can appear. Rebinding a recycled row may change
                // its colour.
                int random = mRandom.nextInt(6);
                switch (random) {
                    case 0:
                        labelTv.setBackgroundResource(R.drawable.shape_label_1);
                        break;

                    case 1:
                        labelTv.setBackgroundResource(R.drawable.shape_label_2);
                        break;

                    case 2:
                        labelTv.setBackgroundResource(R.drawable.shape_label_3);
                        break;

                    case 3:
                        labelTv.setBackgroundResource(R.drawable.shape_label_4);
                        break;

                    case 4:
                        labelTv.setBackgroundResource(R.drawable.shape_label_5);
                        break;

                    default:
                        labelTv.setBackgroundResource(R.drawable.shape_label_6);
                        break;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (mRandom == null) {
                    mRandom = new Random();
                }

                return super.getView(position, convertView, parent);
            }
        });

        // Clicking a contact dials its number. The position indexes the adapter's own list, which
        // holds only the loaded pages or the search result currently shown.
        contactsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HomeData.DataBeanX.DataBean bean = mAdapter.getDataList().get(position);
                callOut(bean.number);
            }
        });

        // 将焦点设置在联系人列表上
        contactsGrid.requestFocus();
    }

    /**
     * Wires clicks, the erase button, the dial pad text watcher, grid paging on both key selection
     * and touch scroll, and the search field.
     */
    private void initEvents() {
        homeBackButton.setOnClickListener(this);
        eraseButton.setAddressWidget(addressText);
        searchButton.setOnClickListener(this);

        // Mirrors the dial pad text into mInputSipNumber and hides the erase button while the
        // field is empty.
        addressText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String disPlayString = s.toString().trim();
                mInputSipNumber = disPlayString;

                eraseButton.setVisibility(TextUtils.isEmpty(disPlayString) ? View.GONE : View.VISIBLE);

                // 输入指定字符串，设置服务器 IP 地址
                if ("****123456".equals(disPlayString)) {
                    showSetServerDialog();
                }
            }
        });

        // Handles remote-control navigation. When the selected cell is within the last three
        // loaded items, the next database page is appended. For example, with 10 items loaded,
        // selecting position 7 (7 >= 10 - 3) and mTotalPage 3 loads page 2.
        contactsGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (mAdapter.getCount() > 0) {
                    if (position >= mAdapter.getCount() - 3) {
                        // Once the last page is loaded, or after a search has set mCurrentPage to
                        // mTotalPage, no more rows are fetched.
                        if (mCurrentPage >= mTotalPage) {
                            Log.d(TAG, "onItemSelected: currentPage=" + mCurrentPage + ", totalPage=" + mTotalPage
                                    + ", return");
                            return;
                        }

                        mCurrentPage++;
                        Log.d(TAG, "onItemSelected: mCurrentPage=" + mCurrentPage);
                        List<HomeData.DataBeanX.DataBean> list =
                                SipContactDbHelper.getInstance().queryPage(mCurrentPage,
                                        mPageSize);
                        Log.d(TAG, "onItemSelected: queryPage, list size is " + list.size());
                        mAdapter.addAll(list);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The same paging rule for touch scrolling. It runs only when scrolling stops, and it
        // compares the last visible position with the item count minus three.
        contactsGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() >= absListView.getCount() - 3) {
                        if (mCurrentPage >= mTotalPage) {
                            Log.d(TAG, "onScrollStateChanged: currentPage=" + mCurrentPage + ", totalPage=" + mTotalPage
                                    + ", return");
                            return;
                        }

                        mCurrentPage++;
                        Log.d(TAG, "onScrollStateChanged: mCurrentPage=" + mCurrentPage);
                        List<HomeData.DataBeanX.DataBean> list =
                                SipContactDbHelper.getInstance().queryPage(mCurrentPage,
                                        mPageSize);
                        Log.d(TAG, "onScrollStateChanged: queryPage, list size is " + list.size());
                        mAdapter.addAll(list);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Only an emptied search field has an effect here: it resets paging and re-fetches from
        // the server, which in turn resets the adapter to the first page. Non-empty text waits for
        // the search button.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mSearchText = s.toString().trim();

                if (TextUtils.isEmpty(mSearchText)) {
                    // 恢复 Adapter 到初始数据
                    mCurrentPage = 1;
                    requestHomeData();
                }
            }
        });

        quickAccessLayout.setOnClickListener(this);
        homeCallLayout.setOnClickListener(this);
    }

    /**
     * Takes a parsed phone book response and refreshes three things: the local database, the
     * adapter and page count, and the receptionist and SOS numbers in preferences. It then
     * broadcasts the whole list as JSON to other apps.
     */
    private void filterData(HomeData homeData) {
        // A response with no data section or no contact list leaves the adapter and page count
        // unchanged and only shows a toast.
        if (homeData.data == null || homeData.data.data == null) {
            showToast(activity.getResources().getString(R.string.toast_no_sip_contacts));
            return;
        }

        List<HomeData.DataBeanX.DataBean> list = homeData.data.data;
        int totalCount = list.size();
        Log.d(TAG, "filterData: totalCount=" + totalCount);

        // All contacts are written to the database at once, because later pages and fuzzy search
        // are served from it rather than from the server.
        SipContactDbHelper.getInstance().insertX(list);

        // Ceiling division for the page count. For example, 23 contacts give 23 % 10 = 3 and 23 /
        // 10 = 2, so 3 pages; 20 contacts give exactly 2. An empty list gives 0 pages, which stops
        // paging at once.
        int yu = totalCount % mPageSize;
        int chu = totalCount / mPageSize;
        mTotalPage = yu != 0 ? chu + 1 : chu;

        // Shows only the first page. subList is a view over the server list rather than a copy.
        mAdapter.set(list.size() > mPageSize ? list.subList(0, mPageSize) : list);
        mCurrentPage = 1;

        JSONObject baseObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A single pass over every contact builds the broadcast payload and captures the special
        // numbers. If several contacts share one of the special names, the last one wins.
        for (int i = 0; i < list.size(); i++) {
            HomeData.DataBeanX.DataBean bean = list.get(i);

            // The contacts named "前台" and "SOS" have their numbers stored under dedicated
            // preference keys, or an empty string when the number is blank.
            if (!TextUtils.isEmpty(bean.name) && bean.name.equals("前台")) {
                SPUtils.getInstance().put(ConstantValue.NUMBER_RECEPTIONIST,
                        !TextUtils.isEmpty(bean.number) ? bean.number : "");
            }
            if (!TextUtils.isEmpty(bean.name) && bean.name.equals("SOS")) {
                SPUtils.getInstance().put(ConstantValue.NUMBER_SOS,
                        !TextUtils.isEmpty(bean.number) ? bean.number : "");
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contact_name", bean.name);
                jsonObject.put("telephone", bean.number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        try {
            baseObject.put("contacts", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The payload has the form {"contacts":[{"contact_name":..,"telephone":..}]}.
        // sendBroadcast goes system-wide, unlike the local broadcasts this screen listens to.
        Intent intent = new Intent(ConstantValue.ACTION_SKYWORTH_TELEPHONE);
        intent.putExtra("data", baseObject.toString());
        sendBroadcast(intent);
    }

    /**
     * Posts the device MAC, AES/CBC encrypted and Base64 encoded with keys from ZhgxKeyStore, to
     * the phone book endpoint. A parseable reply is cached raw in preferences and then handed to
     * filterData.
     */
    private void requestHomeData() {
        String url = URLConfig.URL_PHONE_BOOK;
        Log.i(TAG, "requestHomeData: url=" + url);

        ZhgxKeyStore zhgxKeyStore = new ZhgxKeyStore();
        byte[] bytes = EncryptUtils.encryptAES2Base64(MyApp.getDeviceMac().getBytes(),
                zhgxKeyStore.mqttAesKey().getBytes(), "AES/CBC/PKCS5Padding",
                zhgxKeyStore.mqttAesIV().getBytes());
        // If encryption yields nothing, no request is sent and the grid keeps its current
        // contents.
        if (bytes == null || bytes.length == 0) {
            Log.e(TAG, "aes create error");
            return;
        }
        OkHttpUtils.post()
                .addParam("mac", new String(bytes))
                .url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                Log.e(TAG, "requestHomeData onError: " + e.toString());
                showToast(activity.getResources().getString(R.string.toast_quest_error) + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "requestHomeData onResponse: " + response);

                // Only a reply that fails to parse is rejected here. A parsed reply with missing
                // fields is handled by filterData's own null checks.
                HomeData homeData = GsonUtil.fromJson(response, HomeData.class);
                if (homeData == null) {
                    showToast(activity.getResources().getString(R.string.toast_data_format_anomaly));
                    return;
                }

                SPUtils.getInstance().put(ConstantValue.SP_HOME_DATA, response);
                filterData(homeData);
            }
        });
    }

    /**
     * 弹出窗，设置服务器地址和 Sip 账号
     */
    private void showSetServerDialog() {
        // Seeds the staging fields from preferences. The edit texts are filled below before their
        // watchers are attached, so this seeding is what confirm sees when the user changes
        // nothing.
        mSipServer = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER);
        mSipServerPort = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER_PORT);
        mSipNumber = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER);
        mSipPwd = SPUtils.getInstance().getString(ConstantValue.SIP_PWD);

        AlertDialog.Builder dialogBuilder = DialogHelper.getDialog(activity);
        View setServerView = layoutInflater.inflate(R.layout.set_server, null);
        ImageView exitImage = setServerView.findViewById(R.id.iv_exit_set);

        ImageView qrImage = setServerView.findViewById(R.id.iv_qr);
        // Shows a QR code of the device MAC so it can be scanned from the setup dialog.
        qrImage.setImageBitmap(QRUtils.buildQRCode(MyApp.getDeviceMac(), 500, 500));

        EditText serverAddressEt = setServerView.findViewById(R.id.et_server_address);
        EditText sipNumberEt = setServerView.findViewById(R.id.et_sip_number);
        EditText sipPwdEt = setServerView.findViewById(R.id.et_sip_pwd);

        Button confirmBtn = setServerView.findViewById(R.id.btn_confirm);
        Button resetBtn = setServerView.findViewById(R.id.btn_reset);

        // A stored port is shown as "server:port", and the cursor is placed at the end of the
        // text.
        if (!TextUtils.isEmpty(mSipServer)) {
            // 设置光标在新的位置
            if (TextUtils.isEmpty(mSipServerPort)) {
                serverAddressEt.setText(mSipServer);
                serverAddressEt.setSelection(mSipServer.length());
            } else {
                String s = mSipServer + ":" + mSipServerPort;
                serverAddressEt.setText(s);
                serverAddressEt.setSelection(s.length());
            }
        }
        if (!TextUtils.isEmpty(mSipNumber)) {
            sipNumberEt.setText(mSipNumber);
            sipNumberEt.setSelection(mSipNumber.length());
        }
        if (!TextUtils.isEmpty(mSipPwd)) {
            sipPwdEt.setText(mSipPwd);
            sipPwdEt.setSelection(mSipPwd.length());
        }

        dialogBuilder.setView(setServerView);
        dialogBuilder.setCancelable(false);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // The window exists only after show(), which is why sizing happens after that call. The
        // px610 height is read but not applied, and the width is fixed at px990.
        Window window = alertDialog.getWindow();
        if (window != null) {
            int width = getResources().getDimensionPixelSize(R.dimen.px990);
            int hight = getResources().getDimensionPixelSize(R.dimen.px610);
            // 宽度固定，高度自适应
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.colorTransparent)));
        }

        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Splits the address on ':' into server and port. For example, "host:5061" gives server
        // "host" and port "5061"; "host:" gives ["host"], so the port is empty; ":5061" gives an
        // empty server, which confirm then rejects. Only text without a colon is trimmed.
        serverAddressEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (temp.contains(":")) {
                    String[] split = temp.split(":");
                    if (split.length > 0) {
                        mSipServer = split[0];
                    } else {
                        mSipServer = "";
                    }

                    if (split.length > 1) {
                        mSipServerPort = split[1];
                    } else {
                        mSipServerPort = "";
                    }
                } else {
                    mSipServer = temp.trim();
                    mSipServerPort = "";
                }
            }
        });

        sipNumberEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mSipNumber = s.toString().trim();
            }
        });

        sipPwdEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mSipPwd = s.toString().trim();
            }
        });

        // Clearing the fields fires their watchers, so the staging fields become empty and confirm
        // will refuse to save.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverAddressEt.getEditableText().clear();
                sipNumberEt.getEditableText().clear();
                sipPwdEt.getEditableText().clear();
            }
        });

        // Checks server, number and password in that order, with a toast for the first empty one.
        // It then persists all four values, resets paging and starts registration. The port may be
        // empty.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSipServer)) {
                    ToastUtils.showShort(activity.getResources().getString(R.string.toast_server_address_empty));
                    return;
                }

                if (TextUtils.isEmpty(mSipNumber)) {
                    ToastUtils.showShort(activity.getResources().getString(R.string.toast_sip_number_empty));
                    return;
                }

                if (TextUtils.isEmpty(mSipPwd)) {
                    ToastUtils.showShort(activity.getResources().getString(R.string.toast_sip_pwd_empty));
                    return;
                }

                alertDialog.dismiss();

                SPUtils.getInstance().put(ConstantValue.SIP_SERVER, mSipServer);
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER_PORT, mSipServerPort);
                SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, mSipNumber);
                SPUtils.getInstance().put(ConstantValue.SIP_PWD, mSipPwd);
                mCurrentPage = 1;

                registerSipAccount();
            }
        });
    }

    /**
     * Registers automatically when credentials are stored, unless the core already holds exactly
     * this account. In that case only the status view is refreshed from the last known state.
     */
    private void checkRegister() {
        String localSipServer = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER);
        String localSipNumber = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER);
        String localSipPwd = SPUtils.getInstance().getString(ConstantValue.SIP_PWD);

        // With any credential missing there is nothing to register, and the setup dialog is the
        // only way forward.
        if (TextUtils.isEmpty(localSipServer) || TextUtils.isEmpty(localSipNumber) || TextUtils.isEmpty(localSipPwd)) {
            return;
        }

        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            // The account counts as already configured only when UDP uses port 5060, the core has
            // exactly one auth info and one proxy config, and the auth domain and username equal
            // the stored server and number. The stored port and password are not compared.
            if (core.getTransports().getUdpPort() == 5060
                    && core.getAuthInfoList().length == 1
                    && core.getProxyConfigList().length == 1) {
                AuthInfo authInfo = core.getAuthInfoList()[0];
                if (authInfo != null) {
                    if (localSipServer.equals(authInfo.getDomain()) && localSipNumber.equals(authInfo.getUsername())) {
                        // 已注册相同账号，直接刷新注册状态
                        if (MyApp.SIP_REGISTER_STATE != 0) {
                            updateRegisterStatus(MyApp.SIP_REGISTER_STATE);
                        }
                        return;
                    }
                }
            }
        }

        // Registration is deferred by 1.5 seconds through a posted view runnable, so it runs later
        // on the UI thread after init has finished.
        homeBackButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerSipAccount();
            }
        }, 1500);
    }

    /**
     * Fills the staging fields with fixed values, saves them without a port, reloads the phone
     * book and registers. mSipServerPort keeps whatever it held before.
     */
    private void tempRegister() {
        mSipServer = "10.8.8.180";
        mSipNumber = "4892";
        mSipPwd = "SIP_PASSWORD_PLACEHOLDER";

        if (TextUtils.isEmpty(mSipServer)) {
            ToastUtils.showShort(activity.getResources().getString(R.string.toast_server_address_empty));
            return;
        }

        if (TextUtils.isEmpty(mSipNumber)) {
            ToastUtils.showShort(activity.getResources().getString(R.string.toast_sip_number_empty));
            return;
        }

        if (TextUtils.isEmpty(mSipPwd)) {
            ToastUtils.showShort(activity.getResources().getString(R.string.toast_sip_pwd_empty));
            return;
        }

        SPUtils.getInstance().put(ConstantValue.SIP_SERVER, mSipServer);
        SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, mSipNumber);
        SPUtils.getInstance().put(ConstantValue.SIP_PWD, mSipPwd);
        mCurrentPage = 1;
        requestHomeData();

        registerSipAccount();
    }

    /**
     * Rebuilds the SIP account on the core from the staging fields: reset config, clear old
     * credentials, create a UDP proxy config, make it the default, tune audio and video, then go
     * online. It must run on a thread allowed to touch the views, because it updates
     * sipNumberText.
     */
    private void configureAccount() {
        Log.i(TAG, "configureAccount: ");
        Core core = ZHPhoneManager.getCore();
        if (core == null) {
            Log.e(TAG, "configureAccount: Linphone core is null.");
            return;
        }
        // getInstance may throw before the manager exists, so that case is turned into a null
        // check.
        ZHPhoneManager manager = null;
        try {
            manager = ZHPhoneManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (manager == null) {
            Log.e(TAG, "configureAccount: manager == null");
            return;
        }

        // Must come before the account creator is filled, since the reload resets the creator and
        // would wipe the fields set below.
        reloadDefaultAccountCreatorConfig(ZHPhonePreferences.instance().getDefaultDynamicConfigFile());

        ProxyConfig proxyConfig = core.getDefaultProxyConfig();
        if (proxyConfig != null) {
            // 不使用推送机制
            proxyConfig.setPushNotificationAllowed(false);
        }

        // 先清除原有账号的认证信息
        manager.clearAuthInfo();

        // A stored port is appended to the domain as "server:port"; with no port the server alone
        // is used.
        AccountCreator accountCreator = manager.getAccountCreator();
        if (accountCreator != null) {
            if (TextUtils.isEmpty(mSipServerPort)) {
                accountCreator.setDomain(mSipServer);
            } else {
                accountCreator.setDomain(mSipServer + ":" + mSipServerPort);
            }
            accountCreator.setUsername(mSipNumber);
            accountCreator.setDisplayName(mSipNumber);
            accountCreator.setPassword(mSipPwd);
            accountCreator.setTransport(TransportType.Udp);

            ProxyConfig prxCfg = accountCreator.createProxyConfig();
            if (prxCfg == null) {
                Log.e(TAG, "configureAccount: AccountCreator createProxyConfig return null.");
                return;
            }
            prxCfg.setDialPrefix("");

            // Random ports are turned off before done() commits the proxy config. checkRegister's
            // port-5060 test depends on the transport port being fixed.
            ZHPhonePreferences.instance().useRandomPort(false);

            prxCfg.done();
            accountCreator.setProxyConfig(prxCfg);
            core.setDefaultProxyConfig(prxCfg);

            ZHPhonePreferences prefs = ZHPhonePreferences.instance();
            setDefaultInPutDevice(core);

            prefs.enableVideo(false);
            prefs.setInitiateVideoCall(false);
            // 关闭对接收视频邀请的自动接受
            prefs.setAutomaticallyAcceptVideoRequests(false);
            // Every video codec is enabled except H264 on CPUs without assembly optimisations,
            // even though video calls themselves are turned off above.
            for (PayloadType pt : core.getVideoPayloadTypes()) {
                if (!Version.hasFastCpuWithAsmOptim() && pt.getMimeType().equals("H264")) {
                    Log.d(TAG, "configureAccount: CPU does not have asm optimisations available, disabling H264");
                    continue;
                }
                pt.enable(true);
            }

            if (sipNumberText != null) {
                sipNumberText.setText(mSipNumber);
            }

            manager.changeStatusToOnline();
        } else {
            Log.i(TAG, "configureAccount: accountCreator == null");
        }
    }

    /**
     * Enables echo cancellation and routes both input and output to the first extended device
     * whose name contains "Android Sound card". It enables PCMA as the only audio codec and raises
     * playback by 3 dB and microphone by 5 dB. When the core is null nothing happens.
     */
    private void setDefaultInPutDevice(Core core) {
        if (core != null) {
            // 打开回音消除
            core.setEchoCancellationEnabled(true);
            for (AudioDevice audioDevice : core.getExtendedAudioDevices()) {
                // When no device matches, isSetInput stays false and onResume calls this method
                // again.
                if (audioDevice.getDeviceName().contains("Android Sound card")) {
                    isSetInput = true;
                    core.setDefaultInputAudioDevice(audioDevice);
                    core.setDefaultOutputAudioDevice(audioDevice);
                    Log.i("linphone", "set default input : " + audioDevice.getDeviceName());
                    break;
                }
            }

            PayloadType[] pts = core.getAudioPayloadTypes();
            // Every other audio codec is disabled, so calls can only negotiate PCMA; a peer
            // without it cannot agree on audio.
            for (PayloadType pt : pts) {
                if (pt.getMimeType().equals("PCMA")) {
                    pt.enable(true);
                } else {
                    pt.enable(false);
                }
            }
            core.setPlaybackGainDb(3);
            core.setMicGainDb(5);
        }
    }

    @Override
    public void init() {
        homeBackButton = findViewById(R.id.iv_home_back);
        contactsGrid = findViewById(R.id.gv_contacts);
        searchButton = findViewById(R.id.iv_search);
        searchEdit = findViewById(R.id.et_search);
        addressText = findViewById(R.id.address_text_call);
        marqueeText = findViewById(R.id.tv_marquee);
        quickAccessLayout = findViewById(R.id.fl_quick_access);
        homeCallLayout = findViewById(R.id.fl_home_call);
        eraseButton = findViewById(R.id.btn_erase);
        digit1Key = findViewById(R.id.digit1);
        digit2Key = findViewById(R.id.digit2);
        digit3Key = findViewById(R.id.digit3);
        digit4Key = findViewById(R.id.digit4);
        digit5Key = findViewById(R.id.digit5);
        digit6Key = findViewById(R.id.digit6);
        digit7Key = findViewById(R.id.digit7);
        digit8Key = findViewById(R.id.digit8);
        digit9Key = findViewById(R.id.digit9);
        digitStarKey = findViewById(R.id.digitStar);
        digit0Key = findViewById(R.id.digit0);
        digitHashKey = findViewById(R.id.digitHash);

        rootLayout = findViewById(R.id.rootLayout);

        deviceMacText = findViewById(R.id.tv_device_mac);
        appVersionText = findViewById(R.id.tv_app_version_name);

        registerStatusIcon = findViewById(R.id.iv_register_status);
        registerStatusText = findViewById(R.id.tv_register_status);
        sipNumberText = findViewById(R.id.tv_register_sip_number);

        setUpNumpad();

        deviceMacText.setText("MAC：" + MyApp.getDeviceMac());
        appVersionText.setText("APP版本-N ：" + AppUtils.getAppVersionName() + "-" + AppUtils.getAppVersionCode());

        // The upgrade helper observes this activity's lifecycle. The same instance is later used
        // by the upgrade broadcast.
        mUpgradeVersionUtils = new UpgradeVersionUtils(this);
        getLifecycle().addObserver(mUpgradeVersionUtils);

        initEvents();
        // initEvents attaches listeners that use mAdapter, but they fire only on user input, after
        // initAdapter has created it.
        initAdapter();
        checkRegister();

        MyApp.CALL_DIRECTION = "main";

        // 未授予悬浮窗权限时，跳转系统授权页面
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 0);
            }
        }

        setDefaultInPutDevice(ZHPhoneManager.getCore());
        // 注册本地广播，接收注册状态、退出、配置更新和升级的通知
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantValue.ACTION_REGISTER_STATUS);
        filter.addAction(ConstantValue.ACTION_EXIT);
        filter.addAction(ConstantValue.ACTION_CONFIG_UPDATE);
        filter.addAction(ConstantValue.ACTION_UPGRADE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * Points every key at the same address field, so each press edits the text watched in
     * initEvents.
     */
    private void setUpNumpad() {
        digit1Key.setAddressWidget(addressText);
        digit2Key.setAddressWidget(addressText);
        digit3Key.setAddressWidget(addressText);
        digit4Key.setAddressWidget(addressText);
        digit5Key.setAddressWidget(addressText);
        digit6Key.setAddressWidget(addressText);
        digit7Key.setAddressWidget(addressText);
        digit8Key.setAddressWidget(addressText);
        digit9Key.setAddressWidget(addressText);
        digitStarKey.setAddressWidget(addressText);
        digit0Key.setAddressWidget(addressText);
        digitHashKey.setAddressWidget(addressText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_copy;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home_back:
                // moveTaskToBack returns false when this activity is not at the root of its task;
                // in that case the activity is finished instead.
                if (!moveTaskToBack(true)) {
                    finish();
                }
                break;

            case R.id.iv_search:
                // Search results come from the local database in one batch. With an empty query
                // the button does nothing.
                if (!TextUtils.isEmpty(mSearchText)) {
                    List<HomeData.DataBeanX.DataBean> list =
                            SipContactDbHelper.getInstance().queryFuzzy(mSearchText);
                    mAdapter.set(list);
                    // 搜索结果不分页
                    mCurrentPage = mTotalPage;
                }
                break;

            case R.id.fl_quick_access:
                if (TextUtils.isEmpty(mInputSipNumber)) {
                    ToastUtils.showShort("请输入分机号码！");
                } else {
                    callOut(mInputSipNumber);
                }
                break;

            case R.id.fl_home_call:
                // The call area forwards to the erase button's click handler with a null view.
                eraseButton.onClick(null);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestAllNeededPermissions();
    }

    /**
     * Each time the screen returns, it retries audio routing if needed and marks this screen as
     * the call direction. It shows the stored number, sends the screen-on broadcast to a specific
     * package and asks TvSystemManager to open the screen. It refreshes the phone book only when
     * the network is connected.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isSetInput) {
            setDefaultInPutDevice(ZHPhoneManager.getCore());
        }

        MyApp.CALL_DIRECTION = "main";

        mSipNumber = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER);
        if (!TextUtils.isEmpty(mSipNumber)) {
            sipNumberText.setText("本机号码: " + mSipNumber);
        }

        Log.i(TAG, "onResume: 发送广播点亮屏幕。");
        Intent intent = new Intent();
        intent.setAction("action.fixim_tvscreen_open");
        intent.setPackage("com.aispeech.tvui");
        sendBroadcast(intent);

        TvSystemManager.INSTANCE.openScreen(this);

        if (NetworkUtils.isConnected()) {
            requestHomeData();
        } else {
            ToastUtils.showShort(getResources().getString(R.string.toast_network_not_connected));
        }
    }

    /**
     * If the service is already running, it continues at once with onServiceReady. Otherwise it
     * starts the service, in the foreground form from API 26 up, and lets ServiceWaitThread call
     * onServiceReady once the service is ready.
     */
    private void registerSipAccount() {
        Log.e(TAG, "registerSipAccount: ");
        if (ZHPhoneService.isReady()) {
            Log.i(TAG, "registerSipAccount: ZHPhoneService 已启动。");
            onServiceReady();
        } else {
            // 启动 ZHPhoneService
            Log.i(TAG, "registerSipAccount: ZHPhoneService 未启动，准备启动服务。");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(new Intent(activity, ZHPhoneService.class));
            } else {
                activity.startService(new Intent(activity, ZHPhoneService.class));
            }

            // 等待 ZHPhoneService 启动完成
            serviceWaitThread = new ServiceWaitThread(this);
            serviceWaitThread.start();
        }
    }

    @Override
    public void onServiceReady() {
        Log.i(TAG, "onServiceReady: ");
        if (serviceWaitThread != null && serviceWaitThread.isAlive()) {
            try {
                serviceWaitThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            serviceWaitThread = null;
        }

        mSipServer = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER);
        mSipServerPort = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER_PORT);
        mSipNumber = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER);
        mSipPwd = SPUtils.getInstance().getString(ConstantValue.SIP_PWD);

        if (TextUtils.isEmpty(mSipServer) || TextUtils.isEmpty(mSipNumber) || TextUtils.isEmpty(mSipPwd)) {
            Log.d(TAG, "onServiceReady: 存在空的参数，不注册sip");
        } else {
            checkExtension(mSipServer, mSipNumber, mSipPwd);
        }
    }

    /**
     * Asks the SIP server's HTTP endpoint to validate the extension. Registration goes ahead when
     * the endpoint is absent or refuses access (no response, 404 or 403), when the reply is empty
     * or unparseable, or when it reports code 200. Other outcomes only show a toast.
     */
    private void checkExtension(String ip, String ext, String secret) {
        // 如果传参没有 http 头，添加头
        if (!TextUtils.isEmpty(ip) && !ip.contains("http")) {
            ip = "http://" + ip;
        }

        String url = ip + URLConfig.URL_DEV_EXTENSION;

        Log.i(TAG, "check extension ip : " + url);

        OkHttpUtils.post()
                .addParam("code", "EXTENSION_CHECK_CODE_PLACEHOLDER")
                .addParam("sign", createCheckExtensionSign(ip, ext, secret))
                .addParam("mac", MyApp.getDeviceMac().replaceFirst(":", ""))
                .url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                Log.e(TAG, "checkExtension error : " + e);
                if (response == null || response.code() == 404 || response.code() == 403) {
                    configureAccount();
                } else {
                    ToastUtils.showShort("分机校验失败");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "checkExtension response : " + response);

                if (TextUtils.isEmpty(response)) {
                    configureAccount();
                    return;
                }

                BaseResponse res = GsonUtil.fromJson(response, BaseResponse.class);
                if (res == null || res.code == 200) {
                    configureAccount();
                } else {
                    if (TextUtils.isEmpty(res.msg)) {
                        ToastUtils.showShort("分机校验失败");
                    } else {
                        ToastUtils.showShort(res.msg);
                    }
                }
            }
        });
    }

    /**
     * Serialises extension, secret and host into JSON and encrypts it with AES/CBC using the key
     * store key. The IV comes from the MAC with its first colon removed. Returns an empty string
     * when encryption yields nothing.
     */
    private String createCheckExtensionSign(String ip, String ext, String secret) {
        // The scheme added by checkExtension is stripped so the signed host matches the raw server
        // value.
        ip = ip.replace("http://", "").replace("https://", "");

        ExtensionCheckBean vo = new ExtensionCheckBean(ext, secret, ip);
        String json = GsonUtil.toJson(vo);

        ZhgxKeyStore zhgxKeyStore = new ZhgxKeyStore();
        byte[] bytes = EncryptUtils.encryptAES2Base64(json.getBytes(),
                zhgxKeyStore.mqttAesKey().getBytes(), "AES/CBC/PKCS5Padding",
                MyApp.getDeviceMac().replaceFirst(":", "").getBytes());

        if (bytes == null || bytes.length == 0) {
            return "";
        }

        return new String(bytes);
    }

    /**
     * Maps the integer registration state to the status icon and text. Any value other than 1, 2
     * or 4, including 0 and 3, leaves the views unchanged.
     */
    private void updateRegisterStatus(int status) {
        switch (status) {
            // 注册中
            case 1:
                registerStatusIcon.setImageResource(R.drawable.ic_hint_error_red_24dp);
                registerStatusIcon.setVisibility(View.VISIBLE);
                registerStatusText.setText(getResources().getString(R.string.hint_registering));
                registerStatusText.setVisibility(View.VISIBLE);
                break;

            // 注册成功
            case 2:
                registerStatusIcon.setImageResource(R.drawable.ic_hint_success_green_24dp);
                registerStatusIcon.setVisibility(View.VISIBLE);
                registerStatusText.setText(getResources().getString(R.string.hint_register_success));
                registerStatusText.setVisibility(View.VISIBLE);
                break;

            // 注册失败
            case 4:
                registerStatusIcon.setImageResource(R.drawable.ic_hint_error_red_24dp);
                registerStatusIcon.setVisibility(View.VISIBLE);
                registerStatusText.setText(getResources().getString(R.string.hint_register_fail));
                registerStatusText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Receives only local broadcasts, registered in init and unregistered in onDestroy. The
     * handler runs on the main thread, so it may touch the views directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 注册状态广播
            if (ConstantValue.ACTION_REGISTER_STATUS.equals(action)) {
                int state = intent.getIntExtra(ConstantValue.REGISTER_STATUS, 0);
                Log.i(TAG, "onReceive: 收到注册状态的广播，status=" + state);
                updateRegisterStatus(state);
            }
            // 退出 APP 广播
            if (ConstantValue.ACTION_EXIT.equals(action)) {
                onBackPressed();
            } else if (ConstantValue.ACTION_CONFIG_UPDATE.equals(action)) {
                String sipServer = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER);
                String sipNumber = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER);
                String sipPwd = SPUtils.getInstance().getString(ConstantValue.SIP_PWD);

                if (TextUtils.isEmpty(sipServer) || TextUtils.isEmpty(sipNumber)
                        || TextUtils.isEmpty(sipPwd)) {
                    ZHPhoneManager manager = null;
                    try {
                        manager = ZHPhoneManager.getInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (manager == null) {
                        Log.e(TAG, "注销账户: manager == null");
                        return;
                    }
                    manager.clearAuthInfo();

                    registerStatusIcon.setVisibility(View.INVISIBLE);
                    registerStatusText.setVisibility(View.INVISIBLE);
                    SPUtils.getInstance().put(ConstantValue.SIP_LINE_STATUS, ConstantValue.SIP_STATUS_NOT_REGISTERED);
                } else {
                    registerSipAccount();
                }
            } else if (ConstantValue.ACTION_UPGRADE.equals(action)) {
                String url = intent.getStringExtra("url");
                // Only URLs ending in ".apk" start an upgrade; anything else is ignored without a
                // message.
                if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
                    mUpgradeVersionUtils.upgrade(url);
                    ToastUtils.showShort("系统升级中");
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");

        marqueeText.stopMarquee();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, matching the registration in init.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }

        super.onDestroy();

        Log.i(TAG, "onDestroy: ");
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed: ");
        MyApp.CALL_DIRECTION = "";
        Log.i(TAG, "onBackPressed: APP退到后台运行是否成功：" + moveTaskToBack(true));
    }
}
