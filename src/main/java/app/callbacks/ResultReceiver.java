package app.callbacks;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelableCreator;

/**
 * A Parcelable that travels as a binder, so results sent to a copy in another process reach the
 * original receiver.
 */
public class ResultReceiver implements Parcelable {
    public ResultReceiverCallback receiver;

    /**
     * Override to receive result.
     *
     * @param resultCode The integer result code returned by the sender.
     * @param resultData The extended data returned by the sender.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Synchronized so concurrent writes create a single stub; every later write reuses the
        // same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ResultReceiverStub(this);
            }
            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        ResultReceiverCallback callback;
        // A parcel without a binder leaves receiver null.
        if (binder == null) {
            callback = null;
        } else {
            // use the local receiver when in the same process, else talk to it through the binder
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            callback = localInterface != null && localInterface instanceof ResultReceiverCallback
                    ? (ResultReceiverCallback) localInterface
                    : new ResultReceiverProxy(binder);
        }
        receiver = callback;
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR = new ParcelableCreator(4);
}
