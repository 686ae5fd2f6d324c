/*
 * Scroll listener that requests the next page of transfer history, once the user is verified, when
 * scrolling reaches the end of the list. ready and previousLastItem gate each request: growth of
 * the list clears ready, and a load then fires at the end of the list, after which
 * loadMoreCallback starts.
 */
package quarodex.wallet;

import android.widget.AbsListView;

import quarodex.wallet.events.SessionStarter;
import quarodex.wallet.global.AppState;

public class ScrollLoader
        implements AbsListView.OnScrollListener {
    private static final String logTag = ScrollLoader.class.getName();
    private int previousLastItem = 0;
    private boolean ready = true; // Ожидаем загрузки
    private SessionStarter loadMoreCallback;

    public ScrollLoader(SessionStarter cb) {
        this.loadMoreCallback = cb;
        AppState.logger.log(logTag, "Установили свой ScrollListener!!!!!!!!!!!!!", 1);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!AppState.isVerified)
            return;

        if (ready) {
            AppState.logger.log(logTag, "Есть загрузка", 1);
            // Example: the first call sees 20 rows, so ready becomes false and previousLastItem
            // becomes 19. Reaching row 20 with firstVisibleItem above 0 then fires a load, because
            // 20 differs from 19.
            if (totalItemCount > previousLastItem) {
                ready = false;
                // Если первый запуск - через раз
                if (previousLastItem == 0)
                    previousLastItem = totalItemCount - 1;
            }
        }

        // Scrolled to the end of a list that grew since the last load: request more
        if (!ready && firstVisibleItem + visibleItemCount >= totalItemCount &&
                totalItemCount != previousLastItem && firstVisibleItem != 0) {
            AppState.logger.log(logTag, "Нет загрузки", 1);
            AppState.allowBackground = true;
            AppState.connection.loadTransferHistoryPage();
            // Setting ready to true again means the list must pass previousLastItem before the
            // next load can fire.
            ready = true;
            loadMoreCallback.start();
        }
    }
}
