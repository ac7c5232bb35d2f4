/*
 * A chapter list answer in one of two shapes. ItemsBean takes its name and serial number from
 * BaseItemBean and has setters, so code can also build entries by hand. ModelBean has only getters
 * and uses its own field names, such as id_chapter and id_book. The two lists are separate fields,
 * and a caller reads whichever the answering host filled.
 */
package com.ixnetra.xiakeereader.model;

import java.util.List;

/**
 * A chapter list answer: {@code items} from the n-host, {@code model} from qingoo.
 */
public class ChapterBean {
    private boolean success;
    private List<ItemsBean> items;
    private List<ModelBean> model;

    public boolean isSuccess() {
        return success;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public List<ModelBean> getModel() {
        return model;
    }

    /**
     * This is the chapter type that DownloadQueue carries for a download.
     */
    public static class ItemsBean extends BaseItemBean {
        private String id;
        private String book_souce_id;
        private int word_count;
        private String status;
        private long update_time;
        private String host;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBook_souce_id() {
            return book_souce_id;
        }

        public void setBook_souce_id(String book_souce_id) {
            this.book_souce_id = book_souce_id;
        }

        public void setWord_count(int word_count) {
            this.word_count = word_count;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }

    /**
     * Read-only chapter entry that gives the chapter id in id_chapter and its book in id_book. Its
     * create_time is a long, and its chapter state is text in status_chapter.
     */
    public static class ModelBean {
        private String id_chapter;
        private String name;
        private int serial_number;
        private String id_book;
        private int word_count;
        private String status_chapter;
        private long create_time;

        public String getId_chapter() {
            return id_chapter;
        }

        public String getName() {
            return name;
        }

        public int getSerial_number() {
            return serial_number;
        }

        public String getId_book() {
            return id_book;
        }

        public int getWord_count() {
            return word_count;
        }

        public String getStatus_chapter() {
            return status_chapter;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
