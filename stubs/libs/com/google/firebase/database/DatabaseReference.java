// Stand-in for the Firebase Realtime Database reference (not served by any registry here): a slash
// path into the in-process tree; writes change the tree at once and complete at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    public DatabaseReference child(String path) {
        // Keys with . # $ [ or ] are accepted here; Firebase throws.
        return new DatabaseReference(childPath(this.path, path));
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(DataTree.INSTANCE.pushKey());
    }

    /** The last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Null at the root. */
    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    /** Null removes the node. */
    public Task<Void> setValue(Object value) {
        DataTree.INSTANCE.set(path, value);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        DataTree.INSTANCE.set(path, value);
        DataTree.INSTANCE.postCompletion(this, listener);
    }

    /** Each key is a path below this node; a null value removes that node. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        // Overlapping paths are not refused here, unlike Firebase.
        DataTree.INSTANCE.update(path, values);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> values, CompletionListener listener) {
        DataTree.INSTANCE.update(path, values);
        DataTree.INSTANCE.postCompletion(this, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
