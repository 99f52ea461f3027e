/*
 * Target for the server's common reply, which callers parse with Gson. result is 1 on success, as
 * every caller checks, and msg is the text they show. Login replies also carry userType, a user
 * and a chief; Chief extends User with a post.
 */
package com.allarix.river.bean;

/**
 * 通用返回 {result, msg}，登录时带 userType 与账号
 */
public class UserGson {

    /**
     * Stays 0 when the reply lacks the key, and callers treat 0 as not succeeded.
     */
    private int result;
    private String msg;
    private int userType;
    private User user;
    private Chief chief;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserType() {
        return userType;
    }

    public User getUser() {
        return user;
    }

    public Chief getChief() {
        return chief;
    }

    public static class User {
        private int id;
        private String name;
        private String username;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }
    }

    public static class Chief extends User {
        private String post;

        public String getPost() {
            return post;
        }
    }
}
