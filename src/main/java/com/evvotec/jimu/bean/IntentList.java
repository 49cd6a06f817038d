/*
 * Two-level catalogue: the outer getIntent() gives the groups, and each group's getIntent() gives
 * its IntentBean entries, so the same name means a different list at each level.
 */
package com.evvotec.jimu.bean;

import java.util.List;

/**
 * The catalogue of intents a user can pick, in named groups.
 */
public class IntentList {
    private List<IntentGroup> intent;

    public List<IntentGroup> getIntent() {
        return intent;
    }

    public static class IntentGroup {
        private String name;
        private List<IntentBean> intent;

        public String getName() {
            return name;
        }

        public List<IntentBean> getIntent() {
            return intent;
        }

        /**
         * One intent; its id also names its image on the CDN.
         */
        public static class IntentBean {
            /**
             * The id is text; compare it with equals, not ==.
             */
            private String id;
            private String name;
            private String url;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
