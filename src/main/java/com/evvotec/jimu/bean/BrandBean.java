/*
 * Serializable holder of a followed brand's id, name and background, read-only once deserialized
 * since it has no setters.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

/**
 * A brand the user follows.
 */
public class BrandBean implements Serializable {
    private String id;
    private String name;
    private String background;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBackground() {
        return background;
    }
}
