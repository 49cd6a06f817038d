// Stand-in for UpdatePlugin 2.x (org.lzh.framework.updatepluginlib), not served: a small replacement
// that runs the configured worker off the main thread, parses its answer with the configured parser
// and, when the version found is newer than the installed one, shows an update dialog.
package org.lzh.framework.updatepluginlib.model;

public enum HttpMethod {
    GET, POST
}
