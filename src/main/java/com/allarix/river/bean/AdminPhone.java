/*
 * Model for the contact list reply: a data object with a list of river-chief-office contacts and a
 * list of department contacts, each holding a name and a phone. The field names match the reply's
 * keys, so a parser that maps by field name breaks if they are renamed.
 */
package com.allarix.river.bean;

import java.util.List;

/**
 * 通讯录：河长办与职能部门
 */
public class AdminPhone {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AdminListBean> admin_list;
        private List<DeptListBean> dept_list;

        public List<AdminListBean> getAdmin_list() {
            return admin_list;
        }

        public void setAdmin_list(List<AdminListBean> admin_list) {
            this.admin_list = admin_list;
        }

        public List<DeptListBean> getDept_list() {
            return dept_list;
        }

        public void setDept_list(List<DeptListBean> dept_list) {
            this.dept_list = dept_list;
        }

        public static class AdminListBean {
            private String name;
            private String phone;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }

        /**
         * Adds no fields: department entries carry the same name and phone as office entries and
         * differ only in which list holds them.
         */
        public static class DeptListBean extends AdminListBean {
        }
    }
}
