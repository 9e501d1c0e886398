package com.cylalix.eschoolbag.mobclass.upload;

import com.dradavan.CaptureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The QR scanner of the login screens is a device part: camera plus ZBar's native libraries. On
 * the JVM the native iconv library its class loads can't be had, so that load is left out; the
 * view itself runs as written.
 */
@Implements(value = CaptureView.class, isInAndroidSdk = false)
public class ShadowCaptureView extends ShadowViewGroup {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
