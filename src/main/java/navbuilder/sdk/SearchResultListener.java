/*
 * Forwards each single-search result and its request state to the shared ResultDispatcher, with
 * this listener as the source and code 99.
 */
package navbuilder.sdk;

public final class SearchResultListener extends EventBase
    implements ResultCallback, SingleSearchListener
{

    public SearchResultListener(EventOwner context)
    {
        super(context);
    }

    @Override
    public final void onResult(ResultList result, com.navbuilder.nb.RequestState state)
    {
        ResultDispatcher.getInstance().dispatch(state, this, 99, result);
    }
}
