/*
 * Serializable holder for an activity, filled only by deserialization since it has no setters and
 * no constructors, with two nested levels for the log images. Reading flows from ActBean to
 * getLog(), then to LogBean.getBanner() for the ordered BannerBean list.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An activity (event) of a brand: its card, banners, joined accounts and log images. status "1"
 * means its group chat is open.
 */
public class ActBean implements Serializable {
    private String id;
    private String bid;
    private String name;
    private String notice;
    private String poster;
    private String brandLogo;
    /**
     * Kept as a String, so compare it as text, e.g. "1".equals(getStatus()); a null status then
     * counts as not open.
     */
    private String status;
    /**
     * Nothing here initialises the lists or the log, so an entry absent from the data leaves null
     * rather than an empty list.
     */
    private List<AccountBean> account;
    private List<CoverBean> banner;
    private LogBean log;

    public String getId() {
        return id;
    }

    public String getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getPoster() {
        return poster;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getStatus() {
        return status;
    }

    public List<AccountBean> getAccount() {
        return account;
    }

    public List<CoverBean> getBanner() {
        return banner;
    }

    public LogBean getLog() {
        return log;
    }

    @Override
    public String toString() {
        // Leaves out notice, poster, brandLogo, the lists and the log.
        return "ActBean{id='" + id + "', bid='" + bid + "', name='" + name + "', status='" + status + "'}";
    }

    /**
     * The activity's log: images shown one under another.
     */
    public static class LogBean implements Serializable {
        private List<BannerBean> banner;

        public List<BannerBean> getBanner() {
            return banner;
        }

        /**
         * One log image; width and height are decimal integer strings in px.
         */
        public static class BannerBean implements Serializable {
            private String url;
            /**
             * Both sizes are text, so a reader must parse them, e.g. Integer.parseInt("750"); an
             * empty or non-numeric value throws NumberFormatException.
             */
            private String width;
            private String height;

            public String getUrl() {
                return url;
            }

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }
        }
    }
}
