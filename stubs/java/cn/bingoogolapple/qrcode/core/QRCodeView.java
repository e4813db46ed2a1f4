/*
 * Stand-in for the BGA QR code scanner (cn.bingoogolapple.qrcode; the camera is a device, so the
 * scanner is not rebuilt). Only the members the project calls.
 * No camera frames are decoded: the text of the code put before the camera (showCode, a caller's
 * call) is handed to the delegate on the main thread while the view is spotting, once per
 * startSpot, as a decode would.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    private static String codeInFront;
    private static QRCodeView previewing;

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView);
    }

    /** Puts a code with this text before the camera (null takes it away). */
    public static void showCode(String text) {
        codeInFront = text;
        if (previewing != null) {
            previewing.decode();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void changeToScanQRCodeStyle() {
        scanBoxView.setVisibility(VISIBLE);
    }

    public void startCamera() {
        // Opens no camera, so onScanQRCodeOpenCameraError is never called here, unlike the
        // library, which reports a camera that fails to open.
        previewing = this;
    }

    public void stopCamera() {
        stopSpot();
        if (previewing == this) {
            previewing = null;
        }
    }

    public void startSpot() {
        spotting = true;
        decode();
    }

    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void decode() {
        final String text = codeInFront;
        if (!spotting || previewing != this || text == null || delegate == null) {
            return;
        }
        spotting = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(text);
                }
            }
        });
    }
}
