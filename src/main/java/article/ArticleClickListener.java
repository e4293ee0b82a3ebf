/*
 * Receives the id behind a tapped school or article link so the host can open it.
 */
package article;

/**
 * Clicks on links inside an article page.
 */
public interface ArticleClickListener {
    void onSchoolClick(String schoolId);

    void onArticleClick(String articleId);
}
