/*
 * Read-only holder of a chat record's id and IM token; it has no setters or constructor, so code
 * here can only read them.
 */
package com.evvotec.chat.singlechat.bean;

/**
 * The server's record of a chat (api/social/getchatbyaccountid): its id and the IM conversation
 * token.
 */
public class SingleImBean {
    private String id;
    private String imToken;

    public String getId() {
        return id;
    }

    public String getImToken() {
        return imToken;
    }
}
