/*
 * Serializable model for listening/reading and word data, nested the way the JSON arrives. The
 * root's data holds a DataBeanX with a status and an inner data. That inner DataBean carries
 * string ids and the book_top list of BookTopBean items. Every level implements Serializable so
 * the whole tree can travel in an Intent extra; a nested type without it would fail when the tree
 * is written. Field names keep the JSON's underscore keys, which the getter and setter names
 * follow.
 */
package com.pellemex.moduler.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 听读/单词数据，和旁边的bean一样是两层：内容在 getData().getData()。
 */
public class TingDuBean implements Serializable {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Middle wrapper: the status code sits here beside the payload, not on the root.
     */
    public static class DataBeanX implements Serializable {

        private DataBean data;
        /**
         * Left at 0 when the key is absent.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * The payload: the list of book_top items plus several ids kept as strings.
         */
        public static class DataBean implements Serializable {
            /**
             * Stays null when the JSON has no book_top key, so code that iterates it must check
             * first.
             */
            private List<BookTopBean> book_top;
            /**
             * A separate field; nothing here keeps it equal to the length of book_top.
             */
            private int size;
            private String c_p_id;
            private String cs_id;
            private String b_catid;
            private String sid;

            public List<BookTopBean> getBook_top() {
                return book_top;
            }

            public void setBook_top(List<BookTopBean> book_top) {
                this.book_top = book_top;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getC_p_id() {
                return c_p_id;
            }

            public void setC_p_id(String c_p_id) {
                this.c_p_id = c_p_id;
            }

            public String getCs_id() {
                return cs_id;
            }

            public void setCs_id(String cs_id) {
                this.cs_id = cs_id;
            }

            public String getB_catid() {
                return b_catid;
            }

            public void setB_catid(String b_catid) {
                this.b_catid = b_catid;
            }

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            /**
             * One entry with id, category, title, word, cover image, content and time, stored as
             * received.
             */
            public static class BookTopBean implements Serializable {

                /**
                 * The only int id; the other ids stay strings.
                 */
                private int b_id;
                private String b_catid;
                private String b_title;
                private String b_word;
                private String b_coverimg;
                private String b_content;
                /**
                 * Kept as raw text; nothing here parses it.
                 */
                private String time;
                /**
                 * Starts false; the isState/setState accessors give it the bean property name
                 * state, not isState.
                 */
                private boolean isState;//译文显示/隐藏的标记

                public boolean isState() {
                    return isState;
                }

                public void setState(boolean state) {
                    isState = state;
                }

                public int getB_id() {
                    return b_id;
                }

                public void setB_id(int b_id) {
                    this.b_id = b_id;
                }

                public String getB_catid() {
                    return b_catid;
                }

                public void setB_catid(String b_catid) {
                    this.b_catid = b_catid;
                }

                public String getB_title() {
                    return b_title;
                }

                public void setB_title(String b_title) {
                    this.b_title = b_title;
                }

                public String getB_word() {
                    return b_word;
                }

                public void setB_word(String b_word) {
                    this.b_word = b_word;
                }

                public String getB_coverimg() {
                    return b_coverimg;
                }

                public void setB_coverimg(String b_coverimg) {
                    this.b_coverimg = b_coverimg;
                }

                public String getB_content() {
                    return b_content;
                }

                public void setB_content(String b_content) {
                    this.b_content = b_content;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }
            }
        }
    }
}
