/*
 * Stand-in for the linphone SDK's CaptureTextureView (org.linphone.mediastream.video.capture), which
 * is not served: the view the camera preview is drawn into. The stand-in captures no video, so it is
 * a plain TextureView that layouts can hold.
 */
package org.linphone.mediastream.video.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CaptureTextureView extends TextureView {
    public CaptureTextureView(Context context) {
        super(context);
    }

    public CaptureTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
