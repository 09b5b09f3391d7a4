/*
 * Binds the fragment_sip_advance screen, a NestedScrollView holding three editable number fields,
 * a codec RecyclerView, two audio labels and back, reset and save rows. Both inflate overloads end
 * in bind, which resolves all nine children in field order and stops at the first one it cannot
 * find. Callers take the views from the public fields; the root is exposed only through getRoot.
 * The constructor is private, so every instance has passed bind's checks.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class FragmentSipAdvanceBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatEditText etCallVolume;

  @NonNull
  public final AppCompatEditText etMicGain;

  @NonNull
  public final AppCompatEditText etPlayGain;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llReset;

  @NonNull
  public final LinearLayout llSave;

  /**
   * Holds the codec list; its adapter and layout manager are set by whoever uses this binding.
   */
  @NonNull
  public final RecyclerView rvAudioCodes;

  @NonNull
  public final TextView tvInputAudio;

  @NonNull
  public final TextView tvOutputAudio;

  /**
   * Fields are assigned once and are final, so the binding stays tied to this one view tree.
   */
  private FragmentSipAdvanceBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatEditText etCallVolume, @NonNull AppCompatEditText etMicGain,
      @NonNull AppCompatEditText etPlayGain, @NonNull LinearLayout llBack,
      @NonNull LinearLayout llReset, @NonNull LinearLayout llSave,
      @NonNull RecyclerView rvAudioCodes, @NonNull TextView tvInputAudio,
      @NonNull TextView tvOutputAudio) {
    this.rootView = rootView;
    this.etCallVolume = etCallVolume;
    this.etMicGain = etMicGain;
    this.etPlayGain = etPlayGain;
    this.llBack = llBack;
    this.llReset = llReset;
    this.llSave = llSave;
    this.rvAudioCodes = rvAudioCodes;
    this.tvInputAudio = tvInputAudio;
    this.tvOutputAudio = tvOutputAudio;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSipAdvanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no container layout params are applied and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSipAdvanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned root is the inflated NestedScrollView rather than the
    // parent; attaching happens next only on request, and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_sip_advance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does every view check, so inflation and binding of an existing view follow the same
    // rules.
    return bind(root);
  }

  @NonNull
  public static FragmentSipAdvanceBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The nine lookups run in a fixed order, and any null result breaks here with id set to that
    // view.
    missingId: {
      id = R.id.et_call_volume;
      AppCompatEditText etCallVolume = ViewBindings.findChildViewById(rootView, id);
      if (etCallVolume == null) {
        break missingId;
      }

      id = R.id.et_mic_gain;
      AppCompatEditText etMicGain = ViewBindings.findChildViewById(rootView, id);
      if (etMicGain == null) {
        break missingId;
      }

      id = R.id.et_play_gain;
      AppCompatEditText etPlayGain = ViewBindings.findChildViewById(rootView, id);
      if (etPlayGain == null) {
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

      // Lookups are scoped to rootView's descendants, so a view with the same id elsewhere in the
      // window is not picked up.
      id = R.id.rv_audio_codes;
      RecyclerView rvAudioCodes = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioCodes == null) {
        break missingId;
      }

      id = R.id.tv_input_audio;
      TextView tvInputAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvInputAudio == null) {
        break missingId;
      }

      id = R.id.tv_output_audio;
      TextView tvOutputAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvOutputAudio == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; a root that is not a NestedScrollView fails
      // this cast.
      return new FragmentSipAdvanceBinding((NestedScrollView) rootView, etCallVolume, etMicGain,
          etPlayGain, llBack, llReset, llSave, rvAudioCodes, tvInputAudio, tvOutputAudio);
    }
    // Only the first missing view is reported: if ll_reset and ll_save are both absent, ll_reset
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
