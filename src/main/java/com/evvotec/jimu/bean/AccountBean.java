/*
 * Carries one user's profile: identity and login data, profile texts, level and status, the
 * current intent, cover images, location and the relations friend and like. It is Serializable, so
 * the whole object can be written out at once, together with its InsBean and cover list. Most
 * fields have a getter and a setter. uuid, grade, exp, status, ins, cover, distance, district,
 * lng, lat and isLike have only a getter, and preference is read only through preferenceIsPublic.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user: the logged-in account and every other user shown in the app. preference 1 means the
 * user's intent is public, 2 hidden.
 */
public class AccountBean implements Serializable {
    private String id;
    private String uuid;
    private String account;
    private String nickname;
    private String password;
    private String avatar;
    private String gender;
    private String age;
    private String birthday;
    private String constellation;
    private String sign;
    private String job;
    private String school;
    private String hometown;
    private String love;
    private String hate;
    private String tag;
    private String grade;
    private String exp;
    private int status;
    private String intent;
    private InsBean ins;
    private int preference;
    /**
     * cover is null until it is set, and getCover returns the list itself, so changes made to the
     * returned list change this bean.
     */
    private List<CoverBean> cover;
    /**
     * distance, lng and lat read 0.0 when they were never set.
     */
    private double distance;
    private String district;
    private double lng;
    private double lat;
    /**
     * Read through isIsFriend and setIsFriend; isLike beside it has only a getter.
     */
    private boolean isFriend;
    private boolean isLike;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getHate() {
        return hate;
    }

    public void setHate(String hate) {
        this.hate = hate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGrade() {
        return grade;
    }

    public String getExp() {
        return exp;
    }

    public int getStatus() {
        return status;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public InsBean getIns() {
        return ins;
    }

    /**
     * Compares with 1 only, so any other value, including the default 0, counts as not public.
     */
    public boolean preferenceIsPublic() {
        return preference == 1;
    }

    public List<CoverBean> getCover() {
        return cover;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistrict() {
        return district;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isIsLike() {
        return isLike;
    }

    /**
     * The user's current intent (what they are up to), by catalogue id and name.
     */
    public static class InsBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
