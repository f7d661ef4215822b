/*
 * Stand-in for Nucleus 5's nucleus5.view.NucleusAppCompatActivity (library not served here). The
 * presenter named by @RequiresPresenter is created on first use and kept, under an id saved in the
 * activity's state, across activity instances recreated for a configuration change; it gets the
 * activity as its view while resumed and is destroyed when the activity finishes.
 */
package nucleus5.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import nucleus5.factory.RequiresPresenter;
import nucleus5.presenter.Presenter;

public abstract class NucleusAppCompatActivity<P extends Presenter> extends AppCompatActivity {

    private static final String PRESENTER_ID_KEY = NucleusAppCompatActivity.class.getName() + "#presenterId";
    private static final String PRESENTER_STATE_KEY = NucleusAppCompatActivity.class.getName() + "#presenter";
    private static final Map<String, Presenter> STORAGE = new HashMap<>();
    private static int nextId;

    private P presenter;
    private String presenterId;
    private Bundle presenterState;

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (presenter == null) {
            if (presenterId != null) {
                presenter = (P) STORAGE.get(presenterId);
            }
            if (presenter == null) {
                RequiresPresenter annotation = getClass().getAnnotation(RequiresPresenter.class);
                if (annotation == null) {
                    return null;
                }
                try {
                    presenter = (P) annotation.value().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                presenterId = presenter.getClass().getSimpleName() + "/" + (nextId++) + "/" + System.nanoTime();
                STORAGE.put(presenterId, presenter);
                presenter.create(presenterState);
            }
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            presenterId = savedInstanceState.getString(PRESENTER_ID_KEY);
            presenterState = savedInstanceState.getBundle(PRESENTER_STATE_KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            Bundle state = new Bundle();
            presenter.save(state);
            outState.putBundle(PRESENTER_STATE_KEY, state);
            outState.putString(PRESENTER_ID_KEY, presenterId);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResume() {
        super.onResume();
        if (getPresenter() != null) {
            presenter.takeView(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.dropView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null && !isChangingConfigurations()) {
            STORAGE.remove(presenterId);
            presenter.destroy();
            presenter = null;
        }
    }
}
