package mvp;

/**
 * A view that a BasePresenter drives.
 */
public interface BaseView<T> {
}
