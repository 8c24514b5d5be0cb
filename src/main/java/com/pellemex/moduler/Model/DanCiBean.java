/*
 * Holds a nested response-style tree of data objects. The outer DanCiBean wraps a DataBeanX with
 * an int status and a DataBean. That DataBean carries ids, a showType string, a size and two
 * lists. Every class implements Serializable so the full graph can be serialized together. The
 * accessors only store and return references, so a list handed to a setter stays shared with the
 * caller.
 */
package com.pellemex.moduler.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Without an explicit serialVersionUID, any field change alters the computed id and breaks reading
 * copies serialized before the change.
 */
public class DanCiBean implements Serializable{

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Stores the reference as given, and null is accepted; later getData calls then return null.
     */
    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {

        private DataBean data;
        /**
         * Primitive int, so it is 0 when never set.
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

        public static class DataBean implements Serializable {
            private String preid;
            private String b_catid;
            private String showType;
            /**
             * Kept separately from book_top; no code here makes it equal book_top.size().
             */
            private int size;
            private List<BookTopBean> book_top;
            /**
             * Elements are untyped, so callers get Object back and must check the type before
             * casting. Serialization succeeds only if the runtime elements are themselves
             * Serializable.
             */
            private List<?> book_bottom;

            public String getPreid() {
                return preid;
            }

            public void setPreid(String preid) {
                this.preid = preid;
            }

            public String getB_catid() {
                return b_catid;
            }

            public void setB_catid(String b_catid) {
                this.b_catid = b_catid;
            }

            public String getShowType() {
                return showType;
            }

            public void setShowType(String showType) {
                this.showType = showType;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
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
             * Each entry has only String fields, so every value defaults to null. Values are kept
             * exactly as set, with no trimming or parsing.
             */
            public static class BookTopBean implements Serializable {

                private String b_id;
                private String b_catid;
                private String b_title;
                private String b_word;
                private String b_coverimg;
                private String b_content;
                /**
                 * Kept as a raw String; nothing here restricts which values it may hold.
                 */
                private String repertorytype;

                public String getB_id() {
                    return b_id;
                }

                public void setB_id(String b_id) {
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

                public String getRepertorytype() {
                    return repertorytype;
                }

                public void setRepertorytype(String repertorytype) {
                    this.repertorytype = repertorytype;
                }
            }
        }
    }
}
