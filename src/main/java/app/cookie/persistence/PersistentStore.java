package app.cookie.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * The jar reads loadAll only once, in its constructor; later changes here are not reread.
 */
public interface PersistentStore {
    /**
     * 加载已保存的 Cookie
     *
     * @return 已加载的 Cookie
     */
    List<Cookie> loadAll();

    /**
     * 保存新的 Cookie
     *
     * @param cookies 需要保存的 Cookie
     */
    void saveAll(Collection<Cookie> cookies);

    /**
     * 移除无效 Cookie
     *
     * @param cookies 需要移除的 Cookie
     */
    void removeAll(Collection<Cookie> cookies);
}
