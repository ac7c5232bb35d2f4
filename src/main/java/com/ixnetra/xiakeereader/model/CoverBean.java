/*
 * A cover answer from which a caller reads one of two shapes. BookVoBean mirrors the fields of the
 * bookcase record and reuses its LastChapterBean, so it can be copied field by field into a
 * BookcaseBean.BookVosBean. ModelBean instead spreads the last chapter over flat id_last_chapter
 * fields. SourcesBean wraps each source's statistics one level down in bookSourceVO. All the
 * classes here are read-only.
 */
package com.ixnetra.xiakeereader.model;

import java.util.List;

/**
 * A book's cover (details) answer: {@code book_vo} and {@code sources} from the n-host,
 * {@code model} from qingoo.
 */
public class CoverBean {
    private boolean success;
    private ModelBean model;
    private BookVoBean book_vo;
    private List<SourcesBean> sources;

    public boolean isSuccess() {
        return success;
    }

    public ModelBean getModel() {
        return model;
    }

    public BookVoBean getBook_vo() {
        return book_vo;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    /**
     * The last chapter is spread over four id_last_chapter fields instead of a LastChapterBean, so
     * building a bookcase record from this shape means combining them into one.
     */
    public static class ModelBean {
        private String name;
        private String penname;
        private String description;
        private String label;
        private String image_book;
        private String attribute_book;
        private String id_book;
        private String id_last_chapter;
        private String id_last_chapter_name;
        private long id_last_chapter_create_time;
        private int id_last_chapter_serial_number;
        private int word_count;
        /**
         * An int here, while the per-source score in BookSourceVOBean is a float.
         */
        private int score;
        private int read_count;

        public String getName() {
            return name;
        }

        public String getPenname() {
            return penname;
        }

        public String getDescription() {
            return description;
        }

        public String getLabel() {
            return label;
        }

        public String getImage_book() {
            return image_book;
        }

        public String getAttribute_book() {
            return attribute_book;
        }

        public String getId_book() {
            return id_book;
        }

        public String getId_last_chapter() {
            return id_last_chapter;
        }

        public String getId_last_chapter_name() {
            return id_last_chapter_name;
        }

        public long getId_last_chapter_create_time() {
            return id_last_chapter_create_time;
        }

        public int getId_last_chapter_serial_number() {
            return id_last_chapter_serial_number;
        }

        public int getWord_count() {
            return word_count;
        }

        public int getScore() {
            return score;
        }

        public int getRead_count() {
            return read_count;
        }
    }

    /**
     * Has the same fields as BookcaseBean.BookVosBean but none of its on-device state (cacheState,
     * downedChapter, checked, isFromSD). Unlike that record, host and last_chapter are not
     * initialized.
     */
    public static class BookVoBean {
        private String book_id;
        private String book_source_id;
        private String host;
        private String name;
        private String author;
        private String desc;
        private String labels;
        private String img_url;
        private String status;
        private int dex;
        /**
         * Shares the bookcase's LastChapterBean type, so this value can be passed straight to
         * BookVosBean.setLast_chapter.
         */
        private BookcaseBean.BookVosBean.LastChapterBean last_chapter;

        public String getBook_id() {
            return book_id;
        }

        public String getBook_source_id() {
            return book_source_id;
        }

        public String getHost() {
            return host;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getDesc() {
            return desc;
        }

        public String getLabels() {
            return labels;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getStatus() {
            return status;
        }

        public int getDex() {
            return dex;
        }

        public BookcaseBean.BookVosBean.LastChapterBean getLast_chapter() {
            return last_chapter;
        }
    }

    /**
     * One entry per source; its figures sit in the nested bookSourceVO.
     */
    public static class SourcesBean {
        private BookSourceVOBean bookSourceVO;

        public BookSourceVOBean getBookSourceVO() {
            return bookSourceVO;
        }

        public static class BookSourceVOBean {
            /**
             * The word count comes as ready-made text rather than a number.
             */
            private String wordCountDescp;
            private float score;
            private int readerCount;

            public String getWordCountDescp() {
                return wordCountDescp;
            }

            public float getScore() {
                return score;
            }

            public int getReaderCount() {
                return readerCount;
            }
        }
    }
}
