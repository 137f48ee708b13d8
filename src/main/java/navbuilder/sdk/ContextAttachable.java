/*
 * An SDK component that can be given an Android Context.
 */
package navbuilder.sdk;

import android.content.Context;

public interface ContextAttachable extends SdkComponent {
    void attachContext(Context context);
}
