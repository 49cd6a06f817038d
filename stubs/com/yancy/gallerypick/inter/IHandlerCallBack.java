// Stand-in for GalleryPick (com.yancy.gallerypick), not served: a small replacement that picks one
// image through the system picker or takes one with the system camera, and reports the file path to
// the configured IHandlerCallBack.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    /** The absolute paths of the images picked or taken. */
    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
