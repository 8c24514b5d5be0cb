/*
 * Holds a three-level tree of plain data objects. The outer object wraps a DataBeanX, which
 * carries an int status and a DataBean. That DataBean holds scalar ids plus three lists of nested
 * entries. Every class in the tree implements Serializable, so the whole graph can go through Java
 * serialization as one unit. Each method only reads or writes one field; nothing validates, copies
 * or derives values.
 */
package com.pellemex.moduler.Model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that id, and previously serialized copies then fail to load.
 */
public class ChanKanPeiYinBean implements Serializable {

    /**
     * Null until setData is called. A chain such as getData().getData().getBook_top() must check
     * each level, since no getter substitutes a default.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable{

        private DataBean data;
        /**
         * As a primitive int this reads 0 when never set, so an unset status cannot be told apart
         * from a real 0.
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

        public static class DataBean implements Serializable {

            /**
             * Stored on its own; nothing ties it to the length of book_foot, book_top or
             * book_bottom.
             */
            private int size;
            private String b_catid;
            private String c_p_id;
            private String cs_id;

            public String getShowType() {
                return showType;
            }

            public void setShowType(String showType) {
                this.showType = showType;
            }
    /**
     * Declared after its accessors, which Java allows, so moving this line changes nothing.
     */
    private String showType;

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

            private List<BookFootBean> book_foot;
            private List<BookTopBean> book_top;
            /**
             * The wildcard element type means reads yield Object and the setter accepts a list of
             * any type. Serializing this list works only if its actual elements are Serializable.
             */
            private List<?> book_bottom;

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

            public List<?> getBook_bottom() {
                return book_bottom;
            }

            public void setBook_bottom(List<?> book_bottom) {
                this.book_bottom = book_bottom;
            }

            /**
             * Carries a single string; the list holding these may be null or empty, and callers
             * must handle both cases.
             */
            public static class BookFootBean implements Serializable{

                private String content;


                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

            }

            public static class BookTopBean implements Serializable{

                private String b_content;
                private String b_coverimg;
                private String b_title;
                private String b_word;
                /**
                 * Because the accessors are isState and setState, JavaBeans introspection sees a
                 * property named state rather than isState. The field starts false until setState
                 * is called.
                 */
                private boolean isState;

                public boolean isState() {
                    return isState;
                }

                public void setState(boolean state) {
                    isState = state;
                }


                public String getB_content() {
                    return b_content;
                }

                public void setB_content(String b_content) {
                    this.b_content = b_content;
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

                public String getB_word() {
                    return b_word;
                }

                public void setB_word(String b_word) {
                    this.b_word = b_word;
                }

            }
        }
    }
}
