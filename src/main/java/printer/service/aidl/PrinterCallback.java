/*
 * Declares the callbacks a printing service uses to report print results, returned strings, raised
 * exceptions and run status. The nested stub registers itself as the local interface under its
 * descriptor and returns itself as its own binder.
 */
package printer.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 打印结果回调接口（按AIDL生成的形式手写）
 */
public interface PrinterCallback extends IInterface {

    void onPrintResult(int code, String message);

    void onReturnString(String result);

    void onRaiseException(int code, String message);

    void onRunResult(boolean success);

    abstract class PrinterCallbackStub extends Binder implements PrinterCallback {
        private static final String DESCRIPTOR = "printer.service.aidl.PrinterCallback";

        public PrinterCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
