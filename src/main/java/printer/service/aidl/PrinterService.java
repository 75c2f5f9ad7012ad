/*
 * Declares printing operations for line feeds, alignment, font size, text and bitmaps; each takes
 * a callback for its result and may throw RemoteException. The nested stub registers itself under
 * its descriptor, and asInterface turns a binder back into this interface.
 */
package printer.service.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 打印服务接口（按AIDL生成的形式手写），由绑定的打印服务实现
 */
public interface PrinterService extends IInterface {

    void lineWrap(int lines, PrinterCallback callback) throws RemoteException;

    void setAlignment(int alignment, PrinterCallback callback) throws RemoteException;

    void setFontSize(float fontSize, PrinterCallback callback) throws RemoteException;

    void printText(String text, PrinterCallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, PrinterCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, PrinterCallback callback) throws RemoteException;

    abstract class PrinterServiceStub extends Binder implements PrinterService {
        private static final String DESCRIPTOR = "printer.service.aidl.PrinterService";

        public PrinterServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null both for a null binder and for a binder from another process, because only
         * a local interface registered under the same descriptor is recognized; callers must check
         * for null.
         */
        public static PrinterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PrinterService ? (PrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
