/*
 * Callback that receives a finished record builder.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavComponent;

public interface CompletionListener extends NavComponent
{
    void onComplete(final RecordBuilder p0);
}
