/*
 * Immutable queued refresh request holding the context to run in, a type chosen from the
 * access-token state, and a priority that is checked against the running one.
 */
package acookie;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class RequestQueueElement {
    public final Context context;
    /**
     * UpdateForciblyHandleCoroutine drops a request whose priority is below runningPriority.state
     * at the moment it is queued.
     */
    public final int priority;
    public final int type;

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RequestQueueElement) {
                RequestQueueElement requestQueueElement = (RequestQueueElement) other;
                if (!Intrinsics.areEqual(this.context, requestQueueElement.context) || this.type != requestQueueElement.type || this.priority != requestQueueElement.priority) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Context context = this.context;
        // Folds context, type and then priority with a multiplier of 31, so equal requests hash
        // alike.
        return ((((context != null ? context.hashCode() : 0) * 31) + this.type) * 31) + this.priority;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("RequestQueueElement(context=");
        sb.append(this.context);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", priority=");
        sb.append(this.priority);
        sb.append(")");
        return sb.toString();
    }

    public RequestQueueElement(Context context, int type, int priority) {
        // A null context throws here, so every element built by this constructor has a non-null
        // context.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.type = type;
        this.priority = priority;
    }
}
