/*
 * Lets a service answer the component that started it. The owner builds a ResultClient with a
 * Handler and puts it in an Intent. The service sends codes and Bundles on its copy, and the
 * owner's override of onReceiveResult receives them on that Handler's thread.
 */
package com.syvetro.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/**
 * A callback that travels inside an Intent, as android.os.ResultReceiver does: the copy a service
 * reads from the Intent sends its results back to the original, whose onReceiveResult runs on
 * the Handler given to it. actions names the requests this client may send.
 */
public class ResultClient implements Parcelable {

    private final ResultReceiver receiver;
    private final int[] actions;

    public ResultClient(final Handler handler, int[] actions) {
        this.actions = actions;
        // The result is posted to the handler here, whichever thread the receiver is called on.
        this.receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResultClient.this.onReceiveResult(resultCode, resultData);
                    }
                });
            }
        };
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: the receiver first, then actions.
     */
    private ResultClient(Parcel in) {
        this.receiver = ResultReceiver.CREATOR.createFromParcel(in);
        this.actions = in.createIntArray();
    }

    /**
     * On an unparcelled copy, this call crosses back to the original instance's receiver.
     */
    public void send(int resultCode, Bundle resultData) {
        receiver.send(resultCode, resultData);
    }

    /**
     * Does nothing by default; subclasses override it to act on results.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        receiver.writeToParcel(dest, flags);
        dest.writeIntArray(actions);
    }

    /**
     * Required by Parcelable, so Intent extras can rebuild the client.
     */
    public static final Creator<ResultClient> CREATOR = new Creator<ResultClient>() {
        @Override
        public ResultClient createFromParcel(Parcel in) {
            return new ResultClient(in);
        }

        @Override
        public ResultClient[] newArray(int size) {
            return new ResultClient[size];
        }
    };
}
