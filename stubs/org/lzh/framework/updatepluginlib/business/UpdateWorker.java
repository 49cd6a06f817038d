// Stand-in for UpdatePlugin 2.x (org.lzh.framework.updatepluginlib), not served: a small replacement
// that runs the configured worker off the main thread, parses its answer with the configured parser
// and, when the version found is newer than the installed one, shows an update dialog.
// UpdateWorker: asks for the newest version; check runs off the main thread.
package org.lzh.framework.updatepluginlib.business;

import org.lzh.framework.updatepluginlib.model.CheckEntity;

public abstract class UpdateWorker {
    protected abstract String check(CheckEntity entity) throws Exception;

    /** Runs check; called by UpdateBuilder on its worker thread. */
    public final String run(CheckEntity entity) throws Exception {
        // Unlike the library's Runnable run(), this just returns check's answer.
        return check(entity);
    }
}
