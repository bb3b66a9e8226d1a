package app.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The app's one event bus: an event published here reaches every listener of its type.
 */
public final class RxBus {
    public static final RxBus instance = new RxBus();
    public static final PublishSubject<Object> publisher = PublishSubject.create();

    public static <T> Observable<T> listen(Class<T> eventType) {
        return publisher.ofType(eventType);
    }
}
