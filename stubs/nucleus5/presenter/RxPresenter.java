/*
 * Stand-in for Nucleus 5's nucleus5.presenter.RxPresenter (library not served here). A restartable
 * is an Observable factory registered under an id; start(id) subscribes a fresh Observable from it,
 * stop(id) disposes it. restartableLatestCache keeps the latest item (or error) and hands it to the
 * view whenever one is attached, again after every re-attach, until the restartable is stopped.
 */
package nucleus5.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

/**
 * Of the library's restartable kinds, this stub offers only restartableLatestCache; Nucleus 5's
 * RxPresenter also has a plain restartable registered with a Disposable factory, restartableFirst,
 * restartableReplay, and add and remove for other disposables, so code that calls any of those
 * does not compile against this stub.
 */
public class RxPresenter<View> extends Presenter<View> {

    private static final String REQUESTED_KEY = RxPresenter.class.getName() + "#requested";

    private final Map<Integer, Restartable<?>> restartables = new HashMap<>();
    private final Map<Integer, Disposable> running = new HashMap<>();
    private final ArrayList<Integer> requested = new ArrayList<>();

    private static final class Restartable<T> {
        final Factory<Observable<T>> factory;
        final BiConsumer<Object, T> onNext;
        final BiConsumer<Object, Throwable> onError;
        boolean hasItem;
        T item;
        Throwable error;

        @SuppressWarnings("unchecked")
        Restartable(Factory<Observable<T>> factory, BiConsumer<?, T> onNext, BiConsumer<?, Throwable> onError) {
            this.factory = factory;
            this.onNext = (BiConsumer<Object, T>) onNext;
            this.onError = (BiConsumer<Object, Throwable>) onError;
        }

        void clear() {
            hasItem = false;
            item = null;
            error = null;
        }

        void deliver(Object view) {
            if (view == null) {
                return;
            }
            try {
                if (error != null) {
                    onError.accept(view, error);
                } else if (hasItem) {
                    onNext.accept(view, item);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public <T> void restartableLatestCache(int restartableId, Factory<Observable<T>> observableFactory,
                                           BiConsumer<View, T> onNext, @Nullable BiConsumer<View, Throwable> onError) {
        restartables.put(restartableId, new Restartable<T>(observableFactory, onNext, onError));
        if (requested.contains(restartableId)) {
            start(restartableId);
        }
    }

    public void start(int restartableId) {
        stop(restartableId);
        requested.add(restartableId);
        startRestartable(restartables.get(restartableId), restartableId);
    }

    private <T> void startRestartable(final Restartable<T> restartable, final int restartableId) {
        if (restartable == null) {
            return;
        }
        Disposable disposable = restartable.factory.create().subscribe(
                item -> {
                    restartable.hasItem = true;
                    restartable.item = item;
                    restartable.error = null;
                    restartable.deliver(getView());
                },
                throwable -> {
                    restartable.error = throwable;
                    if (restartable.onError == null) {
                        throw new RuntimeException(throwable);
                    }
                    restartable.deliver(getView());
                });
        if (requested.contains(restartableId)) {
            running.put(restartableId, disposable);
        }
    }

    public void stop(int restartableId) {
        requested.remove((Integer) restartableId);
        Disposable disposable = running.remove(restartableId);
        if (disposable != null) {
            disposable.dispose();
        }
        Restartable<?> restartable = restartables.get(restartableId);
        if (restartable != null) {
            restartable.clear();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        if (savedState != null && savedState.getIntegerArrayList(REQUESTED_KEY) != null) {
            requested.addAll(savedState.getIntegerArrayList(REQUESTED_KEY));
        }
    }

    @Override
    protected void onTakeView(View view) {
        for (Integer id : new ArrayList<>(requested)) {
            Restartable<?> restartable = restartables.get(id);
            if (restartable != null) {
                restartable.deliver(view);
            }
        }
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        state.putIntegerArrayList(REQUESTED_KEY, new ArrayList<>(requested));
    }

    @Override
    protected void onDestroy() {
        for (Disposable disposable : running.values()) {
            disposable.dispose();
        }
        running.clear();
    }
}
