/*
 * Marker view type and the attach/detach contract presenters implement.
 */
package ir.dorrora.sdk724.ui.base;

public interface ViewContracts {

    public interface BaseView {

    }

    public interface Listener<T extends BaseView> {
        void attach(T view);

        void detach();
    }

}
