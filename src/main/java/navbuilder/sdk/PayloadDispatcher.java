/*
 * Forwards a navigation state, an analytics-events element and settings to one shared static
 * dispatcher. A RouteRequestBuilder is created on the first send and reused for every later call.
 */
package navbuilder.sdk;

public abstract class PayloadDispatcher {
    private static PayloadDispatcher dispatcher;

    public static void send(NavigationState navigationState, DataNode analyticsEventsElement, NavigationSettings settings) {
        if(dispatcher == null) {
            dispatcher = new RouteRequestBuilder();
        }
        dispatcher.dispatch(navigationState, analyticsEventsElement, settings);
    }

    protected abstract void dispatch(NavigationState navigationState, DataNode analyticsEventsElement,
            NavigationSettings settings);
}
