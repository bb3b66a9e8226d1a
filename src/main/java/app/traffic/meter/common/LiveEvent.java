package app.traffic.meter.common;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data that carries events, such as the errors of a view model.
 */
public class LiveEvent<T> extends MutableLiveData<T> {
}
