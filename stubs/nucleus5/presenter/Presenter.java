/*
 * Stand-in for Nucleus 5's nucleus5.presenter.Presenter (library not served here): created once
 * (onCreate), outlives the activity instances it serves, is given each resumed view (onTakeView)
 * and loses it on pause (onDropView), and is destroyed when its activity finishes for good.
 */
package nucleus5.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class Presenter<View> {

    @Nullable
    private View view;

    protected void onCreate(@Nullable Bundle savedState) {
    }

    protected void onDestroy() {
    }

    protected void onSave(Bundle state) {
    }

    protected void onTakeView(View view) {
    }

    protected void onDropView() {
    }

    @Nullable
    public final View getView() {
        return view;
    }

    public final void create(@Nullable Bundle savedState) {
        onCreate(savedState);
    }

    public final void destroy() {
        onDestroy();
    }

    public final void save(Bundle state) {
        onSave(state);
    }

    public final void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    public final void dropView() {
        onDropView();
        this.view = null;
    }
}
