/*
 * Holds the three lists of the home recommendation answer: slides as Huandeng, flash news as News,
 * and articles as Article. It also defines ArticleContent for a single article's body. Any list
 * may be null if the data lacked it, so callers must check before iterating.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.List;

/**
 * Description: 首页推荐：轮播图、快讯、文章列表
 */
public class HotNewsBean {
    private List<Huandeng> slide;
    private List<News> news;
    private List<Article> list;

    public List<Huandeng> getSlide() {
        return slide;
    }

    public List<News> getNews() {
        return news;
    }

    public List<Article> getList() {
        return list;
    }

    /**
     * Article summary with type, article id, link, title, image and modifytime. Each value is a
     * string read only through getters.
     */
    public static class Article {
        private String type;
        private String article_id;
        private String link;
        private String title;
        private String image;
        private String modifytime;

        public String getType() {
            return type;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getModifytime() {
            return modifytime;
        }
    }

    /**
     * A slide is an Article plus its own id, so code that takes an Article can render slides too.
     */
    public static class Huandeng extends Article {
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * Short news item that does not extend Article, so it has no image or time.
     */
    public static class News {
        private String id;
        private String type;
        private String title;
        private String link;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Full article content, unrelated by type to Article. It adds showname and content, and the
     * content holds the body text.
     */
    public static class ArticleContent {
        private String title;
        private String showname;
        private String modifytime;
        private String image;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getShowname() {
            return showname;
        }

        public String getModifytime() {
            return modifytime;
        }

        public String getImage() {
            return image;
        }

        public String getContent() {
            return content;
        }
    }
}
