/*
 * Holds the bookcase answer's success flag and book list, along with BookVosBean, the record that
 * BookcaseManager stores and matches by book_id. BookVosBean and its LastChapterBean are
 * Serializable. Several fields get defaults at construction: an empty host, an empty last chapter,
 * a cache state text from the resources and "0" downloaded chapters. A record made on the device,
 * such as a local book that sets only id, name and isFromSD, therefore still has values to show.
 */
package com.ixnetra.xiakeereader.model;

import com.ixnetra.xiakeereader.App;
import com.ixnetra.xiakeereader.R;

import java.io.Serializable;
import java.util.List;

/**
 * The server's default bookcase answer, and the book record that the bookcase stores.
 */
public class BookcaseBean {
    private boolean success;
    private List<BookVosBean> book_vos;

    public boolean isSuccess() {
        return success;
    }

    public List<BookVosBean> getBook_vos() {
        return book_vos;
    }

    /**
     * equals is not overridden, so BookcaseManager compares book_id strings rather than records.
     */
    public static class BookVosBean implements Serializable {
        private String book_id;
        private String book_source_id;
        /**
         * Starts as an empty string rather than null; local books never set it.
         */
        private String host = "";
        private String name;
        private String author;
        private String desc;
        private String labels;
        private String img_url;
        private String status;
        private int dex;
        /**
         * Starts as an empty LastChapterBean, so getLast_chapter gives null only after
         * setLast_chapter(null).
         */
        private LastChapterBean last_chapter = new LastChapterBean();
        /**
         * Reads a string resource through App.context while the object is being built, so
         * App.context must be set before any BookVosBean is constructed.
         */
        private String cacheState = App.context.getString(R.string.cache_state0);
        /**
         * The count of downloaded chapters, kept as text, with "0" meaning none.
         */
        private String downedChapter = "0";
        private boolean checked;
        /** A local .txt book: read from book storage only, never from the server. */
        public boolean isFromSD;

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getBook_source_id() {
            return book_source_id;
        }

        public void setBook_source_id(String book_source_id) {
            this.book_source_id = book_source_id;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDex(int dex) {
            this.dex = dex;
        }

        public LastChapterBean getLast_chapter() {
            return last_chapter;
        }

        public void setLast_chapter(LastChapterBean last_chapter) {
            this.last_chapter = last_chapter;
        }

        public String getCacheState() {
            return cacheState;
        }

        public void setCacheState(String cacheState) {
            this.cacheState = cacheState;
        }

        public String getDownedChapter() {
            return downedChapter;
        }

        public void setDownedChapter(String downedChapter) {
            this.downedChapter = downedChapter;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * The book's latest chapter: id, name, update time and serial number. CoverBean.BookVoBean
         * reuses this type for its own last_chapter.
         */
        public static class LastChapterBean implements Serializable {
            private String id;
            private String name;
            private long update_time;
            private int serial_number;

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

            public long getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(long update_time) {
                this.update_time = update_time;
            }

            public int getSerial_number() {
                return serial_number;
            }

            public void setSerial_number(int serial_number) {
                this.serial_number = serial_number;
            }
        }
    }
}
