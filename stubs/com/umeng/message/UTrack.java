// Stand-in for the Umeng push SDK (com.umeng.message), not served: a plain stand-in, the Umeng push
// service cannot be had. Only the callback type of the alias calls is kept.
package com.umeng.message;

public class UTrack {

    /** The answer to PushAgent.addAlias and deleteAlias. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }
}
