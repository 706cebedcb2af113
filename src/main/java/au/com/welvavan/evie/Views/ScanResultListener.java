package au.com.welvavan.evie.Views;

import com.google.zxing.Result;

/**
 * Receives each code the camera scanner decodes.
 */
public interface ScanResultListener {
    /**
     * ZXing's Result carries the decoded text and its barcode format.
     */
    void onScanResult(Result result);
}
