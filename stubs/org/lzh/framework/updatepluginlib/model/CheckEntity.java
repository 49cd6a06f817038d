// Stand-in for UpdatePlugin 2.x (org.lzh.framework.updatepluginlib), not served: a small replacement
// that runs the configured worker off the main thread, parses its answer with the configured parser
// and, when the version found is newer than the installed one, shows an update dialog.
// CheckEntity: where the worker asks for the newest version (URL and method).
package org.lzh.framework.updatepluginlib.model;

public class CheckEntity {
    private HttpMethod method = HttpMethod.GET;
    private String url;

    public CheckEntity setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public CheckEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
