/*
 * Stand-in for the BGA QR code scanner (cn.bingoogolapple.qrcode; the camera is a device, so the
 * scanner is not rebuilt). Only the members the project calls.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
