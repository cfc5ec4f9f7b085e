// Stand-in for the Firebase Realtime Database (not served by any registry here): the one in-process
// tree of values behind FirebaseDatabase. Nodes are maps keyed by path segment, leaves are String,
// Boolean, Long or Double. Every write tells the listeners whose node it touched, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the whole database as one in-process tree under its own lock, applies each write at once
 * and posts events to the main thread for each registered query whose shaped value differs from
 * the one it last delivered. Nothing here denies a read or write, so onCancelled is never called,
 * unlike Firebase, which cancels listeners its rules deny.
 */
final class DataTree {

    /** Keys that are whole numbers sort first, by value; the others after, as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asIndex(a), y = asIndex(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    static final DataTree INSTANCE = new DataTree();

    /** Ascending in character order, so that keys made of them sort as their numbers do. */
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** One added listener and the value it was last told of. */
    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private long lastPushTime;
    private long pushSequence;

    private DataTree() {
    }

    // ---- reads ----

    /** A copy of the value at the path (maps in key order), or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return node == root && root.isEmpty() ? null : copy(node);
    }

    // ---- writes ----

    synchronized void set(List<String> path, Object value) {
        put(path, normalize(value));
        changed(path);
    }

    /** Each key of the map is a path below the node; all of them change before anyone is told. */
    synchronized void update(List<String> path, Map<String, Object> values) {
        Map<List<String>, Object> normalized = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            normalized.put(Query.childPath(path, entry.getKey()), normalize(entry.getValue()));
        }
        for (Map.Entry<List<String>, Object> item : normalized.entrySet()) {
            put(item.getKey(), item.getValue());
        }
        changed(path);
    }

    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushSequence = now == lastPushTime ? pushSequence + 1 : 0;
        lastPushTime = now;
        // Keys are 12 characters, 8 of time and 4 of sequence, while Firebase push IDs have 20,
        // the last 12 random; here they still sort in push order but carry no randomness.
        return encode(now, 8) + encode(pushSequence, 4);
    }

    private static String encode(long number, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = KEY_CHARS.charAt((int) (number % 64));
            number /= 64;
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        // Walk down, making maps where there are none; remember the way for pruning.
        List<TreeMap<String, Object>> way = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            way.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof TreeMap)) {
                if (value == null) return;
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), next);
            }
            node = (TreeMap<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        // A map left empty is no node any more.
        for (int i = way.size() - 1; i >= 0 && node.isEmpty(); i--) {
            way.get(i).remove(path.get(i));
            node = way.get(i);
        }
    }

    /** Turns what the callers write into the tree's own form: null for nothing, numbers as Long/Double. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Map) {
            // The timestamp placeholder takes this device's clock at write time, where Firebase
            // fills in the server's time.
            if (ServerValue.TIMESTAMP.equals(value)) return System.currentTimeMillis();
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Firebase also maps plain objects with getters or public fields to nodes; this stub
        // throws for any class not handled above.
        throw new IllegalArgumentException("The database stand-in cannot store a " + value.getClass().getName());
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    // ---- listeners ----

    synchronized void addValueListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, null);
        registration.last = query.shape(read(query.path));
        if (!once) registrations.add(registration);
        post(registration, valueEvent(registration, registration.last), once);
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, null, listener);
        registration.last = query.shape(read(query.path));
        registrations.add(registration);
        List<Runnable> events = new ArrayList<>();
        childEvents(registration, null, registration.last, events);
        for (Runnable event : events) post(registration, event, false);
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.query.path.equals(path)
                    && (registration.valueListener == listener || registration.childListener == listener)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    /** Tells every listener at, above or below the changed path whose value is now different. */
    private void changed(List<String> path) {
        for (Registration registration : registrations) {
            List<String> at = registration.query.path;
            int common = Math.min(at.size(), path.size());
            if (!at.subList(0, common).equals(path.subList(0, common))) continue;
            Object now = registration.query.shape(read(at));
            Object before = registration.last;
            if (now == null ? before == null : now.equals(before)) continue;
            registration.last = now;
            if (registration.valueListener != null) {
                post(registration, valueEvent(registration, now), false);
            } else {
                List<Runnable> events = new ArrayList<>();
                childEvents(registration, before, now, events);
                for (Runnable event : events) post(registration, event, false);
            }
        }
    }

    private Runnable valueEvent(final Registration registration, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), copy(value));
        return new Runnable() {
            @Override
            public void run() {
                registration.valueListener.onDataChange(snapshot);
            }
        };
    }

    /**
     * A child that only changes position under an ordered query gets no onChildMoved here, unlike
     * Firebase.
     */
    private void childEvents(final Registration registration, Object before, Object now, List<Runnable> events) {
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : new LinkedHashMap<>();
        Map<?, ?> current = now instanceof Map ? (Map<?, ?>) now : new LinkedHashMap<>();
        final ChildEventListener listener = registration.childListener;
        DatabaseReference ref = registration.query.getRef();
        for (Map.Entry<?, ?> entry : old.entrySet()) {
            if (current.containsKey(entry.getKey())) continue;
            final DataSnapshot snapshot = new DataSnapshot(ref.child((String) entry.getKey()), copy(entry.getValue()));
            events.add(new Runnable() {
                @Override
                public void run() {
                    listener.onChildRemoved(snapshot);
                }
            });
        }
        String previous = null;
        for (Map.Entry<?, ?> entry : current.entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(ref.child((String) entry.getKey()), copy(entry.getValue()));
            final String previousKey = previous;
            previous = (String) entry.getKey();
            if (!old.containsKey(entry.getKey())) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snapshot, previousKey);
                    }
                });
            } else if (!entry.getValue().equals(old.get(entry.getKey()))) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(snapshot, previousKey);
                    }
                });
            }
        }
    }

    /** Runs the event on the main thread, unless the listener was removed by then. */
    private void post(final Registration registration, final Runnable event, final boolean once) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (once || registration.active) event.run();
            }
        });
    }

    void postCompletion(final DatabaseReference ref, final DatabaseReference.CompletionListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The error is always null here, while Firebase passes a DatabaseError when a
                // write fails or is denied.
                listener.onComplete(null, ref);
            }
        });
    }

    // ---- order ----

    /** Order of values for orderByChild: nothing, false, true, numbers, text, then nodes. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static Long asIndex(String key) {
        if (key.isEmpty() || key.length() > 18) return null;
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9' || (c == '0' && i == 0 && key.length() > 1)) return null;
        }
        return Long.parseLong(key);
    }
}
