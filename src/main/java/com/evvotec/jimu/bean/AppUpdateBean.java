/*
 * Holds the update-check result in three nested levels, reached as getData().getNewVersionInfo();
 * unlike the other beans it is not Serializable, so it cannot travel as a Serializable extra.
 */
package com.evvotec.jimu.bean;

/**
 * The update-check answer; data is null when there is no update.
 */
public class AppUpdateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status 2 marks a forced update.
     */
    public static class DataBean {
        /**
         * An int, so compare with ==: status 2 is forced and any other value is not.
         */
        private int status;
        private NewVersionInfoBean newVersionInfo;

        public int getStatus() {
            return status;
        }

        public NewVersionInfoBean getNewVersionInfo() {
            return newVersionInfo;
        }

        /**
         * changeLog separates its lines with "$$".
         */
        public static class NewVersionInfoBean {
            private String apkUploadUrl;
            /**
             * An int, so versions compare numerically, e.g. 12 > 9, where the versionName texts
             * "12" and "9" would order the other way.
             */
            private int versionCode;
            private String versionName;
            /**
             * String.split takes a regex, so the separator must be escaped: "a$$b".split("\\$\\$")
             * gives ["a", "b"].
             */
            private String changeLog;

            public String getApkUploadUrl() {
                return apkUploadUrl;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getChangeLog() {
                return changeLog;
            }
        }
    }
}
