/*
 * Base for requests whose XML replies carry an iter-result element, with an in-progress flag and
 * helpers that read that element's state and exhaustion.
 */
package navbuilder.sdk;

public abstract class IterResultRequest implements com.navbuilder.nb.b {
    protected boolean inProgress;

    protected IterResultRequest() {
    }

    @Override
    public boolean isRequestInProgress() {
        return this.inProgress;
    }

    protected static Object getIterState(XmlNode xmlElement) {
        XmlNode iterResult = MapAnimationController.getSingleChild(xmlElement, "iter-result");
        // Returns null when there is no iter-result child.
        return iterResult != null ? iterResult.getAttribute("state") : null;
    }

    protected static boolean isIterExhausted(XmlNode xmlElement) {
        XmlNode iterResult = MapAnimationController.getSingleChild(xmlElement, "iter-result");
        // A reply without iter-result counts as exhausted, and so does one whose iter-result has
        // an exhausted child.
        return iterResult == null || MapAnimationController.getSingleChild(iterResult, "exhausted") != null;
    }
}
