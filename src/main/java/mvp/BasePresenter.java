package mvp;

/**
 * Holds the view a presenter reports to, from attachView until detachView or destroy.
 */
public abstract class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void destroy() {
        detachView();
    }

    public V getView() {
        return view;
    }
}
