/*
 * Holds a room and its members; the music list sits one level down, reached as getRoom().getBgm(),
 * and is a concrete ArrayList of MusicInfo rather than a List.
 */
package com.evvotec.jimu.bean;

import com.norveto.dev.service.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room: its background music and its members.
 */
public class RoomModel {
    private RoomBean room;
    private List<AccountBean> account;

    public RoomBean getRoom() {
        return room;
    }

    public List<AccountBean> getAccount() {
        return account;
    }

    public static class RoomBean {
        private ArrayList<MusicInfo> bgm;

        public ArrayList<MusicInfo> getBgm() {
            return bgm;
        }
    }
}
