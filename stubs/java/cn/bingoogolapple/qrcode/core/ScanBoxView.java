/*
 * Stand-in for the BGA QR code scanner (cn.bingoogolapple.qrcode; the camera is a device, so the
 * scanner is not rebuilt). Only the members the project calls.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

public class ScanBoxView extends View {
    private boolean onlyDecodeScanBoxArea;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void setOnlyDecodeScanBoxArea(boolean only) {
        // Only stored; nothing here limits decoding to the box, as the library does.
        onlyDecodeScanBoxArea = only;
    }
}
