/*
 * Holds typed references to the views of the activity_main_copy layout, so callers can reach them
 * without looking each one up again. Both inflate overloads inflate the layout and hand its root
 * to bind. bind looks up each required child by id in a fixed order and constructs the binding
 * only once every lookup has succeeded. The first id that cannot be found aborts the bind with a
 * NullPointerException naming that resource, so a partly filled binding is never returned. Every
 * field is final and is set once in the private constructor, so the references stay tied to the
 * one tree that was bound.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.TvMarqueeText;
import com.ixravan.zhphone.widget.dialer.AddressText;
import com.ixravan.zhphone.widget.dialer.Digit;
import com.ixravan.zhphone.widget.dialer.EraseButton;

/**
 * Instances come only from bind, because the constructor is private; each one holds the root plus
 * one reference per looked-up child.
 */
public final class ActivityMainCopyBinding implements ViewBinding {
  /**
   * getRoot returns this field; bind casts the bound view to FrameLayout, so a root of any other
   * type fails with ClassCastException before construction.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared with the custom AddressText type, so the view carrying this id must be of that class
   * for the typed assignment in bind to succeed.
   */
  @NonNull
  public final AddressText addressTextCall;

  @NonNull
  public final EraseButton btnErase;

  /**
   * digit0 through digit9, digitHash and digitStar are twelve separate Digit references, and bind
   * fails if any of them is absent.
   */
  @NonNull
  public final Digit digit0;

  @NonNull
  public final Digit digit1;

  @NonNull
  public final Digit digit2;

  @NonNull
  public final Digit digit3;

  @NonNull
  public final Digit digit4;

  @NonNull
  public final Digit digit5;

  @NonNull
  public final Digit digit6;

  @NonNull
  public final Digit digit7;

  @NonNull
  public final Digit digit8;

  @NonNull
  public final Digit digit9;

  @NonNull
  public final Digit digitHash;

  @NonNull
  public final Digit digitStar;

  /**
   * Typed as EditText, so any EditText subclass with this id satisfies the lookup.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flHomeCall;

  @NonNull
  public final FrameLayout flQuickAccess;

  @NonNull
  public final GridView gvContacts;

  @NonNull
  public final ImageView ivHomeBack;

  @NonNull
  public final ImageView ivRegisterStatus;

  @NonNull
  public final ImageView ivSearch;

  /**
   * This is the root itself, not a child: bind fills it by casting rootView, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView tvAppVersionName;

  @NonNull
  public final TextView tvDeviceMac;

  /**
   * Typed as the custom TvMarqueeText, so a plain TextView with this id would not satisfy the
   * lookup.
   */
  @NonNull
  public final TvMarqueeText tvMarquee;

  @NonNull
  public final TextView tvRegisterSipNumber;

  @NonNull
  public final TextView tvRegisterStatus;

  /**
   * Only stores references and performs no checks; it relies on bind having already resolved every
   * argument to a non-null view.
   */
  private ActivityMainCopyBinding(@NonNull FrameLayout rootView,
      @NonNull AddressText addressTextCall, @NonNull EraseButton btnErase, @NonNull Digit digit0,
      @NonNull Digit digit1, @NonNull Digit digit2, @NonNull Digit digit3, @NonNull Digit digit4,
      @NonNull Digit digit5, @NonNull Digit digit6, @NonNull Digit digit7, @NonNull Digit digit8,
      @NonNull Digit digit9, @NonNull Digit digitHash, @NonNull Digit digitStar,
      @NonNull EditText etSearch, @NonNull FrameLayout flHomeCall,
      @NonNull FrameLayout flQuickAccess, @NonNull GridView gvContacts,
      @NonNull ImageView ivHomeBack, @NonNull ImageView ivRegisterStatus,
      @NonNull ImageView ivSearch, @NonNull FrameLayout rootLayout,
      @NonNull TextView tvAppVersionName, @NonNull TextView tvDeviceMac,
      @NonNull TvMarqueeText tvMarquee, @NonNull TextView tvRegisterSipNumber,
      @NonNull TextView tvRegisterStatus) {
    this.rootView = rootView;
    this.addressTextCall = addressTextCall;
    this.btnErase = btnErase;
    this.digit0 = digit0;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.digit4 = digit4;
    this.digit5 = digit5;
    this.digit6 = digit6;
    this.digit7 = digit7;
    this.digit8 = digit8;
    this.digit9 = digit9;
    this.digitHash = digitHash;
    this.digitStar = digitStar;
    this.etSearch = etSearch;
    this.flHomeCall = flHomeCall;
    this.flQuickAccess = flQuickAccess;
    this.gvContacts = gvContacts;
    this.ivHomeBack = ivHomeBack;
    this.ivRegisterStatus = ivRegisterStatus;
    this.ivSearch = ivSearch;
    this.rootLayout = rootLayout;
    this.tvAppVersionName = tvAppVersionName;
    this.tvDeviceMac = tvDeviceMac;
    this.tvMarquee = tvMarquee;
    this.tvRegisterSipNumber = tvRegisterSipNumber;
    this.tvRegisterStatus = tvRegisterStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout object that rootLayout holds.
    return rootView;
  }

  @NonNull
  public static ActivityMainCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, even when attaching, so the inflater returns the layout's own root
    // rather than the parent; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_main_copy, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the inflated root whether or not it was attached.
    return bind(root);
  }

  /**
   * Also usable on a root that was inflated elsewhere, as long as it is a FrameLayout containing
   * every required id.
   */
  @NonNull
  public static ActivityMainCopyBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path after it; the block
    // ends in a return, so leaving it normally is impossible.
    missingId: {
      id = R.id.address_text_call;
      // findChildViewById returns null when no view with this id is found; the result is assigned
      // straight to the declared subtype, so a view of the wrong class surfaces as a
      // ClassCastException rather than a null.
      AddressText addressTextCall = ViewBindings.findChildViewById(rootView, id);
      if (addressTextCall == null) {
        break missingId;
      }

      id = R.id.btn_erase;
      EraseButton btnErase = ViewBindings.findChildViewById(rootView, id);
      if (btnErase == null) {
        break missingId;
      }

      id = R.id.digit0;
      Digit digit0 = ViewBindings.findChildViewById(rootView, id);
      if (digit0 == null) {
        break missingId;
      }

      id = R.id.digit1;
      Digit digit1 = ViewBindings.findChildViewById(rootView, id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit2;
      Digit digit2 = ViewBindings.findChildViewById(rootView, id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit3;
      Digit digit3 = ViewBindings.findChildViewById(rootView, id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit4;
      Digit digit4 = ViewBindings.findChildViewById(rootView, id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.digit5;
      Digit digit5 = ViewBindings.findChildViewById(rootView, id);
      if (digit5 == null) {
        break missingId;
      }

      id = R.id.digit6;
      Digit digit6 = ViewBindings.findChildViewById(rootView, id);
      if (digit6 == null) {
        break missingId;
      }

      id = R.id.digit7;
      Digit digit7 = ViewBindings.findChildViewById(rootView, id);
      if (digit7 == null) {
        break missingId;
      }

      id = R.id.digit8;
      Digit digit8 = ViewBindings.findChildViewById(rootView, id);
      if (digit8 == null) {
        break missingId;
      }

      id = R.id.digit9;
      Digit digit9 = ViewBindings.findChildViewById(rootView, id);
      if (digit9 == null) {
        break missingId;
      }

      id = R.id.digitHash;
      Digit digitHash = ViewBindings.findChildViewById(rootView, id);
      if (digitHash == null) {
        break missingId;
      }

      id = R.id.digitStar;
      Digit digitStar = ViewBindings.findChildViewById(rootView, id);
      if (digitStar == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fl_home_call;
      FrameLayout flHomeCall = ViewBindings.findChildViewById(rootView, id);
      if (flHomeCall == null) {
        break missingId;
      }

      id = R.id.fl_quick_access;
      FrameLayout flQuickAccess = ViewBindings.findChildViewById(rootView, id);
      if (flQuickAccess == null) {
        break missingId;
      }

      id = R.id.gv_contacts;
      GridView gvContacts = ViewBindings.findChildViewById(rootView, id);
      if (gvContacts == null) {
        break missingId;
      }

      id = R.id.iv_home_back;
      ImageView ivHomeBack = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeBack == null) {
        break missingId;
      }

      id = R.id.iv_register_status;
      ImageView ivRegisterStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivRegisterStatus == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast, so rootLayout needs no id and cannot be missing; a
      // non-FrameLayout root throws ClassCastException here, after the lookups above have passed.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.tv_app_version_name;
      TextView tvAppVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionName == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_marquee;
      TvMarqueeText tvMarquee = ViewBindings.findChildViewById(rootView, id);
      if (tvMarquee == null) {
        break missingId;
      }

      id = R.id.tv_register_sip_number;
      TextView tvRegisterSipNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterSipNumber == null) {
        break missingId;
      }

      id = R.id.tv_register_status;
      TextView tvRegisterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterStatus == null) {
        break missingId;
      }

      // Reached only after all twenty-six id lookups have returned non-null views.
      return new ActivityMainCopyBinding((FrameLayout) rootView, addressTextCall, btnErase, digit0,
          digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9, digitHash,
          digitStar, etSearch, flHomeCall, flQuickAccess, gvContacts, ivHomeBack, ivRegisterStatus,
          ivSearch, rootLayout, tvAppVersionName, tvDeviceMac, tvMarquee, tvRegisterSipNumber,
          tvRegisterStatus);
    }
    // Reached only through a break, so id is the lookup that failed; getResourceName gives the
    // package:type/entry form, so a missing btn_erase reports a name ending in id/btn_erase.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name, and no binding is
    // returned in this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
