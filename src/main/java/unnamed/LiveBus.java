package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/** App-wide events by key, each a LiveData that observers follow with their lifecycle. */
public class LiveBus {
    private static final LiveBus INSTANCE = new LiveBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveBus getInstance() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String key) {
        return channels.computeIfAbsent(key, k -> new MutableLiveData<>());
    }
}
