/*
 * Holds a nested tree of serializable data objects. A DataBeanX carries an int status and a
 * DataBean. That DataBean holds id strings, a size, a list of BookTopBean entries and a list of
 * BookBottomBean entries. Each BookBottomBean pairs two strings with int start and end values, an
 * int did and a boolean flag. Data flows only through getters and setters, except that the two
 * lists are also public fields that callers can read or replace directly.
 */
package com.pellemex.moduler.Model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so renaming or retyping any field here or in a nested class
 * changes the derived id. Older serialized data then fails to load.
 */
public class ZiZhuStudayBean implements Serializable{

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
         * An int that defaults to 0 when unset; nothing in this class interprets it.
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
         * The id fields are all Strings that default to null. Their getters and setters are spread
         * between the field groups, but order has no effect in Java.
         */
        public static class DataBean implements Serializable {
            private String preid;
            private String b_catid;
            private String c_p_id;
            private String cs_id;

            public String getCs_id() {
                return cs_id;
            }

            public void setCs_id(String cs_id) {
                this.cs_id = cs_id;
            }

            public String getC_p_id() {
                return c_p_id;
            }

            public void setC_p_id(String c_p_id) {
                this.c_p_id = c_p_id;
            }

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

            /**
             * Independent of the list lengths below; setting it does not resize or check book_top
             * or book_bottom.
             */
            private int size;
            /**
             * Public as well as wrapped by accessors, so code may assign the list directly and
             * bypass setBook_top. Both paths read and write the same field.
             */
            public List<BookTopBean> book_top;
            /**
             * Public like book_top, and setBook_bottom offers no extra behaviour beyond a direct
             * assignment.
             */
            public List<BookBottomBean> book_bottom;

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

            public List<BookBottomBean> getBook_bottom() {
                return book_bottom;
            }

            public void setBook_bottom(List<BookBottomBean> book_bottom) {
                this.book_bottom = book_bottom;
            }

            public static class BookTopBean implements Serializable {

                private String b_id;
                private String b_catid;
                private String b_title;
                /**
                 * Typed as Object, so it can hold any value, including a non-String. Callers must
                 * check its type before casting, and serialization fails if the stored value is
                 * not Serializable.
                 */
                private Object b_word;
                private String b_coverimg;
                private String b_content;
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

                public Object getB_word() {
                    return b_word;
                }

                public void setB_word(Object b_word) {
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

            /**
             * Every field is a primitive or a String, so a fresh entry holds null strings, zero
             * ints and false.
             */
            public static class BookBottomBean implements Serializable{
                private String d_chinese;

                private String d_english;
                private String b_id;
                /**
                 * start_time and end_time are plain ints with no check that start_time is at most
                 * end_time. For example, setting start 5 and end 3 is accepted as is.
                 */
                private int end_time;
                private int start_time;
                /**
                 * Primitive int, so an unset value reads 0 and cannot be told apart from a real id
                 * of 0.
                 */
                private int did;
                /**
                 * The accessors isState and setState expose this to bean introspection as a
                 * property named state. The flag starts false.
                 */
                private boolean isState;

                public boolean isState() {
                    return isState;
                }

                public void setState(boolean state) {
                    isState = state;
                }


                public int getDid() {
                    return did;
                }

                public void setDid(int did) {
                    this.did = did;
                }

                public String getB_id() {
                    return b_id;
                }

                public void setB_id(String b_id) {
                    this.b_id = b_id;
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

                public int getStart_time() {
                    return start_time;
                }

                public void setStart_time(int start_time) {
                    this.start_time = start_time;
                }

                public int getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(int end_time) {
                    this.end_time = end_time;
                }
            }

        }
    }
}
