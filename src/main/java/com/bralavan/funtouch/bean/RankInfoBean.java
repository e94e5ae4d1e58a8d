/*
 * Ranking entry with rank and score, plus a nested User holding a name, a self flag and an avatar.
 */
package com.bralavan.funtouch.bean;

import java.io.Serializable;

public class RankInfoBean implements Serializable {
    public int rank;
    public int score;
    public User user;

    public static class User implements Serializable {
        public String name;
        public boolean self;
        public String avatar;
    }
}
