/*
 * Holds a nested tree of serializable data objects. The outer ZuoYePeiYinBean wraps a DataBeanX
 * with an int status and a DataBean. That DataBean holds ids, showType, size, a title of any type
 * and three lists: one-string footer entries, BookTopBean entries, and BookBottomBean entries with
 * string fields. All classes implement Serializable, so the whole graph serializes together. Each
 * accessor stores or returns a reference without copying or checking it.
 */
package com.pellemex.moduler.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 作业的 model
 *
 */

public class ZuoYePeiYinBean implements Serializable{

    /**
     * Null until setData runs. Consumers must check it, and then the inner data, before reaching
     * the lists.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {

        private DataBean data;
        /**
         * Primitive int, so it reads 0 when the value was never set.
         */
        private int status;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public static class DataBean implements Serializable{
            private String showType;
            private int size;
            /**
             * Typed as Object, unlike the String fields around it, so any value can be stored
             * here. Callers must check the type before casting, and serializing the bean fails if
             * the stored value is not Serializable.
             */
            private Object b_title;
            private String b_catid;
            private String c_p_id;
            private String cs_id;
            /**
             * The three lists are independent; nothing keeps their lengths equal or ties any of
             * them to size.
             */
            private List<BookFootBean> book_foot;
            private List<BookTopBean> book_top;
            private List<BookBottomBean> book_bottom;

            /**
             * Returns whatever object was stored, possibly null, with no conversion to text.
             */
            public Object getB_title() {
                return b_title;
            }

            public void setB_title(Object b_title) {
                this.b_title = b_title;
            }

            public String getShowType() {
                return showType;
            }

            public void setShowType(String showType) {
                this.showType = showType;
            }

            public String getC_p_id() {
                return c_p_id;
            }

            public void setC_p_id(String c_p_id) {
                this.c_p_id = c_p_id;
            }

            public String getB_catid() {
                return b_catid;
            }

            public void setB_catid(String b_catid) {
                this.b_catid = b_catid;
            }

            public String getCs_id() {
                return cs_id;
            }

            public void setCs_id(String cs_id) {
                this.cs_id = cs_id;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public List<BookFootBean> getBook_foot() {
                return book_foot;
            }

            public void setBook_foot(List<BookFootBean> book_foot) {
                this.book_foot = book_foot;
            }

            public List<BookTopBean> getBook_top() {
                return book_top;
            }

            public void setBook_top(List<BookTopBean> book_top) {
                this.book_top = book_top;
            }

            public List<BookBottomBean> getBook_bottom() {
                return book_bottom;
            }

            public void setBook_bottom(List<BookBottomBean> book_bottom) {
                this.book_bottom = book_bottom;
            }

            /**
             * Wraps a single content string, which defaults to null.
             */
            public static class BookFootBean implements Serializable {
                private String content;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            /**
             * All seven fields are Strings kept exactly as set; any numeric meaning must be parsed
             * by the caller.
             */
            public static class BookTopBean implements Serializable {
                private String b_id;
                private String b_coverimg;
                private String b_title;
                private String b_catid;
                private String b_content;
                private String repertorytype;
                /**
                 * A plain String, so getB_word returns it without any type check.
                 */
                private String b_word;

                public String getB_id() {
                    return b_id;
                }

                public void setB_id(String b_id) {
                    this.b_id = b_id;
                }

                public String getB_coverimg() {
                    return b_coverimg;
                }

                public void setB_coverimg(String b_coverimg) {
                    this.b_coverimg = b_coverimg;
                }

                public String getB_title() {
                    return b_title;
                }

                public void setB_title(String b_title) {
                    this.b_title = b_title;
                }

                public String getB_catid() {
                    return b_catid;
                }

                public void setB_catid(String b_catid) {
                    this.b_catid = b_catid;
                }

                public String getB_content() {
                    return b_content;
                }

                public void setB_content(String b_content) {
                    this.b_content = b_content;
                }

                public String getRepertorytype() {
                    return repertorytype;
                }

                public void setRepertorytype(String repertorytype) {
                    this.repertorytype = repertorytype;
                }

                public String getB_word() {
                    return b_word;
                }

                public void setB_word(String b_word) {
                    this.b_word = b_word;
                }
            }

            /**
             * Unlike the surrounding numeric conventions, every field here is a String, including
             * the two time values.
             */
            public static class BookBottomBean implements Serializable{
                private String d_english;

                private String d_chinese;
                /**
                 * Stored as text, so callers must parse both times before any arithmetic or
                 * comparison. A null or non-numeric value passes through unchanged.
                 */
                private String end_time;
                private String start_time;

                /**
                 * Returns the raw string with no parsing, so "10" and "010" stay distinct values.
                 */
                public String getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }

                public String getStart_time() {
                    return start_time;
                }

                public void setStart_time(String start_time) {
                    this.start_time = start_time;
                }

                public String getD_english() {
                    return d_english;
                }

                public void setD_english(String d_english) {
                    this.d_english = d_english;
                }

                public String getD_chinese() {
                    return d_chinese;
                }

                public void setD_chinese(String d_chinese) {
                    this.d_chinese = d_chinese;
                }
            }
        }
    }
}
