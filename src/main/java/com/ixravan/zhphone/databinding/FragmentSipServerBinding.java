/*
 * Binds the fragment_sip_server screen, a ScrollView with fields for server address, port, SIP
 * number and password, a device QR image, a device MAC text and back, reset and save rows. inflate
 * creates the view and hands it to bind, which checks the nine children in order. The binding is
 * built only when all of them exist. Reading fields afterwards needs no further lookups or null
 * checks.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class FragmentSipServerBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ScrollView, matching the layout's root element.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatEditText etServerAddress;

  @NonNull
  public final AppCompatEditText etServerPort;

  @NonNull
  public final AppCompatEditText etSipNumber;

  @NonNull
  public final AppCompatEditText etSipPwd;

  @NonNull
  public final ImageView ivDeviceQrcode;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llReset;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final TextView tvDeviceMac;

  /**
   * Private; only bind creates instances, after every child has been found.
   */
  private FragmentSipServerBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatEditText etServerAddress, @NonNull AppCompatEditText etServerPort,
      @NonNull AppCompatEditText etSipNumber, @NonNull AppCompatEditText etSipPwd,
      @NonNull ImageView ivDeviceQrcode, @NonNull LinearLayout llBack,
      @NonNull LinearLayout llReset, @NonNull LinearLayout llSave, @NonNull TextView tvDeviceMac) {
    this.rootView = rootView;
    this.etServerAddress = etServerAddress;
    this.etServerPort = etServerPort;
    this.etSipNumber = etSipNumber;
    this.etSipPwd = etSipPwd;
    this.ivDeviceQrcode = ivDeviceQrcode;
    this.llBack = llBack;
    this.llReset = llReset;
    this.llSave = llSave;
    this.tvDeviceMac = tvDeviceMac;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSipServerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSipServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used during inflation only for layout params; the explicit addView below
    // attaches it so the return value is the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_sip_server, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSipServerBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Every lookup sets id before searching, so a break here leaves id naming the view that was
    // not found.
    missingId: {
      id = R.id.et_server_address;
      AppCompatEditText etServerAddress = ViewBindings.findChildViewById(rootView, id);
      if (etServerAddress == null) {
        break missingId;
      }

      id = R.id.et_server_port;
      AppCompatEditText etServerPort = ViewBindings.findChildViewById(rootView, id);
      if (etServerPort == null) {
        break missingId;
      }

      id = R.id.et_sip_number;
      AppCompatEditText etSipNumber = ViewBindings.findChildViewById(rootView, id);
      if (etSipNumber == null) {
        break missingId;
      }

      id = R.id.et_sip_pwd;
      AppCompatEditText etSipPwd = ViewBindings.findChildViewById(rootView, id);
      if (etSipPwd == null) {
        break missingId;
      }

      // The same pattern continues through all nine fields, so their order sets which missing id
      // is reported first.
      id = R.id.iv_device_qrcode;
      ImageView ivDeviceQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceQrcode == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_reset;
      LinearLayout llReset = ViewBindings.findChildViewById(rootView, id);
      if (llReset == null) {
        break missingId;
      }

      id = R.id.ll_save;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      // Runs only when no lookup broke out; the root must be a ScrollView or this cast throws.
      return new FragmentSipServerBinding((ScrollView) rootView, etServerAddress, etServerPort,
          etSipNumber, etSipPwd, ivDeviceQrcode, llBack, llReset, llSave, tvDeviceMac);
    }
    // For example, if et_sip_pwd and tv_device_mac are both missing, the check stops at et_sip_pwd
    // and names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
