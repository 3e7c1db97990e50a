// Stands in for BGA-QRCode's QRCodeView (no registry serves it): decodeQRCode(bitmap) decodes with ZXing core on
// a background thread and gives the text (null if none is found) to the Delegate on the main thread. There is
// no camera here: startSpot() does nothing.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    private Delegate delegate;
    private Map<DecodeHintType, ?> hints;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    // ALL: every format ZXing reads; custom hints, when given, go to ZXing as they are
    public void setType(BarcodeType type, Map<DecodeHintType, ?> customHints) {
        // The type argument is ignored here, unlike in the library. Null hints make ZXing try
        // every format it reads.
        hints = customHints;
    }

    public void startSpot() {
    }

    public void decodeQRCode(final Bitmap bitmap) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String text = null;
            try {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
            } catch (Exception ignored) {
                // no bitmap or no code in it
            }
            final String result = text;
            main.post(() -> {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            });
        }, "QRCodeView").start();
    }
}
